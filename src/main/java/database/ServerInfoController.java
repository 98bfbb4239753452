package database;

import android.content.Context;

import com.welrelia.mauritiusbustracker.DaoApplication;

import java.util.List;

public class ServerInfoController {
	// CRUD methods for ServerInfo Class
	public static void insertOrUpdate(Context context, ServerInfo ServerInfo) {
		getServerInfoDao(context).insertOrReplace(ServerInfo);
	}

	public static void clearAllServerInfo(Context context) {
		getServerInfoDao(context).deleteAll();
	}

	/**
	 * The int id is widened to long for the key. An unknown id deletes nothing.
	 */
	public static void deleteServerInfoWithId(Context context, int id) {
		getServerInfoDao(context).deleteByKey((long) id);
	}

	public static List<ServerInfo> getAllServerInfo(Context context) {
		return getServerInfoDao(context).loadAll();
	}

	public static ServerInfo getServerInfoForId(Context context, long id) {
		return getServerInfoDao(context).load(id);
	}

	public static ServerInfoDao getServerInfoDao(Context c) {
		return ((DaoApplication) c.getApplicationContext()).getDaoSession()
				.getServerInfoDao();
	}

}
