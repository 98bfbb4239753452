package com.welrelia.mauritiusbustracker.controller;

import android.content.Context;

import com.welrelia.mauritiusbustracker.utils.Logger;

import database.City;
import database.CityController;
import database.Locality;
import database.LocalityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds bus stops by city or by position. A stop name begins with the name of its city, e.g.
 * "Curepipe (Royal Road)" in "Curepipe".
 */
public class LocalityManager {

	/**
	 * The stops whose name begins with the city name, ignoring case.
	 */
	public static List<Locality> getLocalityFromCity(Context context, String city) {
		List<Locality> localities = new ArrayList<Locality>();
		for (Locality locality : LocalityController.getAllLocality(context)) {
			if (locality.getLocalityName().toLowerCase().startsWith(city.toLowerCase())) {
				localities.add(locality);
			}
		}
		return localities;
	}

	/**
	 * The name of the city closest to the point, by plain latitude / longitude distance. Null
	 * when the city table is empty.
	 */
	public String computeClosestCity(Context context, double lat, double lng) {
		String closestCity = null;
		double closestDistance = Double.MAX_VALUE;
		for (City city : CityController.getAllCity(context)) {
			double dLat = city.getLatitude() - lat;
			double dLng = city.getLongitude() - lng;
			double distance = dLat * dLat + dLng * dLng;
			if (distance < closestDistance) {
				closestDistance = distance;
				closestCity = city.getName();
			}
		}
		Logger.showLog("closest city: " + closestCity);
		return closestCity;
	}

	/**
	 * The stops of the city closest to the point. Empty when there is no city.
	 */
	public List<Locality> getLocalityFromLocation(Context context, double lat, double lng) {
		String closestCity = computeClosestCity(context, lat, lng);
		if (closestCity == null) {
			return new ArrayList<Locality>();
		}
		return getLocalityFromCity(context, closestCity);
	}

	public static String[] getLocalityNameFromLocation(Context context, double lat, double lng) {
		List<Locality> localities = new LocalityManager().getLocalityFromLocation(context, lat, lng);
		String[] localityNames = new String[localities.size()];
		for (int i = 0; i < localities.size(); i++) {
			localityNames[i] = localities.get(i).getLocalityName();
		}
		return localityNames;
	}
}
