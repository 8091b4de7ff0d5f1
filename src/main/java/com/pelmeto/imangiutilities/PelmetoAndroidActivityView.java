/*
 * Shows and dismisses a spinner progress dialog over Unity's current Activity and keeps it in a
 * static field, so at most one stays on screen. The public methods post work to the UI thread with
 * runOnUiThread, and the Internal methods do the dialog work there.
 */
package com.pelmeto.imangiutilities;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;

public class PelmetoAndroidActivityView {
    /**
     * Read and written only inside the Internal methods, which run on the UI thread, so no locking
     * is used.
     */
    private static ProgressDialog CurrentProgressDialog = null;
	
	protected static void InternalShowActivityProgressDialog(String title, String message, float dimAmount, boolean blockTouches, boolean canCancel) {
		Log.d("PelmetoAndroidActivityView", "InternalShowActivityProgressDialog Entry!!");
 		
        // Dismiss any dialog that is already showing
        if (CurrentProgressDialog != null) {
            // Dismissing first means a second show call replaces the spinner instead of stacking
            // dialogs.
            CurrentProgressDialog.dismiss();
            CurrentProgressDialog = null;
            Log.d("PelmetoAndroidActivityView", "Dismissed Dialog!!");
        }

        // The true argument makes the dialog indeterminate, and canCancel decides whether Back can
        // close it.
        CurrentProgressDialog = ProgressDialog.show(UnityPlayer.currentActivity, title, message, true, canCancel);
        CurrentProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        CurrentProgressDialog.setCanceledOnTouchOutside(false);

        // Only the sign of dimAmount matters here. For example, 0.3 and 0.9 both just turn dimming
        // on, and 0 or below turns it off.
        if( dimAmount <= 0.0f ){
            CurrentProgressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            CurrentProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        CurrentProgressDialog.show();
	}
	
	public static void ShowActivityProgressDialog(final String title, final String message, final float dimAmount, final boolean blockTouches, final boolean canCancel) {
		Log.d("PelmetoAndroidActivityView", "ShowActivityProgressDialog Entry!!! Preparing for runOnUiThread");
		
	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	    {
	      @Override
	      public void run() 
	      {
	    	  InternalShowActivityProgressDialog(title, message, dimAmount, blockTouches, canCancel);
	      }
	    });
	}
	
	
	
	protected static void InternalDismissActivityView(boolean animated) { 
    Log.d("PelmetoAndroidActivityView", "InternalDismissActivityView Entry!!");
    // The null check makes repeated dismiss calls, or a dismiss with nothing shown, do nothing.
    if (CurrentProgressDialog != null) {
			CurrentProgressDialog.dismiss();
			CurrentProgressDialog = null;
		}
	}
	
	public static void DismissActivityView(final boolean animated) {

	    UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	    {
	      @Override
	      public void run() 
	      {
	    	  InternalDismissActivityView(animated);
	      }
	    });
	}

}
