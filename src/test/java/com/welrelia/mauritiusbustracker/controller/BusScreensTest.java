/*
 * Drives HomeFragmentActivity under Robolectric through its screens, checking what they show from
 * the controllers. It covers waiting times in the bus list, stop lists for a typed city or a map
 * point, following a bus with its notifications, reopening details from a notification tap, and a
 * complaint saved on the server. Each test fixes the Joda clock with at(), stores routes through
 * TestSupport, then opens a screen and idles the main looper. setUp resets the static screen,
 * followed-bus list and push flag, and pauses Choreographer frames; tearDown restores the system
 * clock and frame delivery.
 */
package com.welrelia.mauritiusbustracker.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity.SCREENS;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.TestSupport;
import com.welrelia.mauritiusbustracker.fragments.BusListFragment;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;
import com.welrelia.mauritiusbustracker.server.BusServerManager;

import database.City;
import database.CityController;
import database.FollowBus;
import database.FollowBusController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

/** The screens as they use the controllers: bus list, stop lists, follow, notification tap, complaint. */
@RunWith(RobolectricTestRunner.class)
public class BusScreensTest {

    /**
     * Five stops over a 60-minute trip, so consecutive stops are 15 minutes apart.
     */
    static final String STOPS_19 = "Port Louis (Victoria),Rose Hill (Plaza),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)";

    /**
     * Kept so that a test can deliver a new intent to the running activity.
     */
    ActivityController<HomeFragmentActivity> controller;
    HomeFragmentActivity activity;

