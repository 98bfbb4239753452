package com.welrelia.mauritiusbustracker;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import database.BusRoute;
import database.BusRouteController;
import database.Locality;
import database.LocalityController;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: letting time pass as on a device, and storing a route as the splash does. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper, time passing, while background threads and Ion work, until the condition holds (30 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The host as a device without Google Play services: the Facebook SDK's bind to their advertising id service
     * fails, where Robolectric would hand it a null binder.
     */
    public static void withoutPlayServices() {
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Stores a route and each of its stops, as BusServerManager does with the server's routes. */
    public static void storeRoute(Context context, String routeId, String departureTimes, String averageTimeInMin,
            String stops, String operator) {
        BusRouteController.insertOrUpdate(context, new BusRoute(routeId, departureTimes, averageTimeInMin, stops, operator));
        for (String stop : stops.split(",")) {
            LocalityController.insertOrUpdate(context, new Locality(stop));
        }
    }
}
