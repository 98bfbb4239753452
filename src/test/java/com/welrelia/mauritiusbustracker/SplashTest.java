/*
 * Runs SplashScreenActivity as the launcher would, and checks where it goes next and what it
 * stored. A first run with the server reachable stores 15 cities, 5 routes and 13 stops, then
 * opens the disclaimer. A later run opens home and leaves a changed route alone. An unreachable
 * server still yields cities and the disclaimer, but no routes. BusServerManager.serverUrl and
 * SplashScreenActivity.firstTimeLoad are static and shared with the app, so setUp and tearDown
 * reset them.
 */
package com.welrelia.mauritiusbustracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welrelia.mauritiusbustracker.server.BusServerManager;

import database.BusRoute;
import database.BusRouteController;
import database.City;
import database.CityController;
import database.LocalityController;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash loads the cities and the server's routes, then opens the next screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Read when the test object is built, before any test changes the static URL, so tearDown can
     * put it back.
     */
    private final String serverUrl = BusServerManager.serverUrl;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A static flag outlives each activity, so it is cleared to make every run start like a
        // new process.
        SplashScreenActivity.firstTimeLoad = false;
    }

    @After
    public void tearDown() {
        BusServerManager.serverUrl = serverUrl;
    }

    /** Starts the splash as the launcher does and returns the activity it opens. */
    private String runSplash() {
        // The launch intent marks this as a launcher start, the way the splash is opened on a
        // device.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        // A one-element array, because the lambda below can only assign through an effectively
        // final reference.
        Intent[] next = new Intent[1];
        // The splash loads data in the background, so the main looper is idled until it records
        // the next activity.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        // Returns the class name only, so callers compare with getName() and need not build the
        // started activity.
        return next[0].getComponent().getClassName();
    }

    @Test
    public void firstRunLoadsEverythingAndSecondRunKeepsTheSameVersion() {
        assertEquals(DisclaimerActivity.class.getName(), runSplash());
        // The first run is expected to store 15 cities in a fixed order, with Curepipe at index 5.
        assertEquals(15, CityController.getAllCity(context).size());
        City curepipe = CityController.getAllCity(context).get(5);
        assertEquals("Curepipe", curepipe.getName());
        assertEquals(-20.3163, curepipe.getLatitude(), 1e-9);
        assertEquals(57.5259, curepipe.getLongitude(), 1e-9);
        assertEquals(5, BusRouteController.getAllBusRoute(context).size());
        assertEquals("NTC", BusRouteController.getBusRouteForId(context, "19").getOperator());
        // 13 distinct stops; a stop shared by routes is stored once
        assertEquals(13, LocalityController.getAllLocality(context).size());

        // a route changed after the first run: the same server version must not reload it
        BusRouteController.insertOrUpdate(context, new BusRoute("19", "10:00", "60", "A (x),B (y)", "NTC"));
        SplashScreenActivity.firstTimeLoad = false; // a new process on a later start
        assertEquals(HomeFragmentActivity.class.getName(), runSplash());
        // Still 10:00: the second run skipped the route download, so the local change to route 19
        // survived.
        assertEquals("10:00", BusRouteController.getDepartureTimeForId(context, "19"));
        assertEquals(15, CityController.getAllCity(context).size());
    }

    @Test
    public void unreachableServerStillMovesOn() throws Exception {
        int port;
        // Binding to port 0 gets a free port, and closing the socket leaves nothing listening on
        // it, so the splash's requests are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BusServerManager.serverUrl = "http://127.0.0.1:" + port + "/1/";
        assertEquals(DisclaimerActivity.class.getName(), runSplash());
        assertEquals(15, CityController.getAllCity(context).size());
        // No routes arrive, yet the cities are stored and the splash still moves on to the
        // disclaimer.
        assertEquals(0, BusRouteController.getAllBusRoute(context).size());
    }
}
