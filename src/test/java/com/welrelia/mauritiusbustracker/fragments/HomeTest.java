/*
 * Exercises each branch of the home screen's search under Robolectric with a shadowed location
 * manager. setUp stores three cities and two routes and turns off network location. home() then
 * sets GPS on or off and an optional last GPS fix before building a fresh activity, so each case
 * picks its branch through GPS state, typed text and fix. search() types the text, calls search,
 * idles the main looper and returns the tag of the fragment shown in the main layout.
 */
package com.welrelia.mauritiusbustracker.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.TestSupport;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import database.City;
import database.CityController;

/** The home screen's suggestions, its closest city and each branch of its search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Providers and fixes set through this one shadow are what the activities built later read
     * when they look up location.
     */
    private final ShadowLocationManager location = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    private HomeFragmentActivity activity;

    @Before
    public void setUp() {
        HomeFragmentActivity.screens = HomeFragmentActivity.SCREENS.HOME;
        // isPush is static on DetailsFragment, so it is reset to keep an earlier test's value from
        // changing navigation.
        DetailsFragment.isPush = false;
        // The cities supply the names and coordinates that a fix is matched against to find the
        // closest city.
        CityController.insertOrUpdate(app, new City("Port Louis", -20.1609, 57.5012));
        CityController.insertOrUpdate(app, new City("Rose Hill", -20.2389, 57.4714));
        CityController.insertOrUpdate(app, new City("Curepipe", -20.3163, 57.5259));
        // Route "19" has five stops and "1A" has three, and only "Rose Hill (Plaza)" is in both,
        // so the suggestions hold 5 + 3 - 1 = 7 names.
        TestSupport.storeRoute(app, "19", "10:00,10:30", "60",
                "Port Louis (Victoria),Rose Hill (Plaza),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)", "NTC");
        TestSupport.storeRoute(app, "1A", "10:00,10:30", "35",
                "Rose Hill (Plaza),Beau Bassin (Main Road),Port Louis (Immigration)", "RHT");
        // With network location off, GPS alone decides whether a location is available.
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    /** Opens home with GPS on or off and the given last fix (or none). */
    private HomeFragment home(boolean gps, double... fix) {
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        // With no fix given, any last known location already set is kept; with two values, fix[0]
        // is the latitude and fix[1] the longitude.
        if (fix.length > 0) {
            location.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(fix[0], fix[1]));
        }
        activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        return (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("HOME");
    }

    private static Location fix(double latitude, double longitude) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        return l;
    }

    /** Types the text, searches and returns the tag of the screen shown then. */
    private String search(HomeFragment home, String text) {
        home.editTextLocality.setText(text);
        home.search();
        // Idling runs any work the search queued on the main looper, such as a fragment commit,
        // before the top fragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout).getTag();
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void suggestsStoredStopsAndFillsClosestCity() {
        HomeFragment home = home(true);
        ListAdapter suggestions = home.editTextLocality.getAdapter();
        // Collecting into a set makes the check independent of adapter order, while the count
        // check below catches duplicates.
        Set<Object> stops = new HashSet<Object>();
        for (int i = 0; i < suggestions.getCount(); i++) {
            stops.add(suggestions.getItem(i));
        }
        assertEquals(7, suggestions.getCount());
        assertEquals(new HashSet<Object>(Arrays.asList("Port Louis (Victoria)", "Rose Hill (Plaza)", "Quatre Bornes (Trianon)",
                "Vacoas (Market)", "Curepipe (Royal Road)", "Beau Bassin (Main Road)", "Port Louis (Immigration)")), stops);
        // The fix -20.24, 57.47 lies next to Rose Hill (-20.2389, 57.4714), much nearer than Port
        // Louis or Curepipe, so the field is filled with "Rose Hill".
        location.simulateLocation(fix(-20.24, 57.47));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Rose Hill", home.editTextLocality.getText().toString());

        // the arrow opens the hidden suggestions, and a second tap closes them
        home.editTextLocality.dismissDropDown();
        // Setting the static state to HIDDEN while the popup is dismissed gives the arrow's toggle
        // a known starting point.
        HomeFragment.autocomplete_state = HomeFragmentActivity.SEARCH_AUTOCOMPLETE_STATE.HIDDEN;
        activity.findViewById(R.id.search_arrow_layout).performClick();
        assertTrue(home.editTextLocality.isPopupShowing());
        activity.findViewById(R.id.search_arrow_layout).performClick();
        assertFalse(home.editTextLocality.isPopupShowing());
    }

    @Test
    public void searchWithGpsOnAndText() {
        // An exact stop name is expected to open the bus list, a city name the stop list with that
        // city as its locality argument, and an unknown name to stay home with a toast.
        assertEquals("BUS_LIST", search(home(true), "Rose Hill (Plaza)"));
        assertEquals("BUS_STOP_LIST", search(home(true), "Curepipe"));
        assertEquals("Curepipe", activity.getSupportFragmentManager().findFragmentByTag("BUS_STOP_LIST")
                .getArguments().getString("locality"));
        assertEquals("HOME", search(home(true), "Atlantis"));
        assertEquals("No bus stop found at entered location", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchWithGpsOnAndNoText() {
        // The fix -20.31, 57.52 is closest to Curepipe (-20.3163, 57.5259), and only "Curepipe
        // (Royal Road)" among the stored stops lies there, so the list holds one stop.
        assertEquals("BUS_STOP_LIST", search(home(true, -20.31, 57.52), ""));
        BusStopListFragment stops = (BusStopListFragment) activity.getSupportFragmentManager().findFragmentByTag("BUS_STOP_LIST");
        assertArrayEquals(new String[] {"Curepipe (Royal Road)"}, stops.busStopList);
        assertEquals(1, stops.listViewbusStop.getAdapter().getCount());

        // Clearing the last fix leaves GPS on with no location, which is the branch that asks the
        // user for input.
        location.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertEquals("HOME", search(home(true), ""));
        // The dialog is polled for rather than read straight away.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Please input your location.", message());
    }

    @Test
    public void searchWithGpsOff() {
        // With GPS off, typed text still searches, and "Curepipe" leads to the bus list here
        // rather than to the stop list it opened with GPS on.
        assertEquals("BUS_LIST", search(home(false), "Curepipe"));
        assertEquals("HOME", search(home(false), ""));
        assertEquals("Enter a valid Location or turn on GPS services.", message());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
