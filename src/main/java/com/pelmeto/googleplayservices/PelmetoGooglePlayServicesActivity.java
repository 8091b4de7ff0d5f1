/*
 * Static hooks that mirror an Android activity's lifecycle and input callbacks, meant to be called
 * from the activity hosting the Unity player. Only onCreate, onStart and onStop do any work, and
 * each hands off to UnityGooglePlayServicesBridge. Every other hook is empty, or returns false for
 * key events.
 */
package com.pelmeto.googleplayservices;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

public class PelmetoGooglePlayServicesActivity {

	private static final String TAG = "PelmetoGooglePlayServicesActivity";

	protected static int RequestCode = -1;
	protected static int ResponseCode = -1;

	public static void ResetRequestResponseCodes() {
	}

	public static void onActivityResult(int requestCode, int responseCode, Intent data) {
	}

	public static void onBackPressed() {
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onCreate(Bundle savedInstanceState) {
		// The bridge gets the activity Unity exposes statically, so this hook needs no Activity
		// argument of its own.
		UnityGooglePlayServicesBridge.Initialize(UnityPlayer.currentActivity);
	}

	public static void onDestroy() {
	}

	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		// Like Activity.onKeyDown, false means the key was not handled here.
		return false;
	}

	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	public static void onNewIntent(Intent newIntent) {
	}

	public static void onPause() {
	}
	
	public static void onResume() {
	}

	public static void onRestart() {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onSaveInstanceState(Bundle savedInstanceState) {
	}

	public static void onStart() {
		// This and onStop forward the start and stop events to the bridge.
		UnityGooglePlayServicesBridge.OnStart();
	}

	public static void onStop() {
		// Pairs with the OnStart call in onStart.
		UnityGooglePlayServicesBridge.OnStop();
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
	}

}
