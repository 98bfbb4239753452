package com.welrelia.mauritiusbustracker.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welrelia.mauritiusbustracker.HomeFragmentActivity;
import com.welrelia.mauritiusbustracker.R;
import com.welrelia.mauritiusbustracker.utils.Logger;

/**
 * Posts the notifications of a followed bus.
 */
public class FollowBusNotificationManager {

	/**
	 * Next notification id, one per followed bus.
	 */
	public static int idNotificationFollow = 0;

	/**
	 * Tapping the notification opens HomeFragmentActivity with the extra followBusRouteId, whose
	 * onNewIntent shows the followed bus's details. busLeft marks the last notice: it is no longer
	 * ongoing.
	 */
	public void generateNotificationForBusRoute(Context context, String message, Long followBusId, int idNotification, boolean busLeft) {
		Intent intent = new Intent(context, HomeFragmentActivity.class);
		intent.putExtra("followBusRouteId", followBusId.longValue());
		// a running HomeFragmentActivity receives the intent in onNewIntent
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// the request code keeps one pending intent per followed bus
		PendingIntent pendingIntent = PendingIntent.getActivity(context, idNotification, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher2)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true)
				.setOngoing(!busLeft)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager =
				(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(idNotification, builder.build());

		Logger.showLog("notification " + idNotification + ": " + message);
	}
}
