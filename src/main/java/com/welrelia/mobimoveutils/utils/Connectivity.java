/*
 * Checks network state in two ways. The synchronous check asks ConnectivityManager whether any
 * active network exists. The asynchronous check tries to resolve a host name over DNS on a new
 * thread. Results go to the ConnectivityListener callbacks instead of being returned.
 */
package com.welrelia.mobimoveutils.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.welrelia.mobimoveutils.callback.ConnectivityListener;

import java.net.InetAddress;

/**
 * This class is used to check the internet connectivity as well as check if
 * the user has enabled 3g or wifi network. Make sure you have the following
 * permissions in your AndroidManifest.xml
 * android:name="android.permission.INTERNET" /> <uses-permission
 * android:name="android.permission.ACCESS_NETWORK_STATE" />
 */
public class Connectivity {

    private final static String TAG = "server_tag";
    private static final String INTERNET_TAG = "internet_tag";

    /**
     * Calls adapterIsEnable whenever an active network record exists, without looking at its
     * connected state; a null record means there is no default network. Requires
     * ACCESS_NETWORK_STATE.
     */
    public static void checkNetworkAdapterStatus(Activity activity, ConnectivityListener.NetworkAdapter adapter) {
        ConnectivityManager cm =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            adapter.adapterIsDisable();
        }
        else {
            adapter.adapterIsEnable();
        }
    }

    /**
     * This function is used to check the internet connection.
     */
    private static void isInternetAvailable(final ConnectivityListener.PingGoogle ping) {
        // Runs on its own thread because network access on the main thread raises
        // NetworkOnMainThreadException, so getPingResult is called on that background thread.
        Runnable internetRunnable = new Runnable() {
            public void run() {
                try {
                    InetAddress ipAddress  = InetAddress.getByName("google.com");
                    if (ipAddress.equals("")) {
                        ping.getPingResult(false);
                    }else{
                        ping.getPingResult(true);
                    }
                } catch (Exception e) {
                    // Any failure, such as an unresolvable host or a missing INTERNET permission,
                    // counts as no connection. The error goes to the platform log even when the
                    // library's Log is switched off.
                    ping.getPingResult(false);
                    android.util.Log.e(TAG, INTERNET_TAG, e);
                }
            }
        };
        new Thread(internetRunnable).start();
    }

    /**
     * Returns at once; one of the listener's methods runs later on a background thread, so any UI
     * update made there must be posted to the main thread.
     */
    public static void checkInternetConnection(Activity activity, final ConnectivityListener.ConnectionListener connectionListener){
        isInternetAvailable(new ConnectivityListener.PingGoogle() {
            @Override
            public void getPingResult(boolean isSuccessful) {
                if (isSuccessful) {
                    connectionListener.internetAvailable();
                } else {
                    connectionListener.noInternetConnection();
                }
            }
        });
    }

}
