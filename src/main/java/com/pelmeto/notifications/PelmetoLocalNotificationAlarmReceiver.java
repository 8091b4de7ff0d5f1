package com.pelmeto.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Target of the broadcast PendingIntents built by ScheduleLocalNotification, so alarms are
 * delivered here.
 */
public class PelmetoLocalNotificationAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = "PelmetoLocalNotificationAlarmReceiver";
	private static final String NOTIFICATION_SMALL_ICON_DEFAULT_NAME = "notification_small_icon_default";
	
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
