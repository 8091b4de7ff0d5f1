/*
 * Turns static Activity callbacks into calls on UnityGooglePlayBillingBridge for the billing
 * plugin. onCreate initializes the bridge with Unity's current activity. The start, stop, pause,
 * resume, restart and destroy callbacks call the matching bridge methods, and onActivityResult
 * passes its arguments through unchanged. The remaining callbacks do nothing, and the key handlers
 * report events as not handled.
 */
package com.pelmeto.googleplaybilling;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class PelmetoGooglePlayBillingActivity {
	
	private static final String TAG = "PelmetoGooglePlayBillingActivity";
	
	
	//
    // Following code are methods from base Android Activity class
    // (without the super() calls since that wouldn't work in bridge class)
	
	public static void onConfigurationChanged(Configuration newConfig) {
	}
	
	public static void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		// There is no request-code check here, so every activity result reaches the bridge,
		// whichever component started the request.
		UnityGooglePlayBillingBridge.OnActivityResult(requestCode, responseCode, data);
	}
	
	public static void onBackPressed() {
	}
	
	public static void onNewIntent(Intent intent) {
	}

	public static void onPause() {
		UnityGooglePlayBillingBridge.OnPause();
	}
	
	public static void onRestart() {
		UnityGooglePlayBillingBridge.OnRestart();
	}
	
	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}
	
	public static void onResume() {
		UnityGooglePlayBillingBridge.OnResume();
	}
	
	public static void onSaveInstanceState(Bundle savedInstanceState) {
	}

	public static void onStart() {
		UnityGooglePlayBillingBridge.OnStart();
	}

	public static void onStop() {
		UnityGooglePlayBillingBridge.OnStop();
	}
	
	public static void onDestroy() {
		UnityGooglePlayBillingBridge.OnDestroy();
	}

	public static void onCreate(Bundle savedInstanceState) {
		// The saved Bundle is ignored. The activity comes from UnityPlayer.currentActivity because
		// these static callbacks are not given one.
		UnityGooglePlayBillingBridge.Initialize(UnityPlayer.currentActivity);
	}
	
	/**
	 * Returning false reports the key event as not handled.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
	}
}
