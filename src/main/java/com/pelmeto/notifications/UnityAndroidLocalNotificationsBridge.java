/*
 * Static bridge that schedules and cancels local notification alarms and keeps the data of the
 * notification that opened the app. Initialize records the activity whose context all later calls
 * use, and OnNewIntent replaces the launch bundle when a notification intent arrives.
 * ScheduleLocalNotification validates its input, picks an alarm id from a pool of 64 tracked in
 * SharedPreferences, and sets an RTC_WAKEUP alarm that delivers to
 * PelmetoLocalNotificationAlarmReceiver. CancelAllPendingNotifications walks the same ids.
 * GetLaunchLocalNotification packs the stored bundle's JSON data and title into a JSON string.
 */
package com.pelmeto.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pelmeto.imangiutilities.PelmetoUtilitiesHelper;
import com.pelmeto.plugincore.PelmetoPluginAndroidHelpers;
import com.pelmeto.plugincore.PelmetoPluginJsonHelper;

import java.util.HashMap;

public class UnityAndroidLocalNotificationsBridge {
	
	private static final String TAG = "UnityAndroidLocalNotificationsBridge";
	
	/**
	 * Serves only as the run-once marker in Initialize; nothing in this class reads the instance
	 * itself.
	 */
	protected static UnityAndroidLocalNotificationsBridge _instance = null;
	/**
	 * Set only by the first Initialize call; scheduling and cancelling dereference it, so
	 * Initialize must run before them.
	 */
	protected static Activity ParentActivity = null;
	
	public static final String PELMETO_LOCAL_NOTIFICATION_MANAGER_GO = "PelmetoLocalNotificationManager";
	/**
	 * Kept in the package-named preferences file from PelmetoUtilitiesHelper, so the count
	 * survives process restarts.
	 */
	public static final String KEY_PELMETO_NOTIFY_ALARM_COUNT = "PelmetoLocalNotificationAlarmScheduledCount";
	/**
	 * Alarm ids run from 0 to 63; the stored count is the highest id handed out.
	 */
	public static final int MAX_NOTIFICATION_ALARM_ID = 64;
	
	/**
	 * Null until a notification intent has been seen at launch or through OnNewIntent;
	 * GetLaunchLocalNotification reads it.
	 */
	protected static Bundle LaunchLocalNotificationBundle = null;
	protected static boolean DebugLogEnabled = true;
	
