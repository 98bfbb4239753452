package com.welrelia.mauritiusbustracker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.welrelia.mauritiusbustracker.R;

public class Utils {

    /**
     * Whether the GPS provider is switched on in settings, fix or not.
     */
    public static boolean isGpsEnable(Activity activity){
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Opens the site's address in the browser.
     */
    public static void openMobimoveSite(Activity activity){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.mobimove_site)));
        activity.startActivity(intent);
    }
}