    @Before
    public void setUp() {
        // These are static, so values left by an earlier test in the same process are reset before
        // the activity is built.
        HomeFragmentActivity.screens = SCREENS.HOME;
        BusArrivalManager.listFollowedBus.clear();
        DetailsFragment.isPush = false;
        TestSupport.withoutPlayServices();
        // frames come with the clock, not at once: the countdown animates without end
        ShadowChoreographer.setPaused(true);
        // Built after the resets above, so the activity starts from the home screen.
        controller = Robolectric.buildActivity(HomeFragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        ShadowChoreographer.setPaused(false);
    }

    /** Lets time pass on the main looper, a second at a time as the countdown ticks. */
    static void pass(int seconds) {
        // Six calls to pass(6) idle one second each, so every tick runs at its own time rather
        // than all at once.
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Sets the clock that the arrival times are reckoned from and lets the follow timer run. */
    static void at(int hour, int minute, int second) {
        // The fixed Joda clock does not move while the looper idles. Only at() moves it, and the
        // six seconds then let the follow timer react to the new time.
        DateTimeUtils.setCurrentMillisFixed(new LocalTime(hour, minute, second).toDateTimeToday().getMillis());
        pass(6);
    }

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        // Sorted, so the assertions do not depend on the order the adapter returns.
        Collections.sort(items);
        return items;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The list of the screen just opened, once its enter animation is over. */
    ListView shown() {
        // One second covers the enter animation before the list is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) activity.findViewById(R.id.listview_bus_stop_list);
        // The adapter may be set after the fragment appears, so the main looper runs until it is.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** Home -> bus list of the stop -> tap on the first row. */
    DetailsFragment openDetails(String stop) {
        // Port Louis (Victoria) is the first stop of STOPS_19, so only its forward arrival exists
        // and row 0 is that bus.
        BusListFragment.moveToBusList(activity, SCREENS.HOME, stop);
        ListView list = shown();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return details();
    }

    DetailsFragment details() {
        // The details screen is found by the BUS_DETAILS tag it is shown under.
        return (DetailsFragment) activity.getSupportFragmentManager().findFragmentByTag(SCREENS.BUS_DETAILS.toString());
    }

    List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    static String text(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    void tap(DetailsFragment fragment, int id) {
        // Asserts visibility first, because performClick also works on a hidden button and would
        // hide a wrong screen state.
        assertEquals(View.VISIBLE, fragment.getView().findViewById(id).getVisibility());
        fragment.getView().findViewById(id).performClick();
    }

    @Test
    public void busListShowsWaitingTimesInBothDirections() {
        // At 10:00 the forward offset to Rose Hill (Plaza) is 15 min: 09:15 has passed, and 10:30
        // plus 15 is 10:45, 45 min away. Backwards it is 45 min: 09:45 has passed, and 11:15 is 1
        // hr 15 min away.
        at(10, 0, 0);
        TestSupport.storeRoute(activity, "19", "09:00,10:30", "60", STOPS_19, "NTC");
        // Route 74 has a zero average trip time, for which the rows are expected to show N/A.
        TestSupport.storeRoute(activity, "74", "05:00,19:00", "0", "Curepipe (Royal Road),Rose Hill (Plaza),Mahebourg (Waterfront)", "individual");
        // Route 9 does not stop at Rose Hill (Plaza), so it gives no rows.
        TestSupport.storeRoute(activity, "9", "10:00", "45", "Port Louis (Immigration),Triolet (Main Road),Goodlands (Bus Station)", "TBS");

        BusListFragment.moveToBusList(activity, SCREENS.HOME, "Rose Hill (Plaza)");
        ListView list = shown();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.txt_route) + " | " + text(row, R.id.txt_eta) + " | " + text(row, R.id.txt_from) + " > " + text(row, R.id.txt_to));
        }
        Collections.sort(rows);
        assertEquals(Arrays.asList(
                "19 | 1 hr 15 min | Curepipe (Royal Road) > Port Louis (Victoria)",
                "19 | 45 min | Port Louis (Victoria) > Curepipe (Royal Road)",
                "74 | N/A | Curepipe (Royal Road) > Mahebourg (Waterfront)",
                "74 | N/A | Mahebourg (Waterfront) > Curepipe (Royal Road)"), rows);
    }

    @Test
    public void stopListsForCityAndNearPoint() {
        // Three cities with coordinates, so both the typed name and the nearest-point lookups have
        // something to match.
        CityController.insertOrUpdate(activity, new City("Port Louis", -20.1609, 57.5012));
        CityController.insertOrUpdate(activity, new City("Beau Bassin", -20.2275, 57.4665));
        CityController.insertOrUpdate(activity, new City("Rose Hill", -20.2389, 57.4714));
        TestSupport.storeRoute(activity, "1A", "10:00", "35", "Rose Hill (Plaza),Beau Bassin (Main Road),Port Louis (Immigration)", "RHT");
        TestSupport.storeRoute(activity, "19", "10:00", "60", STOPS_19, "NTC");

        // a typed city, in any case
        HomeFragmentActivity.moveToBusStopList(activity, SCREENS.HOME, "port louis");
        // Matches stops from both routes whose names start with the city, whatever the typed case.
        assertEquals(Arrays.asList("Port Louis (Immigration)", "Port Louis (Victoria)"), items(shown()));

        // nearer Rose Hill by latitude alone, but Beau Bassin is the closest city
        HomeFragmentActivity.moveToBusStopList(activity, SCREENS.HOME, new double[] {-20.234, 57.458});
        assertEquals(Arrays.asList("Beau Bassin (Main Road)"), items(shown()));
    }

    @Test
    public void followNotifiesUntilUnfollowed() {
        at(9, 45, 0);
        TestSupport.storeRoute(activity, "19", "10:00,22:00", "60", STOPS_19, "NTC");
        DetailsFragment details = openDetails("Port Louis (Victoria)");
        // Following stores one FollowBus row whose JSON holds the route and whose id the details
        // screen keeps.
        tap(details, R.id.btnFollow);

        List<FollowBus> followed = FollowBusController.getAllFollowBus(activity);
        assertEquals(1, followed.size());
        assertEquals(followed.get(0).getId(), DetailsFragment.busRoute.followBusId);
        assertTrue(followed.get(0).getJsonBusRoute().contains("\"routeId\":\"19\""));

        at(9, 49, 0);
        // At 9:49 the 10:00 bus is 11 minutes off, so no notification yet.
        assertEquals(0, notifications().size());
        at(9, 52, 0);
        assertEquals(1, notifications().size());
        // At 9:52 it is 8 minutes off, within the 10-minute notice.
        assertTrue(text(notifications().get(0)).startsWith("19: less than 10 min"));

        // Unfollowing removes the notification and the stored row; past 10:00 no notice comes
        // back.
        tap(details, R.id.btnUnFollow);
        assertEquals(0, notifications().size());
        assertEquals(0, FollowBusController.getAllFollowBus(activity).size());
        at(10, 1, 0);
        assertEquals(0, notifications().size());
    }

    @Test
    public void notificationTapOpensFollowedBusDetails() {
        at(9, 45, 0);
        TestSupport.storeRoute(activity, "19", "10:00,22:00", "60", STOPS_19, "NTC");
        DetailsFragment details = openDetails("Port Louis (Victoria)");
        tap(details, R.id.btnFollow);

        // At 9:57 the bus is 3 minutes off, inside the 5-minute notice.
        at(9, 57, 0);
        Notification notice = notifications().get(0);
        assertTrue(text(notice).startsWith("19: less than 5 min"));
        // The notification is ongoing while the bus is still to come.
        assertTrue((notice.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // The pending intent is not sent; the intent it wraps is read and delivered by hand below.
        Intent tapped = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(HomeFragmentActivity.class.getName(), tapped.getComponent().getClassName());
        // Delivered to the running activity: a new details fragment replaces the old one, built
        // from the followed bus.
        controller.newIntent(tapped);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DetailsFragment shown = details();
        assertNotSame(details, shown);
        assertEquals("19", DetailsFragment.busRoute.routeId);
        assertEquals("Port Louis (Victoria)", DetailsFragment.busRoute.from);
        // the countdown runs from the followed bus: 3 minutes left
        TestSupport.waitFor(() -> text(shown.getView(), R.id.txt_remaining_min).length() > 0);
        assertEquals("03", text(shown.getView(), R.id.txt_remaining_min));
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.btnUnFollow).getVisibility());

        // started by the tap, then turned: the details are restored once, not opened again
        ActivityController<HomeFragmentActivity> started = Robolectric.buildActivity(HomeFragmentActivity.class, tapped).setup();
        assertEquals(1, started.get().getSupportFragmentManager().getBackStackEntryCount());
        Bundle state = new Bundle();
        started.saveInstanceState(state).pause().stop().destroy();
        HomeFragmentActivity turned = Robolectric.buildActivity(HomeFragmentActivity.class, tapped).setup(state).get();
        assertEquals(1, turned.getSupportFragmentManager().getBackStackEntryCount());

        // One second after the 10:00 departure, the text changes and the ongoing flag is cleared.
        at(10, 0, 1);
        notice = notifications().get(0);
        assertTrue(text(notice).startsWith("19: should already left"));
        assertEquals(0, notice.flags & Notification.FLAG_ONGOING_EVENT);
    }

    /** The Complain objects on the server stand-in matching the complaint. */
    static int complaints(String where) throws Exception {
        // count=1 with limit=0 asks the server for the number of matching Complain objects, with
        // no rows returned.
        URL url = new URL(BusServerManager.serverUrl + "classes/Complain?count=1&limit=0&where=" + URLEncoder.encode(where, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // The same application id and REST key the app uses, read from BusServerManager.
        connection.setRequestProperty("X-Parse-Application-Id", new BusServerManager().getRestApplicationId());
        connection.setRequestProperty("X-Parse-REST-API-Key", new BusServerManager().getRestAPIKey());
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject().get("count").getAsInt();
        }
    }

    @Test
    public void complainAsksFacebookThenSavesOnServer() throws Exception {
        // Ten seconds before the 10:00 departure. After the twelve ticks of pass(12) the screen is
        // expected to show Late.
        at(9, 59, 50);
        TestSupport.storeRoute(activity, "19", "10:00,22:00", "60", STOPS_19, "NTC");
        DetailsFragment details = openDetails("Port Louis (Victoria)");
        // one complains once the bus is late
        pass(12);
        assertEquals("Late", text(details.getView(), R.id.txt_remaining_min));
        // Every field must match, with arrivalTime written as a LocalTime string to the
        // millisecond.
        String where = "{\"routeId\":\"19\",\"operator\":\"NTC\",\"from\":\"Port Louis (Victoria)\","
                + "\"to\":\"Curepipe (Royal Road)\",\"arrivalTime\":\"10:00:00.000\"}";
        // The server may already hold matching complaints from earlier runs, so the test waits for
        // one more than this count.
        int before = complaints(where);

        // the operator's page is looked up; without a Facebook login, publish permission is asked for
        tap(details, R.id.btnComplain);
        // The page lookup runs in the background, so the looper is idled until the login screen is
        // started for a result.
        TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());

        // the result of the Facebook step saves the complaint
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        TestSupport.waitFor(() -> {
            try {
                return complaints(where) == before + 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
