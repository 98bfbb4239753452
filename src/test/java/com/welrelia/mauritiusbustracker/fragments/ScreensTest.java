/*
 * Walks from home through the stop list, the bus list and the details screen, using three stored
 * routes and a fixed clock. setUp replaces the Joda clock with one tied to
 * SystemClock.uptimeMillis, so arrival times move only as the Robolectric looper's time advances.
 * It also pauses the Choreographer so that animation frames follow the same time, and tearDown
 * restores both because they are process-wide. The helpers shown() and tap() poll for fragments
 * and list adapters before acting, since the screens fill in after their transactions. Static
 * fields on DetailsFragment and BusArrivalManager are cleared first because they persist between
 * tests.
 */
package com.welrelia.mauritiusbustracker.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.TestSupport;
import com.welrelia.mauritiusbustracker.controller.BusArrival;
import com.welrelia.mauritiusbustracker.controller.BusArrivalManager;

import java.time.Duration;
import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The stop list, the bus list and the details screen, reached from home. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private HomeFragmentActivity activity;

    @Before
    public void setUp() {
        HomeFragmentActivity.screens = HomeFragmentActivity.SCREENS.HOME;
        DetailsFragment.isPush = false;
        DetailsFragment.detailSlidingLayer = null;
        BusArrivalManager.listFollowedBus.clear();
        // the arrival times' clock reads 10:28:50 and runs with the main looper
        final long start = new DateTime(2024, 1, 8, 10, 28, 50).getMillis() - SystemClock.uptimeMillis();
        DateTimeUtils.setCurrentMillisProvider(() -> start + SystemClock.uptimeMillis());
        TestSupport.storeRoute(app, "19", "10:00,10:30,11:00", "60",
                "Port Louis (Victoria),Rose Hill (Plaza),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)", "NTC");
        TestSupport.storeRoute(app, "1A", "10:00,10:30,11:00", "35",
                "Rose Hill (Plaza),Beau Bassin (Main Road),Port Louis (Immigration)", "RHT");
        // Route "74" passes "0" where the others pass 60 and 35, and its details screen is
        // expected to show the not-available image.
        TestSupport.storeRoute(app, "74", "10:00,11:00", "0",
                "Curepipe (Royal Road),Rose Belle (Main Road),Mahebourg (Waterfront)", "individual");
        TestSupport.withoutPlayServices();
        // animation frames run as the looper's time passes, not by moving the clock on
        ShadowChoreographer.setPaused(true);
        // GPS is enabled before the activity is built, so home starts with it on.
        gps(true);
        activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
        ShadowChoreographer.setPaused(false);
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainLayout);
    }

    /** Lets time pass until the screen of the tag shows, and returns its fragment. */
    private Fragment shown(String tag) {
        // top() is checked for null first, because the main layout may hold no fragment while a
        // transaction is pending.
        TestSupport.waitFor(() -> top() != null && tag.equals(top().getTag()));
        return top();
    }

    private void search(String text) {
        HomeFragment home = (HomeFragment) top();
        home.editTextLocality.setText(text);
        home.search();
    }

    /** Waits for the bus list's rows and taps the one of the route. */
    private void tap(String routeId) {
        ListView list = ((BusListFragment) shown("BUS_LIST")).listViewbusStop;
        // The rows come from an adapter that is set after the screen shows, so the list is polled
        // until it has one.
        TestSupport.waitFor(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getCount(); i++) {
            if (((BusArrival) list.getItemAtPosition(i)).routeId.equals(routeId)) {
                // Every row whose route matches gets clicked, so a stop where the route appears in
                // both directions receives two clicks; a null view still reaches the list's item
                // listener with the position.
                list.performItemClick(null, i, i);
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stopListTapOpensBusListOfThatStop() {
        search("Port Louis");
        BusStopListFragment stops = (BusStopListFragment) shown("BUS_STOP_LIST");
        TestSupport.waitFor(() -> stops.busStopList != null);
        // The stop is looked up by name, so the test does not depend on the order of the stop
        // list.
        int position = Arrays.asList(stops.busStopList).indexOf("Port Louis (Immigration)");
        stops.listViewbusStop.performItemClick(null, position, position);
        assertEquals("Port Louis (Immigration)", shown("BUS_LIST").getArguments().getString("locality"));
    }

    @Test
    public void busListRowsNoneAndTap() {
        search("Rose Hill (Plaza)");
        ListView list = ((BusListFragment) shown("BUS_LIST")).listViewbusStop;
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // "19" both ways, "1A" only from its first stop
        assertEquals(3, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("NTC", text(row, R.id.txt_operator_name));
        assertEquals("19", text(row, R.id.txt_route));
        assertEquals("16 min", text(row, R.id.txt_eta));
        assertEquals("Port Louis (Victoria)", text(row, R.id.txt_from));
        assertEquals("Curepipe (Royal Road)", text(row, R.id.txt_to));

        tap("1A");
        shown("BUS_DETAILS");
        assertEquals("1A", DetailsFragment.busRoute.routeId);
        assertEquals("Rose Hill (Plaza)", DetailsFragment.busRoute.currentBusStop);

        // A fresh activity is built to get back to home, and GPS is turned off before the search.
        // "Moka", a name with no stored stops, is then expected to open the bus list with its
        // not-available layout visible.
        activity = Robolectric.buildActivity(HomeFragmentActivity.class).setup().get();
        gps(false);
        search("Moka");
        View none = shown("BUS_LIST").getView().findViewById(R.id.layoutBusNotAvailable);
        TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE);
    }

    @Test
    public void detailsCountdownThenLate() {
        search("Port Louis (Victoria)");
        tap("19");
        DetailsFragment details = (DetailsFragment) shown("BUS_DETAILS");
        // The countdown text is empty until the screen's timer first runs, so it is polled for.
        TestSupport.waitFor(() -> DetailsFragment.txt_time_unit.getText().length() > 0);
        assertEquals("01", DetailsFragment.txtRemainingTime.getText().toString());
        assertEquals("MIN REMAINING", DetailsFragment.txt_time_unit.getText().toString());
        // Polling lets looper time pass, and the unit switches from minutes ("01") to seconds,
        // first reading "59".
        TestSupport.waitFor(() -> DetailsFragment.txt_time_unit.getText().toString().equals("SEC REMAINING"));
        assertEquals("59", DetailsFragment.txtRemainingTime.getText().toString());
        // the last minute passes on the main looper at once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        TestSupport.waitFor(() -> DetailsFragment.txtRemainingTime.getText().toString().equals("Late"));
        assertEquals(View.VISIBLE, details.btnComplain.getVisibility());
        assertEquals(View.GONE, DetailsFragment.txt_time_unit.getVisibility());
    }

    @Test
    public void detailsNotAvailablePanelBackAndHome() {
        search("Curepipe (Royal Road)");
        tap("74");
        DetailsFragment details = (DetailsFragment) shown("BUS_DETAILS");
        // Route "74" is expected to show the not-available image in place of the remaining-time
        // layout.
        assertEquals(View.VISIBLE, details.imgNA.getVisibility());
        assertEquals(View.GONE, details.layout_time_remaining.getVisibility());
        // Going back returns to the bus list for the next tap.
        activity.onBackPressed();

        tap("19");
        shown("BUS_DETAILS");
        ListAdapter stops = DetailsFragment.busStopListView.getAdapter();
        // From "Curepipe (Royal Road)" route 19 runs the other way, so its stops are listed in
        // reverse and the start icon marks only the first row.
        String[] reverse = {"Curepipe (Royal Road)", "Vacoas (Market)", "Quatre Bornes (Trianon)", "Rose Hill (Plaza)",
                "Port Louis (Victoria)"};
        for (int i = 0; i < reverse.length; i++) {
            View row = stops.getView(i, null, DetailsFragment.busStopListView);
            assertEquals(reverse[i], text(row, R.id.bus_stop_name));
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.route_icon_start).getVisibility());
        }

        SlidingUpPanelLayout panel = DetailsFragment.detailSlidingLayer;
        panel.setPanelState(PanelState.EXPANDED);
        // no frame is drawn on the host: the panel's slide moves on as each frame's draw would
        TestSupport.waitFor(() -> {
            panel.computeScroll();
            return panel.getPanelState() == PanelState.EXPANDED;
        });
        // This back press is expected to collapse the expanded panel rather than leave the screen,
        // which the tag check below confirms.
        activity.onBackPressed();
        TestSupport.waitFor(() -> {
            panel.computeScroll();
            return panel.getPanelState() == PanelState.COLLAPSED;
        });
        assertEquals("BUS_DETAILS", top().getTag());
        activity.onBackPressed();

        tap("19");
        shown("BUS_DETAILS");
        // The right icon is expected to return home and clear the back stack, which the zero entry
        // count checks.
        activity.findViewById(R.id.right_icon).performClick();
        TestSupport.waitFor(() -> top() instanceof HomeFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
