/*
 * Static hooks that mirror Activity lifecycle callbacks. Each hook logs its own name through
 * LogMessage, which writes at debug level only when VerboseLogging is on or the caller forces it.
 * onActivityResult keeps the last request and response codes in static fields, and
 * ResetRequestResponseCodes sets both back to -1. When the window-focus flag is set,
 * onWindowFocusChanged searches the current Unity activity's content view for the UnityPlayer
 * view. It resumes that view when the window gains focus and pauses it when focus is lost. All
 * state is static, so every caller shares it.
 */
package com.pelmeto.imangiutilities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.unity3d.player.UnityPlayer;

public class PelmetoUtilitiesActivity {	
	protected static String TAG = "PelmetoUtilitiesActivity";
	
	/**
	 * -1 means no result has been recorded since the last reset; onActivityResult overwrites both
	 * codes together.
	 */
	protected static int RequestCode = -1;
	protected static int ResponseCode = -1;
	
	/**
	 * Off by default; onWindowFocusChanged reads it through GetEnableWindowFocusHack each time it
	 * runs, so a change takes effect on the next focus event.
	 */
	protected static boolean EnableWindowFocusHack = false;
	
	/**
	 * Off by default, so the one-argument LogMessage calls, which every lifecycle hook here uses,
	 * write nothing until this is enabled.
	 */
	protected static boolean VerboseLogging = false;		
	
	public static boolean GetEnableWindowFocusHack() {
		return EnableWindowFocusHack;
	}
	
	/**
	 * Uses TAG and does not force output, so the message appears only with verbose logging on.
	 */
	public static void LogMessage(String message) {
		PelmetoUtilitiesActivity.LogMessage(message, false);
	}
	
	/**
	 * alwaysLog bypasses the verbose switch for a single message; either way the output goes to
	 * the debug level.
	 */
	public static void LogMessage(String tag, String message, boolean alwaysLog) {
    	if(PelmetoUtilitiesActivity.VerboseLogging || alwaysLog) {
    		Log.d(tag, message);
    	}
    }
    
    public static void LogMessage(String message, boolean alwaysLog) {
    	PelmetoUtilitiesActivity.LogMessage(PelmetoUtilitiesActivity.TAG, message, alwaysLog);
    }
    
    public static void ResetRequestResponseCodes() {
    	PelmetoUtilitiesActivity.RequestCode = -1;
    	PelmetoUtilitiesActivity.ResponseCode = -1;
    }	
	
	public static void SetEnableWindowFocusHack(boolean enable) {
		EnableWindowFocusHack = enable;
	}
	
	public static void SetVerboseLogging(boolean enable) {
		PelmetoUtilitiesActivity.VerboseLogging = enable;
	}
	
	// Depth-first search of the view hierarchy for the UnityPlayer view
	private static UnityPlayer findUnityPlayerView(View root) {
		// A match on the root ends the search before any children are visited.
		if(root instanceof UnityPlayer) {
			return (UnityPlayer)root;
		}
		else if(root instanceof ViewGroup) {
			// Children are visited in index order, and the first subtree that yields a player ends
			// the loop. If two players exist, the one earlier in the tree wins; null comes back
			// only after every branch has been searched.
			for(int ix = 0; ix < ((ViewGroup)root).getChildCount(); ix++) {
				UnityPlayer unityPlayerView = PelmetoUtilitiesActivity.findUnityPlayerView(((ViewGroup)root).getChildAt(ix));
				if(unityPlayerView != null) {
					return unityPlayerView;
				}
			}
		}
	
		return null;
	}
	
	public static void onActivityResult(int requestCode, int responseCode, Intent data) {
		PelmetoUtilitiesActivity.LogMessage("onActivityResult");
		PelmetoUtilitiesActivity.LogMessage("\trequest     " + String.format("%d", requestCode));
		PelmetoUtilitiesActivity.LogMessage("\tresponse    " + String.format("%d", responseCode));
		
		// The values stay until the next result arrives or ResetRequestResponseCodes restores -1.
		PelmetoUtilitiesActivity.RequestCode = requestCode;
		PelmetoUtilitiesActivity.ResponseCode = responseCode;
	}
	
	public static void onBackPressed() {
		PelmetoUtilitiesActivity.LogMessage("onBackPressed");
	}
	
	public static void onConfigurationChanged(Configuration newConfig) {
		PelmetoUtilitiesActivity.LogMessage("onConfigurationChanged");
	}
	
	public static void onCreate(Bundle savedInstanceState) {
		PelmetoUtilitiesActivity.LogMessage("onCreate");
	}
	
	public static void onDestroy() {
		PelmetoUtilitiesActivity.LogMessage("onDestroy");
	}
	
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		PelmetoUtilitiesActivity.LogMessage("onKeyDown");
		// Always false, so this hook never reports the key as handled.
		return false;
	}
	
	public static boolean onKeyUp(int keyCode, KeyEvent event) {
		PelmetoUtilitiesActivity.LogMessage("onKeyUp");
		return false;
	}
	
	public static void onNewIntent(Intent intent) {
		PelmetoUtilitiesActivity.LogMessage("onNewIntent");
	}
	
	public static void onPause() {
		PelmetoUtilitiesActivity.LogMessage("onPause");
	}
	
	public static void onRestart() {
		PelmetoUtilitiesActivity.LogMessage("onRestart");
	}
	
	public static void onRestoreInstanceState(Bundle savedInstanceState) {
		PelmetoUtilitiesActivity.LogMessage("onRestoreInstanceState");
	}
	
	public static void onResume() {
		PelmetoUtilitiesActivity.LogMessage("onResume");
	}
	
	public static void onSaveInstanceState(Bundle outState) {
		PelmetoUtilitiesActivity.LogMessage("onSaveInstanceState");
	}
	
	public static void onStart() {
		PelmetoUtilitiesActivity.LogMessage("onStart");
	}
	
	public static void onStop() {
		PelmetoUtilitiesActivity.LogMessage("onStop");
	}	
	
	public static void onWindowFocusChanged(boolean hasFocus) {
		PelmetoUtilitiesActivity.LogMessage("onWindowFocusChanged");
		
		// Optionally resumes/pauses the UnityPlayer view as window focus changes
		if(GetEnableWindowFocusHack()) {
			// Starts from the activity's content frame, which requires UnityPlayer.currentActivity
			// to be set at this point.
			View rootView = UnityPlayer.currentActivity.findViewById(android.R.id.content);
			// Both failure paths log only under verbose logging and leave the player untouched.
			if(rootView == null) {
				PelmetoUtilitiesActivity.LogMessage("onWindowFocusChanged: Failed to find rootView...");
				return;
			}
			
			UnityPlayer unityPlayerView = PelmetoUtilitiesActivity.findUnityPlayerView(rootView);
			if(unityPlayerView == null) {
				PelmetoUtilitiesActivity.LogMessage("onWindowFocusChanged: Failed to find UnityPlayer...");
				return;
			}
						
			// No previous state is kept, so two focus events of the same kind call resume or pause
			// twice.
			if(hasFocus) {
				unityPlayerView.resume();
			}
			else {
				unityPlayerView.pause();
			}
		}
	}
}
