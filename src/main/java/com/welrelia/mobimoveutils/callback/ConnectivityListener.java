/*
 * Holds the callback types Connectivity calls with its results: a ping result, whether an active
 * network exists, and whether the internet is reachable, each reported through one of its methods.
 */
package com.welrelia.mobimoveutils.callback;

public class ConnectivityListener {


    public static abstract class PingGoogle {

        public abstract void getPingResult(boolean ping);
    }


    public static abstract class NetworkAdapter {

        public abstract void adapterIsEnable();

        public abstract void adapterIsDisable();
    }


    public static abstract class ConnectionListener {

        public abstract void internetAvailable();
        public abstract void noInternetConnection();
    }


}
