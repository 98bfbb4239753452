/*
 * Declares the callbacks LocationProvider uses to report whether the GPS and network location
 * providers are enabled, one method per state.
 */
package com.welrelia.mobimoveutils.callback;

public class LocationProviderListener {

    public static abstract class GpsStatus {

        public abstract void gpsEnable();

        public abstract void gpsDisable();
    }


    public static abstract class NetworkLocationStatus {

        public abstract void networkLocatioEnable();

        public abstract void networkLocatioDisable();
    }


}
