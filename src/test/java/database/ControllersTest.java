/*
 * Exercises each persistence controller against the Robolectric application context by inserting
 * rows, reading them back by key, then deleting one and clearing the table. The assertions pin
 * down that insertOrUpdate replaces an existing row whose key matches instead of adding a second
 * row. They also check that lookups of a deleted key return null.
 */
package database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The controllers' round trip through DaoApplication's session. */
@RunWith(RobolectricTestRunner.class)
public class ControllersTest {

    /**
     * Every controller call takes this context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void roundTrip() {
        BusRouteController.insertOrUpdate(context, new BusRoute("19", "00:00", "60", "A,B", "NTC"));
        // Same id "19" as the previous line, so this row replaces that one: route 19 ends with
        // "00:30" and "50", and the table holds 2 rows (19 and 1A), not 3.
        BusRouteController.insertOrUpdate(context, new BusRoute("19", "00:30", "50", "A,B", "NTC"));
        BusRouteController.insertOrUpdate(context, new BusRoute("1A", "01:00", "35", "B,C", "RHT"));
        assertEquals("00:30", BusRouteController.getDepartureTimeForId(context, "19"));
        assertEquals("50", BusRouteController.getBusRouteForId(context, "19").getAverageTimeInMin());
        assertEquals(2, BusRouteController.getAllBusRoute(context).size());
        BusRouteController.deleteBusRouteWithId(context, "19");
        assertNull(BusRouteController.getBusRouteForId(context, "19"));
        BusRouteController.clearAllBusRoute(context);
        assertEquals(0, BusRouteController.getAllBusRoute(context).size());

        LocalityController.insertOrUpdate(context, new Locality("Rose Hill (Plaza)"));
        // The locality name is the key, so this repeat leaves one "Rose Hill (Plaza)" row and the
        // count after Curepipe is 2.
        LocalityController.insertOrUpdate(context, new Locality("Rose Hill (Plaza)"));
        LocalityController.insertOrUpdate(context, new Locality("Curepipe (Royal Road)"));
        assertEquals(2, LocalityController.getAllLocality(context).size());
        LocalityController.deleteLocalityWithId(context, "Rose Hill (Plaza)");
        assertNull(LocalityController.getLocalityForId(context, "Rose Hill (Plaza)"));
        // Deleting a key that is already gone is expected not to throw and not to touch the
        // remaining Curepipe row.
        LocalityController.deleteLocalityWithId(context, "Rose Hill (Plaza)");
        assertNotNull(LocalityController.getLocalityForId(context, "Curepipe (Royal Road)"));
        LocalityController.clearAllLocality(context);
        assertEquals(0, LocalityController.getAllLocality(context).size());

        CityController.insertOrUpdate(context, new City("Moka", -20.2189, 57.4961));
        CityController.insertOrUpdate(context, new City("Vacoas", -20.2981, 57.4783));
        // These cities were built without an id; the first listed row's id is reused below to
        // update that row in place.
        City moka = CityController.getAllCity(context).get(0);
        // Reusing the id turns this into an update, so the count stays 2 while latitude and
        // longitude become -20.2 and 57.5.
        CityController.insertOrUpdate(context, new City(moka.getId(), "Moka", -20.2, 57.5));
        assertEquals(2, CityController.getAllCity(context).size());
        assertEquals(-20.2, CityController.getCityForId(context, moka.getId()).getLatitude(), 0);
        assertEquals(57.5, CityController.getCityForId(context, moka.getId()).getLongitude(), 0);
        CityController.deleteCityWithId(context, moka.getId());
        assertNull(CityController.getCityForId(context, moka.getId()));
        CityController.clearAllCity(context);
        assertEquals(0, CityController.getAllCity(context).size());

        ServerInfoController.insertOrUpdate(context, new ServerInfo(1L, 1));
        // Key 1L again, so version 2 replaces version 1; key 2L then adds a second row, giving a
        // size of 2.
        ServerInfoController.insertOrUpdate(context, new ServerInfo(1L, 2));
        ServerInfoController.insertOrUpdate(context, new ServerInfo(2L, 3));
        assertEquals(2, ServerInfoController.getAllServerInfo(context).size());
        // The int cast unboxes the version so assertEquals compares numbers rather than objects.
        assertEquals(2, (int) ServerInfoController.getServerInfoForId(context, 1).getDatabaseVersionNumber());
        ServerInfoController.deleteServerInfoWithId(context, 1);
        assertNull(ServerInfoController.getServerInfoForId(context, 1));
        ServerInfoController.clearAllServerInfo(context);
        assertEquals(0, ServerInfoController.getAllServerInfo(context).size());
    }

    @Test
    public void followBusInsertGivesId() {
        FollowBus first = new FollowBus("19", "{\"routeId\":\"19\"}");
        FollowBus second = new FollowBus("1A", "{}");
        FollowBusController.insertOrUpdate(context, first);
        FollowBusController.insertOrUpdate(context, second);
        // Insert writes the generated id back onto the object passed in, which is why
        // first.getId() is usable here without re-reading.
        assertNotNull(first.getId());
        assertEquals("{\"routeId\":\"19\"}", FollowBusController.getFollowBusForId(context, first.getId()).getJsonBusRoute());
        assertEquals("1A", FollowBusController.getFollowBusForId(context, second.getId()).getRouteId());
        // A fresh object carrying first's id updates that row, so the count stays 2.
        FollowBusController.insertOrUpdate(context, new FollowBus(first.getId(), "19", "{}"));
        assertEquals(2, FollowBusController.getAllFollowBus(context).size());
        FollowBusController.deleteFollowBusWithId(context, first.getId());
        assertNull(FollowBusController.getFollowBusForId(context, first.getId()));
        FollowBusController.clearAllFollowBus(context);
        assertEquals(0, FollowBusController.getAllFollowBus(context).size());
    }
}
