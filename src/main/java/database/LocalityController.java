/*
 * Static helpers that reach LocalityDao through the application's DaoSession for basic reads and
 * writes, plus getUserLocalityName, which turns all stored localities into an array of their
 * names.
 */
package database;

import android.app.Activity;
import android.content.Context;

import com.welrelia.mauritiusbustracker.DaoApplication;
import com.welrelia.mobimoveutils.utils.Log;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class LocalityController {
	// CRUD methods for Locality Class
	public static void insertOrUpdate(Context context, Locality Locality) {
		getLocalityDao(context).insertOrReplace(Locality);
	}

	public static void clearAllLocality(Context context) {
		getLocalityDao(context).deleteAll();
	}

	public static void deleteLocalityWithId(Context context, String id) {
		getLocalityDao(context).deleteByKey(id);
	}

	public static List<Locality> getAllLocality(Context context) {
		return getLocalityDao(context).loadAll();
	}

	public static Locality getLocalityForId(Context context, String id) {
		return getLocalityDao(context).load(id);
	}

	private static LocalityDao getLocalityDao(Context c) {
		return ((DaoApplication) c.getApplicationContext()).getDaoSession()
				.getLocalityDao();
	}


	/**
	 * Builds an unfiltered query, so the array holds every stored locality name in the order the
	 * query returns them; an empty table gives an empty array.
	 */
	public static String[] getUserLocalityName(Activity context) {
		List<String> localities = new ArrayList<>();
		QueryBuilder<Locality> localityQuey = getLocalityDao(context).queryBuilder();
		Log.i("bus_tracker_tag", " locality count from db " + localityQuey.list().size());
		// list() runs the query again here, so the logged count and the loop each come from a
		// separate run.
		for (Locality loca: localityQuey.list()) {
			localities.add(loca.getLocalityName());
		}
		Log.i("bus_tracker_tag", " locality count from list " + localities.size());
		return localities.toArray(new String[localities.size()]);
	}
}
