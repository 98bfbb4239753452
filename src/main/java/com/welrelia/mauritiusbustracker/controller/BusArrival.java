/*
 * Holds one bus arrival on a route, works out waiting times from the list of upcoming arrival
 * LocalTimes, and can follow a chosen bus with timed notifications. Gson is built to keep only
 * @Expose fields, so the LocalTime fields are copied into string fields by saveDataToRestore and
 * rebuilt by restoreSavedData. followBus fixes the next arrival time, stores a FollowBus record,
 * and starts a Handler loop that polls getFollowBusTimeWaitingTime every timer milliseconds.
 * unFollowBus stops that loop, deletes the record and cancels the notification.
 */
package com.welrelia.mauritiusbustracker.controller;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.welrelia.mauritiusbustracker.fragments.DetailsFragment;
import com.welrelia.mauritiusbustracker.utils.Logger;
import com.welrelia.mobimoveutils.utils.Log;

import database.FollowBus;
import database.FollowBusController;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalTime;
import org.joda.time.Period;
import org.joda.time.PeriodType;

public class BusArrival {
	@Expose
	public String	routeId;
	@Expose
	public String	operator;
	@Expose
	public String	arrivalTime;
	public LocalTime	timeDeparture;
	@Expose
	private String	timeDepartureStr;
	@Expose
	public String	from;
	@Expose
	public String	to;
	@Expose
	public int 		direction;
	@Expose
	public String currentBusStop;

	/**
	 * The lookup methods return the first entry later than now, not the smallest, so this list is
	 * expected in ascending time order.
	 */
	public ArrayList<LocalTime>	listOfArrivalToLocalityDirection = new ArrayList<LocalTime>();
	@Expose 
	public ArrayList<String>	listOfArrivalToLocalityDirectionStr = new ArrayList<String>();
	@Expose
	public String	averageJourneyInMin;
	@Expose 
	public List<String>	listLocalities;

	/**
	 * Rebuilds the LocalTime fields from their saved strings. timeDepartureStr and
	 * followBusArrivalTimeStr must hold parseable times, and the follow time is also written to
	 * DetailsFragment.busArrivalTime.
	 */
	public void restoreSavedData() {
		retrieveBusArrivalData();
		
		Log.i("bus_tracker_tag", "timeDepartureStr: "+timeDepartureStr);
		timeDeparture = LocalTime.parse(timeDepartureStr);
		DetailsFragment.busArrivalTime = LocalTime.parse(followBusArrivalTimeStr);
	}

	private void retrieveBusArrivalData() {
		// Replaced rather than appended to, so restoring twice does not duplicate entries.
		listOfArrivalToLocalityDirection = new ArrayList<LocalTime>();
		// rebuild the arrival times from their saved string form
		for (String str : listOfArrivalToLocalityDirectionStr) {
			listOfArrivalToLocalityDirection.add(LocalTime.parse(str));
		}
	}

	private long saveDataToRestore(Context activity) {
		listOfArrivalToLocalityDirectionStr = new ArrayList<String>();
		for (LocalTime localTime : listOfArrivalToLocalityDirection) {
			listOfArrivalToLocalityDirectionStr.add(localTime.toString());
		}
		timeDepartureStr = timeDeparture.toString();
		// Serializes DetailsFragment.busRoute, not this instance, keeping only its @Expose fields;
		// the JSON is stored with the from stop as a FollowBus record.
		Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
		String jsonBusRouteData = gson.toJson(DetailsFragment.busRoute);
		Log.i("bus_tracker_tag", "jsonBusRouteData: "+jsonBusRouteData);
		FollowBus followBus = new FollowBus(from, jsonBusRouteData);
		FollowBusController.insertOrUpdate(activity, followBus);

		// Read after insertOrUpdate, so it holds whatever id that call leaves on followBus;
		// unFollowBus deletes the record by this id.
		followBusId = followBus.getId();

		return followBus.getId();
	}

	@Expose
	public String	followBusArrivalTimeStr;
	@Expose
	public Long	followBusId;

	public String getWaitingTime(){
		// An average journey of 0 means there is no estimate. A null or non-numeric
		// averageJourneyInMin makes parseInt throw.
		if (Integer.parseInt(averageJourneyInMin) == 0){
			return "N/A";
		}

		// show the first bus arrival time
		// find next incoming bus
		for (LocalTime time : listOfArrivalToLocalityDirection) {
			// get current time
			LocalTime now = LocalTime.now();
			if (time.isAfter(now)){
				// dayTime splits the gap into hours, minutes and seconds. For example, at 10:00:00
				// a bus due at 11:05:30 gives "1 hr 5 min", and one due at 10:00:40 gives "40
				// seconds".
				Period period = new Period(now, time, PeriodType.dayTime());
				if (period.toStandardDuration().getStandardHours() > 0) {
					return period.getHours()+" hr "+period.getMinutes()+" min";
				} else if (period.toStandardDuration().getStandardMinutes() > 0){
					return period.getMinutes()+" min";
				} else {
					return period.getSeconds()+" seconds";
				}
			}
		}

		return "N/A";
	}

	public long getWaitingTimeInSeconds(){
		if (Integer.parseInt(averageJourneyInMin) == 0){
			// Returns Long.MAX_VALUE when there is no estimate and 0 when no later arrival remains
			// in the list.
			return Long.MAX_VALUE;
		}

		// show the first bus arrival time
		// find next incoming bus
		for (LocalTime time : listOfArrivalToLocalityDirection) {
			// get current time
			LocalTime now = LocalTime.now();
			if (time.isAfter(now)){
				Period period = new Period(now, time, PeriodType.dayTime());
				Log.i("BusArrival-Controller", "duration.getMillis()"+period.toStandardDuration().getStandardSeconds());
				return period.toStandardDuration().getStandardSeconds();
			}
		}

		return 0;
	}

