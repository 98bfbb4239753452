// Stand-in for com.google.android.gms.analytics.HitBuilders of Google Play services Analytics
// (com.google.android.gms:play-services-analytics), which Maven Central does not serve.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {

        /** The hit's fields, keyed by Measurement Protocol parameter: a screen view hit. */
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
