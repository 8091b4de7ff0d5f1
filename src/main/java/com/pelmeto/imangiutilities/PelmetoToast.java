package com.pelmeto.imangiutilities;

import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class PelmetoToast
{
	private final static String TAG = "PelmetoToast";
	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: ShowToast
	//
	// Shows a Toast displaying a message. It won't interrupt the foreground activity
	// and expires after a set amount of time so it won't stay on screen indefinitely
	//
	// Parameters: 
	// 	[in] message - The message to display
	// 	[in] shortLength - true for LENGTH_SHORT, false for LENGTH_LONG
	///////////////////////////////////////////////////////////////////////////////////////////
	public static void ShowToast(final String message, final boolean shortLength)
	{
		Log.d(TAG, "ShowToast - Preparing for runOnUiThread");
		
    	// A Toast must be made on a thread with a Looper, so it is posted to the UI thread. This
    	// method returns before the toast appears.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
    	{
            public void run() 
        	{  
        		Toast.makeText(UnityPlayer.currentActivity, message, shortLength ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        	}	            	            	 
    	});		
	}
	
	
}
