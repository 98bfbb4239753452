/*
 * Static helpers that reach FollowBusDao through the application's DaoSession and pass each call
 * to it, so every method needs a Context whose application is a DaoApplication.
 */
package database;

import android.content.Context;

import com.welrelia.mauritiusbustracker.DaoApplication;

import java.util.List;

public class FollowBusController {
	// CRUD methods for FollowBus Class
	public static void insertOrUpdate(Context context, FollowBus FollowBus) {
		// Replaces any stored row whose key equals this object's id.
		getFollowBusDao(context).insertOrReplace(FollowBus);
	}

	public static void clearAllFollowBus(Context context) {
		getFollowBusDao(context).deleteAll();
	}

	/**
	 * The id is boxed. An id that no row has deletes nothing.
	 */
	public static void deleteFollowBusWithId(Context context, Long id) {
		getFollowBusDao(context).deleteByKey(id);
	}

	public static List<FollowBus> getAllFollowBus(Context context) {
		return getFollowBusDao(context).loadAll();
	}

	public static FollowBus getFollowBusForId(Context context, Long id) {
		return getFollowBusDao(context).load(id);
	}

	public static FollowBusDao getFollowBusDao(Context c) {
		return ((DaoApplication) c.getApplicationContext()).getDaoSession()
				.getFollowBusDao();
	}

}
