/*
 * Pins down the arrival rules of BusArrivalManager.computeArrivalTimes. Each test stores routes
 * with TestSupport.storeRoute and reads back the BusArrival list for one stop. A stop's arrival is
 * the departure time plus the average trip time scaled by the stop's position, counted from the
 * end the bus starts from. The last stop of a direction gets no arrival in it. now() fixes the
 * Joda clock so the choice of next departure does not depend on when the test runs, and tearDown
 * restores the system clock.
 */
package com.welrelia.mauritiusbustracker.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.welrelia.mauritiusbustracker.TestSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules of BusArrivalManager.computeArrivalTimes. */
@RunWith(RobolectricTestRunner.class)
public class BusArrivalRulesTest {

    /**
     * Three stops, so the middle one sits at half the trip time from either end.
     */
    static final String STOPS_1A = "Rose Hill (Plaza),Beau Bassin (Main Road),Port Louis (Immigration)";

    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DateTimeUtils.setCurrentMillisSystem();
    }

    static void now(String time) {
        // Fixes Joda's clock at that time of today; every LocalTime comparison in the code under
        // test then sees it.
        DateTimeUtils.setCurrentMillisFixed(LocalTime.parse(time).toDateTimeToday().getMillis());
    }

    /**
     * Fails unless the stop has exactly one arrival, for a stop at one end of a single route.
     */
    BusArrival only(String stop) {
        List<BusArrival> arrivals = new BusArrivalManager().computeArrivalTimes(context, stop);
        assertEquals(1, arrivals.size());
        return arrivals.get(0);
    }

    static List<LocalTime> times(String... times) {
        List<LocalTime> list = new ArrayList<LocalTime>();
        for (String time : times) {
            list.add(LocalTime.parse(time));
        }
        return list;
    }

    @Test
    public void lastStopGetsNoArrivalInThatDirection() {
        TestSupport.storeRoute(context, "1A", "10:00", "35", STOPS_1A, "RHT");

        // Port Louis (Immigration) is the last stop going forward, so its only arrival is
        // direction 1, heading back towards Rose Hill (Plaza).
        BusArrival end = only("Port Louis (Immigration)");
        assertEquals(1, end.direction);
        assertEquals("Port Louis (Immigration)", end.from);
        assertEquals("Rose Hill (Plaza)", end.to);
        // The stop list keeps its stored order even for a direction-1 arrival.
        assertEquals(Arrays.asList(STOPS_1A.split(",")), end.listLocalities);
        // Rose Hill (Plaza) is the last stop of direction 1, so it gets only direction 0.
        assertEquals(0, only("Rose Hill (Plaza)").direction);

        // a stop is matched by its whole name
        assertEquals(0, new BusArrivalManager().computeArrivalTimes(context, "Rose Hill").size());
    }

    @Test
    public void arrivalOffsetsByIndex() {
        TestSupport.storeRoute(context, "1A", "10:00,10:30", "35", STOPS_1A, "RHT");
        TestSupport.storeRoute(context, "19", "06:00,23:30", "60",
                "Port Louis (Victoria),Rose Hill (Pont),Quatre Bornes (Trianon),Vacoas (Market),Curepipe (Royal Road)", "NTC");

        // half-way along 35 minutes: 17 min 30 s, in each direction
        List<BusArrival> middle = new BusArrivalManager().computeArrivalTimes(context, "Beau Bassin (Main Road)");
        assertEquals(2, middle.size());
        for (BusArrival arrival : middle) {
            // 35 min × 1/2 = 17 min 30 s after each departure: 10:00 gives 10:17:30 and 10:30
            // gives 10:47:30.
            assertEquals(times("10:17:30", "10:47:30"), arrival.listOfArrivalToLocalityDirection);
        }

        // second of five stops: a quarter of the trip one way, three quarters the other, wrapping past midnight
        List<BusArrival> second = new BusArrivalManager().computeArrivalTimes(context, "Rose Hill (Pont)");
        assertEquals(0, second.get(0).direction);
        // Forwards, index 1 of 5 is 1/4 of 60 min, 15 min: 06:00 gives 06:15 and 23:30 gives
        // 23:45.
        assertEquals(times("06:15", "23:45"), second.get(0).listOfArrivalToLocalityDirection);
        // Backwards, it is 3/4 of 60 min, 45 min: 23:30 gives 00:15 the next morning, listed
        // before 06:00 plus 45, which is 06:45.
        assertEquals(times("00:15", "06:45"), second.get(1).listOfArrivalToLocalityDirection);
    }

    @Test
    public void nextBusAfterNow() {
        // 40 min over three stops puts the middle stop 20 min after each departure.
        TestSupport.storeRoute(context, "9", "10:00,10:30,11:00", "40",
                "Port Louis (Immigration),Triolet (Main Road),Goodlands (Bus Station)", "TBS");

        // the 10:00 bus reaches the middle stop at 10:20: still to come at 10:15 although it has left
        now("10:15");
        assertEquals(LocalTime.parse("10:00"), departure("Triolet (Main Road)"));
        now("10:25");
        // At 10:25 the 10:00 bus passed the stop at 10:20, so the next one due is the 10:30 bus,
        // arriving at 10:50.
        assertEquals(LocalTime.parse("10:30"), departure("Triolet (Main Road)"));
        // no bus left today: the first of the day
        now("11:30");
        // At 11:30 even the 11:00 bus passed the stop at 11:20, so the result wraps to 10:00.
        assertEquals(LocalTime.parse("10:00"), departure("Triolet (Main Road)"));
    }

    /**
     * get(0) is expected to be the forward arrival, checked by the direction assert below.
     */
    LocalTime departure(String stop) {
        BusArrival arrival = new BusArrivalManager().computeArrivalTimes(context, stop).get(0);
        assertEquals(0, arrival.direction);
        return arrival.timeDeparture;
    }
}
