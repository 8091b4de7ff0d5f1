package com.pelmeto.imangiutilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.pelmeto.plugincore.PelmetoPluginHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

public class PelmetoAndroidAlert {
	
	// The Unity GameObject we send button presses back to
	public static final String PELMETO_ANDROID_ALERT_MANAGER_GO = "PelmetoAndroidAlertManager";
	
	
	/**
	 * Combines the index and the button text, index first; for example 0 and "OK".
	 */
	protected static String BuildButtonResultStr(int buttonIndex, String buttonText){
		return PelmetoPluginHelper.StringFromArgs(Integer.toString(buttonIndex), buttonText);
	}
	
	/**
	 * Shows the first three buttons of the token string as positive, negative and neutral. A press
	 * sends BuildButtonResultStr of that button to the game.
	 */
	protected static void InternalShowAlert(String title, String message, String buttons){
		ArrayList<String> buttonList = PelmetoPluginHelper.ArrayListFromString(buttons);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
		builder.setTitle(title);
		builder.setMessage(message);
		
		for (int i = 0; i < buttonList.size() && i < 3; i++) {
			final String buttonResultStr = BuildButtonResultStr(i, buttonList.get(i));
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UnityPlayer.UnitySendMessage(PELMETO_ANDROID_ALERT_MANAGER_GO, "OnAlertButtonClicked", buttonResultStr);
				}
			};
			
			if (i == 0) {
				builder.setPositiveButton(buttonList.get(i), listener);
			}
			else if (i == 1) {
				builder.setNegativeButton(buttonList.get(i), listener);
			}
			else {
				builder.setNeutralButton(buttonList.get(i), listener);
			}
		}
		
		builder.show();
	}
	
	
	public static void ShowAlert(final String title, final String message, final String buttons) {
		Log.d("PelmetoAndroidAlert", "ShowAlert Entry!!! Preparing for runOnUiThread");
		
	    // Runs on the UI thread, as dialog work requires.
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	    {
	      @Override
	      public void run() 
	      {
	    	  InternalShowAlert(title, message, buttons);
	      }
	    });
	}
	
}
