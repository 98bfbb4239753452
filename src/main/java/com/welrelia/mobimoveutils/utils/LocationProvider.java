/*
 * Reports synchronously, on the calling thread, whether the GPS or the network location provider
 * is enabled in the device settings, by calling the matching enable or disable callback.
 */
package com.welrelia.mobimoveutils.utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;

import com.welrelia.mobimoveutils.callback.LocationProviderListener;

public class LocationProvider {
    public static void checkGpsProvider(Activity activity, LocationProviderListener.GpsStatus gpsStatus){
        // isProviderEnabled reads the provider's on/off setting; it neither requests nor waits for
        // a location fix.
        final LocationManager mlocManager = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );
        boolean gps_enable = mlocManager.isProviderEnabled( LocationManager.GPS_PROVIDER );
        if(gps_enable)
            gpsStatus.gpsEnable();
        else
            gpsStatus.gpsDisable();
    }

    /**
     * Makes the same check for the network provider, which locates by cell and Wi-Fi instead of
     * satellites.
     */
    public static void checkNetworkLocationProvider(Activity activity, LocationProviderListener.NetworkLocationStatus networkLocationStatus){
        final LocationManager mlocManager = (LocationManager)activity.getSystemService( Context.LOCATION_SERVICE );
        boolean network_enable = mlocManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER );
        if(network_enable)
            networkLocationStatus.networkLocatioEnable();
        else
            networkLocationStatus.networkLocatioDisable();
    }
}
