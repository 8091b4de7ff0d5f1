/*
 * Broadcast receiver for the alarms that
 * UnityAndroidLocalNotificationsBridge.ScheduleLocalNotification sets. It turns the intent extras
 * into a posted notification. On Android O and later it first creates the notification channel,
 * which the channel-based builder there requires. The alarm id from the extras is the request code
 * for both the tap PendingIntent and the re-armed broadcast, so both stay tied to the bridge's id
 * slot.
 */
package com.pelmeto.notifications;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class PelmetoLocalNotificationAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "PelmetoLocalNotificationAlarmReceiver";
	/**
	 * Drawable resolved by name at runtime through getIdentifier, which returns 0 when no such
	 * resource exists.
	 */
	private static final String NOTIFICATION_SMALL_ICON_DEFAULT_NAME = "notification_small_icon_default";
	private static final String NOTIFICATION_CHANNEL_ID = "pelmeto_local_notifications";
	
	/**
	 * Posts the notification, opening the app's launch activity with the received extras, and sets
	 * a repeating alarm again one interval from now. A one-shot alarm's PendingIntent is cancelled,
	 * so ScheduleLocalNotification can hand out its id again.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(TAG, "onReceive");
		
		// Both ids fall back to 0 when the extra is absent.
		int notifyId = intent.getIntExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.NOTIFY_ID, 0);
		int alarmId = intent.getIntExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.ALARM_ID, 0);
		
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Copying every extra carries PELMETO_INTENT_TYPE into the launch intent, so the bridge's
		// IsLocalNotificationIntent check recognises the launch.
		launchIntent.putExtras(intent);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so a tap opens the app with this delivery's data.
		PendingIntent contentIntent = PendingIntent.getActivity(context, alarmId, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Runs on every delivery; creating a channel with an id that already exists does not
			// add a second channel.
			notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
		}
		else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getResources().getIdentifier(NOTIFICATION_SMALL_ICON_DEFAULT_NAME, "drawable", context.getPackageName()))
			.setContentTitle(intent.getStringExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.TITLE))
			.setContentText(intent.getStringExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.BODY))
			.setAutoCancel(true)
			.setContentIntent(contentIntent);
		// The notification id comes from the caller, so a later notification with the same id
		// replaces this one on screen.
		notificationManager.notify(notifyId, builder.build());
		
		int repeatIntervalType = intent.getIntExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.REPEAT_INTERVAL_TYPE, CalendarRepeatInterval.NO_REPEAT);
		if (CalendarRepeatInterval.IsRepeatingValue(repeatIntervalType)) {
			// Indexed by code minus MINUTE; for example, DAY (3) gives index 2, which is
			// DAY_OF_MONTH, and YEAR (6) gives index 5.
			final int[] calendarFields = { Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR };
			Calendar nextTrigger = Calendar.getInstance();
			// Counted from the moment of delivery, not from the scheduled time, so any delivery
			// delay carries into the next trigger.
			nextTrigger.add(calendarFields[repeatIntervalType - CalendarRepeatInterval.MINUTE], 1);
			
			// Reuses the received intent and alarmId, so the re-armed alarm keeps the same extras
			// and keeps its id slot busy.
			PendingIntent receiverIntentPending = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextTrigger.getTimeInMillis(), receiverIntentPending);
		}
		else {
			// FLAG_NO_CREATE returns the existing PendingIntent or null. Cancelling it makes the
			// bridge's free-id scan see null for this id again.
			PendingIntent firedAlarm = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_NO_CREATE);
			if (firedAlarm != null) {
				firedAlarm.cancel();
			}
		}
	}
}
