// Stand-in for com.google.android.gms.analytics.Tracker of Google Play services Analytics
// (com.google.android.gms:play-services-analytics), which Maven Central does not serve. It keeps
// what it is given and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    private final String trackingId;
    private String screenName;
    private Map<String, String> lastHit;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        lastHit = hit;
    }
}
