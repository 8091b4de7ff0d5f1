/*
 * Keeps, in a static field shared by the whole class, the activity that Initialize receives, and
 * logs it. The host activity calls one static method per Android lifecycle callback.
 */
package com.pelmeto.googleplaybilling;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * The billing side of the host activity: PelmetoGooglePlayBillingActivity hands it the activity
 * and its lifecycle.
 */
public class UnityGooglePlayBillingBridge {

	private static final String TAG = "UnityGooglePlayBillingBridge";

	/**
	 * This is null until Initialize runs. A later call replaces the stored activity, and
	 * subclasses and same-package code can read it.
	 */
	protected static Activity ParentActivity = null;

	public static void Initialize(Activity parentActivity) {
		Log.d(TAG, "Initialize: " + parentActivity);
		ParentActivity = parentActivity;
	}

	public static void OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public static void OnPause() {
	}

	public static void OnRestart() {
	}

	public static void OnResume() {
	}

	public static void OnStart() {
	}

	public static void OnStop() {
	}

	public static void OnDestroy() {
	}
}