	public UnityAndroidLocalNotificationsBridge() {
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "CONSTRUCTOR!!!!");
	}
	
	public static void Initialize(Activity parentActivity) {
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "Initialize: " + parentActivity.toString());
		
		// A later call with a different activity keeps the first activity but still inspects its
		// intent below.
		if (UnityAndroidLocalNotificationsBridge._instance == null) {
			Log.d(UnityAndroidLocalNotificationsBridge.TAG, "Calling constructor...");
			UnityAndroidLocalNotificationsBridge._instance = new UnityAndroidLocalNotificationsBridge();
			UnityAndroidLocalNotificationsBridge.ParentActivity = parentActivity;
		}
		
		if (UnityAndroidLocalNotificationsBridge.ParentActivity != null) {
			Intent parentActivityIntent = UnityAndroidLocalNotificationsBridge.ParentActivity.getIntent();			
			Log.d(UnityAndroidLocalNotificationsBridge.TAG, "Dumping launch activity intent");
			PelmetoPluginAndroidHelpers.DumpIntentInfoToLog(Log.DEBUG, UnityAndroidLocalNotificationsBridge.TAG,  parentActivityIntent);
			
			// The marker check implies the intent has extras; the clone is stored so the data
			// outlives the intent.
			if (parentActivityIntent != null && PelmetoLocalNotificationsHelper.IsLocalNotificationIntent(parentActivityIntent)) {
				Log.d(UnityAndroidLocalNotificationsBridge.TAG, "local_notification received!!");
				Bundle intentExtras = parentActivityIntent.getExtras();
				UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle = (Bundle)intentExtras.clone();
			}
		}
	}
	
	public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public static void OnDestroy() {
		
	}
	
	// Called from PelmetoLocalNotificationsActivity.onNewIntent
	public static void OnNewIntent(Intent newIntent) {
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "OnNewIntent");
		PelmetoPluginAndroidHelpers.DumpIntentInfoToLog(Log.DEBUG, UnityAndroidLocalNotificationsBridge.TAG, newIntent);
			
		if (newIntent != null && PelmetoLocalNotificationsHelper.IsLocalNotificationIntent(newIntent)) {
			Log.d(UnityAndroidLocalNotificationsBridge.TAG, "local_notification received!!");
			Bundle intentExtras = newIntent.getExtras();
			// A newer notification intent overwrites the stored bundle, while intents without the
			// marker leave it as it was.
			UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle = (Bundle)intentExtras.clone();
		}
	}
	
	public static void OnPause() {
		
	}

	public static void OnRestart() {
		
	}
	
	// Called from PelmetoLocalNotificationsActivity.onResume
	public static void OnResume() {
	}
	
	// Called from PelmetoLocalNotificationsActivity.onStart
	public static void OnStart() {
		
	}
	
	// Called from PelmetoLocalNotificationsActivity.onStop
	public static void OnStop() {
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "OnStop");
	}
	
	static void CancelAllDeliveredNotifications() {
		NotificationManager notificationManager = (NotificationManager)UnityAndroidLocalNotificationsBridge.ParentActivity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes notifications already on screen; alarms that have not fired are left alone.
		notificationManager.cancelAll();
	}
	
	// Cancels the alarm of every id handed out, then clears the stored count so ids start at 0 again
	static void CancelAllPendingNotifications() {
		SharedPreferences sharedPrefs = PelmetoUtilitiesHelper.GetSharedPreferences();
		// Reads -1 when nothing is stored, so the loop below runs zero times.
		int alarmScheduledCount = sharedPrefs.getInt(UnityAndroidLocalNotificationsBridge.KEY_PELMETO_NOTIFY_ALARM_COUNT, -1);
		AlarmManager alarmManager = (AlarmManager)UnityAndroidLocalNotificationsBridge.ParentActivity.getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this bare intent with the same component, plus
		// the alarm id as request code, matches each scheduled alarm.
		Intent receiverIntent = new Intent(UnityAndroidLocalNotificationsBridge.ParentActivity, PelmetoLocalNotificationAlarmReceiver.class);
		
		// The loop includes the stored count itself; for example, a stored 5 cancels ids 0 through
		// 5.
		for (int alarmId = 0; alarmId <= alarmScheduledCount; alarmId++) {
			alarmManager.cancel(PendingIntent.getBroadcast(UnityAndroidLocalNotificationsBridge.ParentActivity, 
					alarmId, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		
		// Removing the key makes the next schedule start again at id 0.
		sharedPrefs.edit().remove(UnityAndroidLocalNotificationsBridge.KEY_PELMETO_NOTIFY_ALARM_COUNT).commit();
	}
	
	// Gets the full notification json data associated with the launch/open local notification
	static String GetLaunchLocalNotification() {				
		// Stays empty when there is no bundle or the bundle lacks the full JSON key.
		String resultJson = "";
				
		boolean launchNotifyBundleExists = 
				(UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle != null);
		
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "GetLaunchLocalNotification has bundle:" + (launchNotifyBundleExists ? "true" : "false"));
		if (UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle == null) {		
			Log.d(UnityAndroidLocalNotificationsBridge.TAG, "No Launch Notification data found");
		}
		else {
			if (UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle.containsKey(
				PelmetoLocalNotificationKeys.AndroidPluginKeys.FULL_NOTIFY_JSON_DATA)) {
				
				String fullNotifyJsonData = UnityAndroidLocalNotificationsBridge.GetStringOrDefaultFromBundle(
						UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle, 
						PelmetoLocalNotificationKeys.AndroidPluginKeys.FULL_NOTIFY_JSON_DATA,
						"");
				
				// A missing title becomes an empty string instead of being left out.
				String launchNotifyTitleString = UnityAndroidLocalNotificationsBridge.GetStringOrDefaultFromBundle(
						UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle, 
						PelmetoLocalNotificationKeys.AndroidPluginKeys.TITLE,
						"");
				
				// The result is a JSON object with two keys, launchFullNotifyJsonString and
				// launchNotifyTitleString.
				HashMap<String, String> launchNotifyDataMap = new HashMap<String, String>();
				launchNotifyDataMap.put("launchFullNotifyJsonString", fullNotifyJsonData);
				launchNotifyDataMap.put("launchNotifyTitleString", launchNotifyTitleString);
					
				resultJson = PelmetoPluginJsonHelper.toJsonStringSafe(launchNotifyDataMap);
			}
			else {
				Log.e(UnityAndroidLocalNotificationsBridge.TAG, "Not notify full json key was found in a delivered launch local notification bundle!");
			}
		}
										
		return resultJson;
	}
	
	static String GetStringOrDefaultFromBundle(Bundle inBundle, String inBundleKey, String defaultString) {
		// Bundle.getString returns the default when the key is absent or holds no String.
		return inBundle.getString(inBundleKey, defaultString);
	}
	
	// Schedules a local notification alarm with Android, returns true if it was scheduled
	static boolean ScheduleLocalNotification(long triggerTimeUtcMillis, int repeatIntervalType, int inNotifyId, String inTitle, String inBody, String inFullNotifyJsonData) {
		Log.d(UnityAndroidLocalNotificationsBridge.TAG, "ScheduleLocalNotification string:(" + inFullNotifyJsonData + ")");
		
		boolean result = false;
		
		// Reject stuff in the past/present
		long timeNowUtcMillis = System.currentTimeMillis();
		// Equal times are rejected too, so the trigger must be strictly later than the current
		// wall-clock time.
		if (triggerTimeUtcMillis <= timeNowUtcMillis) {
			Log.w(UnityAndroidLocalNotificationsBridge.TAG, "Tried to schedule notification with time right now or in past, this isn't supported. Notification will not be scheduled");
		}		
		// Reject invalid repeat intervals
		else if (CalendarRepeatInterval.IsValidValue(repeatIntervalType) == false) {
			Log.w(UnityAndroidLocalNotificationsBridge.TAG, "Invalid notification repeat interval specified:(" + repeatIntervalType + ") supports values are "
					+ CalendarRepeatInterval.MIN + " to " + CalendarRepeatInterval.MAX + ". notification will not be scheduled");
		}
		// Reject no text notifications
		else if (inBody == null || inBody.length() == 0) {
			Log.w(UnityAndroidLocalNotificationsBridge.TAG, "No notification body text was specified, will not schedule the notification");
		}
		else {
			// Fixup title
			boolean notifyTitleWasValid = (inTitle != null && inTitle.length() != 0);						
			if (notifyTitleWasValid == false) {
				// An empty or null title becomes the app name from the plugin core helper.
				inTitle = PelmetoPluginAndroidHelpers.GetAppName();
			}
			
			if (inFullNotifyJsonData == null || inFullNotifyJsonData.length() == 0) {
				Log.w(UnityAndroidLocalNotificationsBridge.TAG, "No notification json data specified, this is highly unusual but we will still schedule the notification");
			}
			
			// Debug show title/body
			Log.d(UnityAndroidLocalNotificationsBridge.TAG, "ScheduleLocalNotification inTitle:(" + inTitle + ") inBody:(" + inBody + ")");
			
			Intent receiverIntent = new Intent(UnityAndroidLocalNotificationsBridge.ParentActivity, PelmetoLocalNotificationAlarmReceiver.class);						
			// This marker survives into the launch intent through the receiver, so
			// IsLocalNotificationIntent recognises the tap.
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.PELMETO_INTENT_TYPE, PelmetoLocalNotificationKeys.INTENT_TYPE_LOCAL_NOTIFICATION);
			
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.TITLE, inTitle);
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.BODY, inBody);
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.FULL_NOTIFY_JSON_DATA, inFullNotifyJsonData);
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.REPEAT_INTERVAL_TYPE, repeatIntervalType);
								
			receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.NOTIFY_ID, inNotifyId);
			
			SharedPreferences sharedPrefs = PelmetoUtilitiesHelper.GetSharedPreferences();
			// A missing count reads as -1, so the first alarm gets id 0. With 63 stored the next
			// id is 64, so the first id whose one-shot alarm has fired is handed out again (the
			// receiver cancels its PendingIntent). With none free, the check below fails.
			int alarmScheduledCount = sharedPrefs.getInt(UnityAndroidLocalNotificationsBridge.KEY_PELMETO_NOTIFY_ALARM_COUNT, -1) + 1;
			// The scan runs only once the counter has reached 64. FLAG_NO_CREATE returns null for
			// an id with no live PendingIntent, and assigning that id ends the loop at the lowest
			// free id. For example, with ids 0 to 63 live except 5, the scan stops at 5.
			for (int alarmId = 0; alarmScheduledCount >= UnityAndroidLocalNotificationsBridge.MAX_NOTIFICATION_ALARM_ID && alarmId < UnityAndroidLocalNotificationsBridge.MAX_NOTIFICATION_ALARM_ID; alarmId++) {
				if (PendingIntent.getBroadcast(UnityAndroidLocalNotificationsBridge.ParentActivity, alarmId, receiverIntent, PendingIntent.FLAG_NO_CREATE) == null) {
					alarmScheduledCount = alarmId;
				}
			}
			// Still 64 or more means every id from 0 to 63 has a live PendingIntent.
			if (alarmScheduledCount >= UnityAndroidLocalNotificationsBridge.MAX_NOTIFICATION_ALARM_ID) {
				Log.e(UnityAndroidLocalNotificationsBridge.TAG, "ScheduleLocalNotification not scheduling notification with body (" + inBody + 
						") because too many notifications already scheduled");				
			}
			else {
				// The receiver reads this id back as the request code for the tap and re-arm
				// PendingIntents.
				receiverIntent.putExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.ALARM_ID, alarmScheduledCount);
			
				// Write alarm id back to shared prefs; a reused id keeps the highest one stored
				SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
				// For example, reusing id 5 while 63 is stored writes max(5, 63) = 63, so
				// CancelAllPendingNotifications still walks every id.
				sharedPrefsEditor.putInt(UnityAndroidLocalNotificationsBridge.KEY_PELMETO_NOTIFY_ALARM_COUNT, 
						Math.max(alarmScheduledCount, sharedPrefs.getInt(UnityAndroidLocalNotificationsBridge.KEY_PELMETO_NOTIFY_ALARM_COUNT, -1)));
				sharedPrefsEditor.commit();
				
				// The alarm id is the request code; FLAG_UPDATE_CURRENT puts this call's extras
				// into any matching PendingIntent.
				PendingIntent receiverIntentPending = PendingIntent.getBroadcast(UnityAndroidLocalNotificationsBridge.ParentActivity, 
						alarmScheduledCount,  receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				
				AlarmManager alarmManager = (AlarmManager)UnityAndroidLocalNotificationsBridge.ParentActivity.getSystemService(Context.ALARM_SERVICE);
				
				// Uses wall-clock UTC milliseconds and wakes the device; from API 19 on, set lets
				// the system deliver the alarm inexactly.
				alarmManager.set(AlarmManager.RTC_WAKEUP,  triggerTimeUtcMillis, receiverIntentPending);
					
				result = true;
			}					
		}
		
		return result;
	}	
}
