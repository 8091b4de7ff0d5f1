/*
 * String keys shared by scheduling, the alarm receiver and launch handling. AndroidPluginKeys
 * names the intent extras, and INTENT_TYPE_LOCAL_NOTIFICATION marks an intent as carrying a
 * notification. UnityPluginSharedKeys holds a second set of field names.
 */
package com.pelmeto.notifications;

public class PelmetoLocalNotificationKeys {
	/**
	 * Stored under PELMETO_INTENT_TYPE when scheduling; IsLocalNotificationIntent compares against
	 * this exact value.
	 */
	public static final String INTENT_TYPE_LOCAL_NOTIFICATION = "pelmeto_local_notification_intent";
	
	/**
	 * Although it is an inner class, it holds only compile-time constants, so no enclosing
	 * instance is needed to read them.
	 */
	public class AndroidPluginKeys {
		// Keys for extras data in intent related to local notifications
		public static final String TITLE = "pelmeto_notify_title";
		public static final String BODY = "pelmeto_notify_body";
		/**
		 * NOTIFY_ID is the caller's notification id, while ALARM_ID is the request-code slot 0 to
		 * 63 that the bridge assigns.
		 */
		public static final String NOTIFY_ID = "pelmeto_notify_id";
		public static final String ALARM_ID = "pelmeto_notify_alarm_id";
		public static final String REPEAT_INTERVAL_TYPE = "pelmeto_notify_repeat_interval_type";
		/**
		 * GetLaunchLocalNotification returns launch data only when this key is present in the
		 * stored bundle.
		 */
		public static final String FULL_NOTIFY_JSON_DATA = "pelmeto_notify_full_json_data";								
		public static final String EXTRAS_DATA = "pelmeto_notify_extras_data";
		public static final String PELMETO_INTENT_TYPE = "pelmeto_intent_type";							
	}
	
	public class UnityPluginSharedKeys {
		public static final String Category = "Category";
		public static final String Title = "Title";
		public static final String Body = "Body";
		public static final String AppIconBadgeNumber = "AppIconBadgeNumber";
		public static final String UtcTimeToDeliver = "UtcTimeToDeliver";
		public static final String RepeatInterval = "RepeatInterval";
		public static final String ExtrasData = "ExtrasData";
	}
}
