package database;

import android.content.Context;

import com.welrelia.mauritiusbustracker.DaoApplication;

import java.util.List;

public class CityController {
	// CRUD methods for City Class
	public static void insertOrUpdate(Context context, City City) {
		getCityDao(context).insertOrReplace(City);
	}

	public static void clearAllCity(Context context) {
		getCityDao(context).deleteAll();
	}

	/**
	 * Deletes by key, so an id that no row has deletes nothing.
	 */
	public static void deleteCityWithId(Context context, long id) {
		getCityDao(context).deleteByKey(id);
	}

	public static List<City> getAllCity(Context context) {
		return getCityDao(context).loadAll();
	}

	public static City getCityForId(Context context, long id) {
		return getCityDao(context).load(id);
	}

	/**
	 * Private, unlike the matching helper in the other controllers, so callers must go through the
	 * static methods here.
	 */
	private static CityDao getCityDao(Context c) {
		return ((DaoApplication) c.getApplicationContext()).getDaoSession()
				.getCityDao();
	}

}
