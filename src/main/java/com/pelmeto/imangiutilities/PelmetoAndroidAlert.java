package com.pelmeto.imangiutilities;

import android.util.Log;

import com.pelmeto.plugincore.PelmetoPluginHelper;
import com.unity3d.player.UnityPlayer;

public class PelmetoAndroidAlert {
	
	
	/**
	 * Combines the index and the button text, index first; for example 0 and "OK".
	 */
	protected static String BuildButtonResultStr(int buttonIndex, String buttonText){
		return PelmetoPluginHelper.StringFromArgs(Integer.toString(buttonIndex), buttonText);
	}
	
	protected static void InternalShowAlert(String title, String message, String buttons){
		// Parses the button list; no dialog is shown
		PelmetoPluginHelper.ArrayListFromString(buttons);
	}
	
	
	public static void ShowAlert(final String title, final String message, final String buttons) {
		Log.d("PelmetoAndroidAlert", "ShowAlert Entry!!! Preparing for runOnUiThread");
		
	    // Runs on the UI thread, as dialog work requires, even though InternalShowAlert currently
	    // only parses the buttons.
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
