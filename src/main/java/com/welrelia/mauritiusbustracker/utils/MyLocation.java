package com.welrelia.mauritiusbustracker.utils;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Gets the user's location once. Exactly one callback, on the main thread: the last known fix of
 * an enabled provider (GPS first, then network), else the first fix they report, else noLocation
 * when no provider is enabled or no fix comes within TIMEOUT_MS.
 */
public class MyLocation {

    static final long TIMEOUT_MS = 20000;

    public abstract static class LocationResult {
        public abstract void gotLocation(Location location);
        public abstract void noLocation();
    }

    public static void getUserLocation(Activity activity, LocationResult locationResult) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = new ArrayList<String>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider))
                providers.add(provider);
        }

        if (providers.isEmpty()) {
            locationResult.noLocation();
            return;
        }

        for (String provider : providers) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            if (lastKnown != null) {
                locationResult.gotLocation(lastKnown);
                return;
            }
        }

        // No fix yet: wait for the first update, or give up after the timeout.
        Request request = new Request(locationManager, locationResult);
        for (String provider : providers) {
            locationManager.requestLocationUpdates(provider, 0, 0, request, Looper.getMainLooper());
        }
        request.handler.postDelayed(request, TIMEOUT_MS);
    }

    /**
     * Listens to the providers and times out. Whichever comes first answers, and the other is
     * removed.
     */
    static class Request implements LocationListener, Runnable {

        final LocationManager locationManager;
        final LocationResult locationResult;
        final Handler handler = new Handler(Looper.getMainLooper());
        boolean answered = false;

        Request(LocationManager locationManager, LocationResult locationResult) {
            this.locationManager = locationManager;
            this.locationResult = locationResult;
        }

        boolean finish() {
            if (answered)
                return false;
            answered = true;
            locationManager.removeUpdates(this);
            handler.removeCallbacks(this);
            return true;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (finish())
                locationResult.gotLocation(location);
        }

        @Override
        public void run() {
            if (finish())
                locationResult.noLocation();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
