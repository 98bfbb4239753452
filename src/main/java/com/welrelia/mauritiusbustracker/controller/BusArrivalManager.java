package com.welrelia.mauritiusbustracker.controller;

import android.content.Context;

import com.welrelia.mauritiusbustracker.utils.Logger;

import database.BusRoute;
import database.BusRouteController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.joda.time.LocalTime;

/**
 * Computes the arrival times of the buses at a stop from the stored bus routes.
 */
public class BusArrivalManager {

	/**
	 * Keys routeId + from of the buses being followed.
	 */
	public static List<String> listFollowedBus = new ArrayList<String>();

	/**
	 * One BusArrival per route serving the stop and per direction (0 = list order, 1 = reverse)
	 * in which the stop is not the last one. A bus leaves each end of the route at each departure
	 * time and reaches the stop of index i (in its direction) averageTimeInMin * i / (stops - 1)
	 * minutes later. An unknown stop gives an empty list.
	 */
	public List<BusArrival> computeArrivalTimes(Context context, String stop) {
		List<BusArrival> busArrivals = new ArrayList<BusArrival>();
		LocalTime now = LocalTime.now();

		for (BusRoute busRoute : BusRouteController.getAllBusRoute(context)) {
			List<String> localities = Arrays.asList(busRoute.getLocalitiesDirection1().split(","));
			int index = localities.indexOf(stop);
			if (index < 0) {
				continue;
			}

			int lastIndex = localities.size() - 1;
			int averageTimeInMin = Integer.parseInt(busRoute.getAverageTimeInMin());
			String[] departureTimes = busRoute.getDepartureTimes().split(",");

			for (int direction = 0; direction < 2; direction++) {
				int indexInDirection = direction == 0 ? index : lastIndex - index;
				// no bus to take at the end of the line
				if (indexInDirection == lastIndex) {
					continue;
				}

				// offset from the departure, in seconds
				int offset = averageTimeInMin * 60 * indexInDirection / lastIndex;

				BusArrival busArrival = new BusArrival();
				busArrival.routeId = busRoute.getRouteId();
				busArrival.operator = busRoute.getOperator();
				busArrival.direction = direction;
				busArrival.from = direction == 0 ? localities.get(0) : localities.get(lastIndex);
				busArrival.to = direction == 0 ? localities.get(lastIndex) : localities.get(0);
				busArrival.listLocalities = new ArrayList<String>(localities);
				busArrival.averageJourneyInMin = busRoute.getAverageTimeInMin();

				LocalTime nextArrival = null;
				for (String departureTime : departureTimes) {
					LocalTime departure = LocalTime.parse(departureTime);
					LocalTime arrival = departure.plusSeconds(offset);
					busArrival.listOfArrivalToLocalityDirection.add(arrival);

					// the departure of the next bus to reach the stop
					if (arrival.isAfter(now) && (nextArrival == null || arrival.isBefore(nextArrival))) {
						nextArrival = arrival;
						busArrival.timeDeparture = departure;
					}
				}
				// no more bus today: the first of the day
				if (busArrival.timeDeparture == null) {
					busArrival.timeDeparture = LocalTime.parse(departureTimes[0]);
				}
				// arrivals past midnight wrap to the start of the day
				Collections.sort(busArrival.listOfArrivalToLocalityDirection);

				busArrivals.add(busArrival);
			}
		}

		Logger.showLog("arrivals at " + stop + ": " + busArrivals.size());
		return busArrivals;
	}
}
