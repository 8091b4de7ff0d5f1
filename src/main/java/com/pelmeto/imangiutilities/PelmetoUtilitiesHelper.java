/*
 * Static helpers built on the activity that Unity holds in UnityPlayer.currentActivity. They cover
 * package name and version code lookups, a private SharedPreferences file named after the package,
 * a UI-thread check, and a restart that schedules the launch activity and then ends the process.
 * Each call reads currentActivity at that moment, so an activity must already be set.
 */
package com.pelmeto.imangiutilities;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.pelmeto.plugincore.PelmetoPluginAndroidHelpers;
import com.unity3d.player.UnityPlayer;

public class PelmetoUtilitiesHelper {

	public static String GetAppPackageName() {
		// Logs the activity's package name at error level on every call, then returns the plugin
		// core's value rather than the logged one.
		Log.e("PelmetoUtilitiesHelper", UnityPlayer.currentActivity.getPackageName());
		return PelmetoPluginAndroidHelpers.GetAppPackageName();
	}
		
	public static int GetAppVersionCode() {
		// Stays 0 if the package lookup fails, so callers get 0 instead of an exception.
		int versionCode = 0;
		
		Activity parentActivity = UnityPlayer.currentActivity;
		String packageName = parentActivity.getPackageName();
		
		try {
            PackageInfo packageInfo = parentActivity.getPackageManager().getPackageInfo(packageName, 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("GetGameVersionCode", "Weird, couldn't find package info for our bundle name");
        }

        return versionCode;
	}
	
	public static SharedPreferences GetSharedPreferences() {
		Activity parentActivity = UnityPlayer.currentActivity;
		// The file name is the package name with private mode, so every caller in the app shares
		// one preferences file.
		return parentActivity.getSharedPreferences(parentActivity.getPackageName(), Activity.MODE_PRIVATE);
	}
	
	// Returns true if this method was called from the UI thread, otherwise false.
	public static boolean IsUiThread() { 
	    return Looper.getMainLooper().getThread() == Thread.currentThread();
	}
	
	// Schedules the launch activity to start shortly and exits the process
	public static void Restart() {
		try {
		    PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
		    if (pm != null) {
		        Intent mStartActivity = pm.getLaunchIntentForPackage(UnityPlayer.currentActivity.getPackageName());
		        if (mStartActivity != null) {
		            // CLEAR_TOP clears any activities above the launch activity if it is still in
		            // the task when the intent is delivered.
		            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            // Fixed request code; with FLAG_CANCEL_CURRENT, an earlier PendingIntent with
		            // this code is cancelled and replaced instead of reused.
		            int mPendingIntentId = 223344;
		            PendingIntent mPendingIntent = PendingIntent.getActivity(UnityPlayer.currentActivity, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		            AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		            // The RTC alarm fires 100 ms after now without waking the device; exiting
		            // right after lets the alarm start the app in a new process.
		            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		            System.exit(0);
		        } else {
		            Log.e("Restart","Restart failed: No launch intent for the given context");
		        }
		    } else {
		        Log.e("Restart","Restart failed: Package manager null");
		    }
		} catch (Exception ex) {
		    // Any failure is only logged, and the process keeps running.
		    Log.e("Restart", "Restart failed due to exception: " + ex.getMessage());
		}		
	
	}
	
}
