// Stand-in for com.google.android.gms.analytics.GoogleAnalytics of Google Play services Analytics
// (com.google.android.gms:play-services-analytics), which Maven Central does not serve. Nothing is sent.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
