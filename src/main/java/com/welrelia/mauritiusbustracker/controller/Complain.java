package com.welrelia.mauritiusbustracker.controller;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;
import com.welrelia.mauritiusbustracker.server.BusServerManager;
import com.welrelia.mauritiusbustracker.utils.Logger;

/**
 * A complaint about the bus shown on the details screen, saved as a Complain object on the server.
 */
public class Complain {

	public interface ComplainSaveCallback {
		void onSuccess();

		void onError(Exception ex);
	}

	/**
	 * Posts DetailsFragment.busRoute's routeId, operator, from, to and arrivalTime. A failure,
	 * including an HTTP status other than 2xx, is handed to onError.
	 */
	public void saveComplain(final ComplainSaveCallback callback) {
		try {
			BusArrival busRoute = DetailsFragment.busRoute;

			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("routeId", busRoute.routeId);
			jsonObject.addProperty("operator", busRoute.operator);
			jsonObject.addProperty("from", busRoute.from);
			jsonObject.addProperty("to", busRoute.to);
			jsonObject.addProperty("arrivalTime", busRoute.arrivalTime);

			BusServerManager busServerManager = new BusServerManager();
			// the activity on screen gives Ion its context
			Ion.with(HomeFragmentActivity.fragmentActivity)
					.load("POST", BusServerManager.serverUrl + "classes/Complain")
					.addHeader("Content-Type", "application/json")
					.addHeader("X-Parse-Application-Id", busServerManager.getRestApplicationId())
					.addHeader("X-Parse-REST-API-Key", busServerManager.getRestAPIKey())
					.setJsonObjectBody(jsonObject)
					.asJsonObject()
					.withResponse()
					.setCallback(new FutureCallback<Response<JsonObject>>() {
						@Override
						public void onCompleted(Exception e, Response<JsonObject> result) {
							if (e == null) {
								e = result.getException();
							}
							if (e == null && result.getHeaders().code() / 100 != 2) {
								e = new Exception("HTTP " + result.getHeaders().code() + ": " + result.getResult());
							}

							if (e == null) {
								Logger.showLog("complain saved: " + result.getResult());
								callback.onSuccess();
							} else {
								callback.onError(e);
							}
						}
					});
		} catch (Exception e) {
			callback.onError(e);
		}
	}
}