	/**
	 * Returns the Joda LocalTime text form, such as "14:30:00.000", or null when no arrival is
	 * later than now.
	 */
	public String getClosestArrivalTime(){
		// show the first bus arrival time
		// find next incoming bus
		for (LocalTime time : listOfArrivalToLocalityDirection) {
			// get current time
			LocalTime now = LocalTime.now();
			if (time.isAfter(now)){
				return time.toString();
			}
		}

		return null;
	}

	public LocalTime getClosestArrivalTimeLocalTime(){
		// show the first bus arrival time
		// find next incoming bus
		for (LocalTime time : listOfArrivalToLocalityDirection) {
			// get current time
			LocalTime now = LocalTime.now();
			if (time.isAfter(now)){
				return time;
			}
		}

		return null;
	}


	@Expose
	int idNotification;
	Handler handlerFollowBus;
	Runnable runnableFollowBus;
	/**
	 * The two thresholds are in seconds and are compared with getFollowBusTimeWaitingTime; timer
	 * is the polling interval in milliseconds.
	 */
	@Expose
	int time5min = 300;
	@Expose
	int time10min = 600;
	@Expose
	int timer = 5000;
	public void followBus(final Context context) {
		// init the boolean
		is5MinNotificationShown = false;
		is10MinNotificationShown = false;
		isBusLeftShown = false;

		// keep the time of the next arriving bus
		followBusArrivalTimeStr = getClosestArrivalTimeLocalTime().toString();

		// generate the id and save the data
		idNotification = FollowBusNotificationManager.idNotificationFollow++;
		final Long followBusId  = saveDataToRestore(context);

		// call handler to track the bus time waiting
		handlerFollowBus = new Handler();
		runnableFollowBus = new Runnable() {

			@Override
			public void run() {
				try {
					Log.i("BusArrival-Controller", "following bus route: "+routeId+" waiting time: "+getFollowBusTimeWaitingTime());
					// bus arrived or passed
					if (getFollowBusTimeWaitingTime() <= 0){
						FollowBusNotificationManager mananger = new FollowBusNotificationManager();
						mananger.generateNotificationForBusRoute(context, routeId+": should already left your bus stop. From "+from+" To "+to, followBusId, idNotification, true);

						// stop the runnable
						handlerFollowBus.removeCallbacks(runnableFollowBus);

						Logger.showLog("getFollowBusTimeWaitingTime() <= 0");
						return;
					} // bus around 5 min
					else if (getFollowBusTimeWaitingTime() < time5min){
						Logger.showLog("getFollowBusTimeWaitingTime() < time5min");
						// if the 5min notification not shown yet
						if (!is5MinNotificationShown){
							is5MinNotificationShown = true;
							FollowBusNotificationManager mananger = new FollowBusNotificationManager();
							mananger.generateNotificationForBusRoute(context, routeId+": less than 5 min. From "+from+" To "+to, followBusId, idNotification, false);
						}
					} // bus around 10 min
					else if (!is10MinNotificationShown && getFollowBusTimeWaitingTime() < time10min){
						Logger.showLog("!is10MinNotificationShown && getFollowBusTimeWaitingTime() < time10min");
						is10MinNotificationShown = true;
						FollowBusNotificationManager mananger = new FollowBusNotificationManager();
						mananger.generateNotificationForBusRoute(context, routeId+": less than 10 min. From "+from+" To "+to, followBusId, idNotification, false);
					}

					// run again the handler
					handlerFollowBus.postDelayed(runnableFollowBus, timer);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// A delay of 0 queues the first check at once on the looper of the thread that called
		// followBus.
		handlerFollowBus.postDelayed(runnableFollowBus, 0);
	}
	@Expose
	private boolean is5MinNotificationShown;
	@Expose
	private boolean is10MinNotificationShown;
	@Expose
	private boolean isBusLeftShown;

	/**
	 * Seconds until the followed arrival, negative once it has passed. For example, at 10:00:00 a
	 * saved time of 10:04:10 gives 250.
	 */
	public long getFollowBusTimeWaitingTime(){
		LocalTime now = LocalTime.now();

		Log.i("BusArrival-Controller", "followBusArrivalTime: "+followBusArrivalTimeStr);
		LocalTime followBusArrivalTime = LocalTime.parse(followBusArrivalTimeStr);

		Period period = new Period(now, followBusArrivalTime, PeriodType.dayTime());
		Log.i("BusArrival-Controller", "Follow duration.getMillis()"+period.toStandardDuration().getStandardSeconds());
		return period.toStandardDuration().getStandardSeconds();
	}

	public void unFollowBus(Context context) {
		// Only an instance that ran followBus has these set. Neither field is @Expose, so a
		// restored instance does nothing here.
		if (handlerFollowBus != null && runnableFollowBus != null){
			handlerFollowBus.removeCallbacks(runnableFollowBus);
			FollowBusController.deleteFollowBusWithId(context, followBusId);

			clearNotification(context);
		}
	}

	public void clearNotification(Context context){
		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the id assigned in followBus; on an instance where followBus never ran, this is 0.
		notificationManager.cancel(idNotification);
	}
}
