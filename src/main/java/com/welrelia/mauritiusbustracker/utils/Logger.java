package com.welrelia.mauritiusbustracker.utils;

import com.welrelia.mobimoveutils.utils.Log;

/**
 * The app's log line, written under the app's tag.
 */
public class Logger {

    public static final String TAG = "bus_tracker_tag";

    public static void showLog(String message){
        Log.i(TAG, message);
    }
}
