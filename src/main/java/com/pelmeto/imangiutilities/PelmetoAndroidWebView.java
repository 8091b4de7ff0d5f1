package com.pelmeto.imangiutilities;

import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

/**
 * Static entry point for showing a web page from Unity.
 */
public class PelmetoAndroidWebView
{
	private static final String TAG = "PelmetoAndroidWebView";
	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: ShowWebPage
	//
	// Opens the given URL in an PelmetoAndroidWebViewActivity on the UI thread
	//
	// Parameters: 
	// 	[in] String launchUrl -					URL to load
	// 	[in] boolean showNavigationControls -	Whether to show the back/forward buttons
	///////////////////////////////////////////////////////////////////////////////////////////
	public static void ShowWebPage(final String launchUrl, final boolean showNavigationControls)
	{
		Log.d(TAG, "ShowWebPage Entry!!! Preparing for runOnUiThread");
						
    	// Posted to the UI thread because callers may be on Unity's thread. The extras keys must
    	// match the ones PelmetoAndroidWebViewActivity reads in onCreate.
    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
    	{
            public void run() 
        	{  
            	Intent i = new Intent(UnityPlayer.currentActivity, PelmetoAndroidWebViewActivity.class);
            	i.putExtra(PelmetoAndroidWebViewActivity.LAUNCH_URL, launchUrl);
            	i.putExtra(PelmetoAndroidWebViewActivity.SHOW_NAVIGATION_CONTROLS, showNavigationControls);
            	
        		UnityPlayer.currentActivity.startActivity(i);
        	}	            	            	 
    	});
		
	}
}
