/*
 * Reports whether an intent carries the marker extra that scheduled notification intents set, by
 * comparing its string value with INTENT_TYPE_LOCAL_NOTIFICATION.
 */
package com.pelmeto.notifications;

import android.content.Intent;

public class PelmetoLocalNotificationsHelper {
	public static boolean IsLocalNotificationIntent(Intent intent) {
		return (intent.hasExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.PELMETO_INTENT_TYPE) && intent.getStringExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.PELMETO_INTENT_TYPE).equals(PelmetoLocalNotificationKeys.INTENT_TYPE_LOCAL_NOTIFICATION));
	}
}
