/*
 * Wraps BusRouteDao in static helpers that take any Context, reach the application's shared
 * DaoSession and pass each call on to the DAO.
 */
package database;

import android.content.Context;

import com.welrelia.mauritiusbustracker.DaoApplication;

import java.util.List;

public class BusRouteController {
	// CRUD methods for BusRoute Class
	public static void insertOrUpdate(Context context, BusRoute BusRoute) {
		getBusRouteDao(context).insertOrReplace(BusRoute);
	}

	public static void clearAllBusRoute(Context context) {
		getBusRouteDao(context).deleteAll();
	}

	public static void deleteBusRouteWithId(Context context, String id) {
		getBusRouteDao(context).deleteByKey(id);
	}

	public static List<BusRoute> getAllBusRoute(Context context) {
		return getBusRouteDao(context).loadAll();
	}

	public static BusRoute getBusRouteForId(Context context, String id) {
		return getBusRouteDao(context).load(id);
	}

	/**
	 * Casts the application context, so this only works when the app's Application class is a
	 * DaoApplication; otherwise a ClassCastException is thrown.
	 */
	public static BusRouteDao getBusRouteDao(Context c) {
		return ((DaoApplication) c.getApplicationContext()).getDaoSession()
				.getBusRouteDao();
	}

	public static String getDepartureTimeForId(Context context, String id) {
		return getBusRouteDao(context).load(id).getDepartureTimes();
	}

}
