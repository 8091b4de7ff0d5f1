/*
 * Receives Android Activity callbacks as static methods for the Flurry plugin side. Most callbacks
 * only log their own name, and a few do nothing at all. onActivityResult also stores the latest
 * request and response codes in static fields, and ResetRequestResponseCodes sets both back to -1.
 * Every log call ends in the three-argument LogMessage, which writes a Log.d entry whatever
 * verbose flag is passed.
 */
package com.pelmeto.flurry;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

public class PelmetoFlurryActivity {

	protected static boolean VerboseLogging = true;
	protected static String TAG = "PelmetoFlurryActivity";
	/**
	 * -1 means no activity result has been recorded since startup or since the last
	 * ResetRequestResponseCodes call.
	 */
	protected static int RequestCode = -1;
	protected static int ResponseCode = -1;
	
	public static void ResetRequestResponseCodes()
	{
		RequestCode = -1;
		ResponseCode = -1;
	}
	
	public static void SetVerboseLogging(boolean verbose)
	{
		VerboseLogging = verbose;
	}
	
	/**
	 * Uses the class TAG, so messages routed here from UnityFlurryBridge also appear under
	 * "PelmetoFlurryActivity".
	 */
	public static void LogMessage(String msg, boolean verbose)
	{
		LogMessage(TAG, msg, verbose);
	}
	
	public static void LogMessage(String msg)
	{
		LogMessage(msg, false);
	}
	
	/**
	 * The verbose argument does not change the output: every message is written at debug level
	 * under the given tag.
	 */
	public static void LogMessage(String tag, String msg, boolean verbose)
	{
		Log.d(tag, msg);
	}
	
	//
    // Following code are methods from base Android Activity class
    // (without the super() calls since that wouldn't work in bridge class)
	
	public static void onConfigurationChanged(Configuration newConfig) {
		LogMessage("onConfigurationChanged");
	}
	
	public static void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		LogMessage("onActivityResult");
		// %d prints the int in decimal, so a request code of 1234 logs as "\trequest     1234".
		LogMessage("\trequest     " + String.format("%d", requestCode));
		LogMessage("\tresponse    " + String.format("%d", responseCode));
		
		// Only the most recent result is kept; a later onActivityResult overwrites both codes.
		RequestCode = requestCode;
		ResponseCode = responseCode;
	}
	
	public static void onBackPressed() {
	}
	
	public static void onCreate(Bundle savedInstanceState) {
	}
	
	/**
	 * Returning false reports the key event as not handled.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		LogMessage("onKeyDown");
		return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		LogMessage("onKeyUp");
		return false;
	}
	
	public static void onNewIntent(Intent intent) {
		LogMessage("onNewIntent");
	}
	
	public static void onPause() {
		LogMessage("onPause");
	}
	
	public static void onRestart() {
		LogMessage("onRestart");
	}
	
	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		LogMessage("onRestoreInstanceState");
	}
	
	public static void onResume() {
	}
	
	public static void onSaveInstanceState(Bundle savedInstanceState) {
		LogMessage("onSaveInstanceState");
	}

	public static void onStart() {
		LogMessage("onStart");
	}

	public static void onStop() {
		LogMessage("onStop");
	}
	
	public static void onDestroy() {
		LogMessage("onDestroy");
	}
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		LogMessage("onWindowFocusChanged");
	}
}
