/*
 * Static lifecycle hooks that log every callback at debug level under one tag and forward most of
 * them to UnityAndroidLocalNotificationsBridge. onCreate hands the bridge the current Unity
 * activity, so it can capture a notification that launched the app. onNewIntent lets the bridge
 * capture a notification tapped while the app is already running. The back, configuration,
 * instance-state, window-focus and key hooks only log.
 */
package com.pelmeto.notifications;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class PelmetoLocalNotificationsActivity {
	
	private static final String TAG = "PelmetoLocalNotificationsActivity";
	
	public static void onActivityResult(int requestCode, int responseCode, Intent data) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onActivityResult");
		
		UnityAndroidLocalNotificationsBridge.OnActivityResult(requestCode, responseCode, data);
	}
	
	public static void onBackPressed() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onBackPressed");
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onConfigurationChanged");
	}
	
	public static void onCreate(Bundle savedInstanceState) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onCreate");
		// Calls toString on UnityPlayer.currentActivity, so the activity must already be set when
		// this hook runs.
		Log.d(PelmetoLocalNotificationsActivity.TAG, "Current activitiy = " + UnityPlayer.currentActivity.toString());
		
		// The bridge keeps the first activity it is given; a later onCreate still re-reads that
		// stored activity's intent.
		UnityAndroidLocalNotificationsBridge.Initialize(UnityPlayer.currentActivity);
	}
	
	public static void onDestroy() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onDestroy");
		
		UnityAndroidLocalNotificationsBridge.OnDestroy();
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onKeyDown");
		
		// Always false, so key events are never reported as handled here.
		return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onKeyUp");
		
		return false;
	}
	
	public static void onNewIntent(Intent intent) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onNewIntent");
	
		// Without this forward, a notification tapped while the activity is running would not
		// replace the stored launch bundle.
		UnityAndroidLocalNotificationsBridge.OnNewIntent(intent);
	}
	
	public static void onPause() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onPause");
		
		UnityAndroidLocalNotificationsBridge.OnPause();
	}

	public static void onRestart() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onRestart");
		
		UnityAndroidLocalNotificationsBridge.OnRestart();
	}
	
	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onRestoreInstanceState");
	}
	
	public static void onResume() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onResume");
		
		UnityAndroidLocalNotificationsBridge.OnResume();
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onSaveInstanceState");		
	}
	
	public static void onStart() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onStart");
		
		UnityAndroidLocalNotificationsBridge.OnStart();
	}

	public static void onStop() {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onStop");
		
		UnityAndroidLocalNotificationsBridge.OnStop();
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		Log.d(PelmetoLocalNotificationsActivity.TAG, "onWindowFocusChanged");
	}
}
