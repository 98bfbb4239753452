package com.welrelia.mauritiusbustracker.server;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.welrelia.mauritiusbustracker.utils.Logger;

import database.BusRoute;
import database.BusRouteController;
import database.Locality;
import database.LocalityController;
import database.ServerInfo;
import database.ServerInfoController;

/**
 * Talks to the Parse server through its REST API.
 */
public class BusServerManager {

	/**
	 * Base URL of the Parse REST API, always ending with "/". The system property
	 * bustracker.server.url points the app at another server.
	 */
	public static String serverUrl = System.getProperty("bustracker.server.url", "https://api.parse.com/1/");

	/**
	 * The ServerInfo table holds a single row with this id.
	 */
	static final long SERVER_INFO_ID = 1;

	public String getRestApplicationId() {
		return "YOUR_PARSE_APPLICATION_ID";
	}

	public String getRestAPIKey() {
		return "YOUR_PARSE_REST_API_KEY";
	}

	/**
	 * Reloads the bus routes and their stops when the server's database version is newer than
	 * the stored one. onDone runs in every case, also after a failure, so the splash moves on.
	 */
	public void retrieveAllBusStations(final Activity activity, final Runnable onDone) {
		try {
			get(activity, "classes/ServerInfo", new FutureCallback<JsonObject>() {
				@Override
				public void onCompleted(Exception e, JsonObject result) {
					try {
						if (e == null) {
							int serverVersion = result.getAsJsonArray("results").get(0).getAsJsonObject()
									.get("databaseVersionNumber").getAsInt();
							ServerInfo serverInfo = ServerInfoController.getServerInfoForId(activity, SERVER_INFO_ID);

							Logger.showLog("server database version: " + serverVersion);

							// a first run has no stored version
							if (serverInfo == null || serverVersion > serverInfo.getDatabaseVersionNumber()) {
								retrieveBusRoutes(activity, serverVersion, onDone);
								return;
							}
						} else {
							e.printStackTrace();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					onDone.run();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			onDone.run();
		}
	}

	/**
	 * Replaces the BusRoute and Locality tables with the server's routes and their stops, then
	 * stores the server version. onDone runs in every case.
	 */
	private void retrieveBusRoutes(final Activity activity, final int serverVersion, final Runnable onDone) {
		get(activity, "classes/BusRoute?limit=1000", new FutureCallback<JsonObject>() {
			@Override
			public void onCompleted(Exception e, JsonObject result) {
				try {
					if (e == null) {
						JsonArray routes = result.getAsJsonArray("results");

						BusRouteController.clearAllBusRoute(activity);
						LocalityController.clearAllLocality(activity);

						for (JsonElement element : routes) {
							JsonObject route = element.getAsJsonObject();
							BusRoute busRoute = new BusRoute(route.get("routeId").getAsString(),
									route.get("departureTimes").getAsString(),
									route.get("averageTimeInMin").getAsString(),
									route.get("localitiesDirection1").getAsString(),
									route.get("operator").getAsString());
							BusRouteController.insertOrUpdate(activity, busRoute);

							// a stop shared by several routes is kept once (its name is the key)
							for (String localityName : busRoute.getLocalitiesDirection1().split(",")) {
								LocalityController.insertOrUpdate(activity, new Locality(localityName));
							}
						}

						ServerInfoController.insertOrUpdate(activity, new ServerInfo(SERVER_INFO_ID, serverVersion));
						Logger.showLog("bus routes loaded: " + routes.size());
					} else {
						e.printStackTrace();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				onDone.run();
			}
		});
	}

	/**
	 * GETs serverUrl + path with the app's REST keys.
	 */
	private void get(Activity activity, String path, FutureCallback<JsonObject> callback) {
		Ion.with(activity)
				.load(serverUrl + path)
				.addHeader("X-Parse-Application-Id", getRestApplicationId())
				.addHeader("X-Parse-REST-API-Key", getRestAPIKey())
				.asJsonObject()
				.setCallback(callback);
	}
}
