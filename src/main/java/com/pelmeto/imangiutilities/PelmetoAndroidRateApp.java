package com.pelmeto.imangiutilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.util.Date;
import java.util.List;

/**
 * Rate-app prompt driven from Unity. Counters and flags live in SharedPreferences, so they survive
 * restarts. One shared instance serves every static entry point.
 */
public class PelmetoAndroidRateApp
{
	private static final String TAG = "PelmetoAndroidRateApp";
	
	/**
	 * Created lazily by the static entry points and never cleared afterwards.
	 */
	private static PelmetoAndroidRateApp RateAppInstance = null;
	
	// Defaults: prompt after 10 events and 10 hours
	private int EventsUntilPrompt = 10;
	private float HoursUntilPrompt = 10.0f;
	
	public static final String 	RATE_BUTTON_DEFAULT_TEXT		= "Yes, Rate It!";
	public static final String 	DECLINE_BUTTON_DEFAULT_TEXT	= "Don't Ask Again";
	public static final String 	REMIND_BUTTON_DEFAULT_TEXT		= "Remind Me Later";
	
	public static final String 	GOOGLE_PLAY_MARKET_WEB_TARGET_URI = "https://play.google.com/store/apps/details?id=%s";
	public static final String	GOOGLE_PLAY_MARKET_DEVICE_TARGET_URI = "market://details?id=%s";
	
	public static final String	AMAZON_APP_STORE_WEB_TARGET_URI = "http://www.amazon.com/gp/mas/dl/android?p=%s";
	public static final String	AMAZON_APP_STORE_DEVICE_TARGET_URI = "amzn://apps/android?p=%s";
	
	/**
	 * These strings are stored keys. Renaming one orphans the saved value and restarts that part
	 * of the tracking, so keep them exactly as spelled.
	 */
	public class PelmetoRateAppPrefKeys
	{
		public static final String 	CURRENT_VERSION_INT					= "PelmetoRateAppCurrentVersion";
		public static final String 	FIRST_USE_DATE_LONG					= "ImangeRateAppFirstUseDate";
		public static final String 	USE_COUNT_INT					= "PelmetoRateAppUseCount";
		public static final String 	EVENT_COUNT_INT					= "PelmetoRateAppEventCount";
		public static final String 	RATED_CURRENT_VERSION_BOOLEAN		= "PelmetoRateAppRatedCurrentVersion";
		public static final String 	DECLINED_TO_RATE_BOOLEAN		= "PelmetoRateAppDeclinedToRate";
		public static final String 	REMINDER_REQUEST_DATE_LONG			= "PelmetoRateAppReminderRequestDate";
	}
	
	/**
	 * Counts one event, then shows the dialog only if it was not rated or declined and both
	 * thresholds are met. The work is posted to the UI thread because dialogs must be created
	 * there, while Unity calls arrive on its own thread.
	 */
	public static void AskForReview(final String alertTitle, final String alertMessage, final String appName, final boolean isAmazon, 
											final int eventsUntilPrompt, final int hoursUntilPrompt)
	{
		Log.d(TAG, "AskForReview Entry!!! Preparing for runOnUiThread");
		
		CreateSingletonIfNotExists();
		
		if (null != RateAppInstance)
		{
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	    	{
	            public void run() 
	        	{  
	        		RateAppInstance.InternalAskForReview(alertTitle, alertMessage, isAmazon, eventsUntilPrompt, hoursUntilPrompt);
	        	}	            	            	 
	    	});
		}
	}

	/**
	 * Shows the dialog at once. No event is counted and the rated, declined and threshold checks
	 * are skipped.
	 */
	public static void AskForReviewNow(final String alertTitle, final String alertMessage, final String appName, final boolean isAmazon)
	{
		Log.d(TAG, "AskForReviewNow Entry!!! Preparing for runOnUiThread");
		
		CreateSingletonIfNotExists();
		
		if (null != RateAppInstance)
		{			
	    	UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
	    	{
	            public void run() 
	        	{  
	        		RateAppInstance.InternalAskForReviewNow(alertTitle, alertMessage, isAmazon);
	        	}	            	            	 
	    	});
		}
	}
	
	private static void CreateSingletonIfNotExists()
	{					
		if (null == RateAppInstance)
		{
			RateAppInstance = new PelmetoAndroidRateApp();
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Parameters: 
	// 	[in] boolean isAmazon - true to use amazon market
	///////////////////////////////////////////////////////////////////////////////////////////
	protected String BuildDeviceMarketUriString(boolean isAmazon)
	{
		String deviceTargetUri = null;
		
		String packageName = PelmetoUtilitiesHelper.GetAppPackageName();
		if (isAmazon)
		{
			deviceTargetUri = String.format(AMAZON_APP_STORE_DEVICE_TARGET_URI, packageName);
		}
		else
		{
			deviceTargetUri = String.format(GOOGLE_PLAY_MARKET_DEVICE_TARGET_URI, packageName);
		}
		
		return deviceTargetUri;
	}

	///////////////////////////////////////////////////////////////////////////////////////////	
	// Parameters: 
	// 	[in] boolean isAmazon - true to use amazon market
	///////////////////////////////////////////////////////////////////////////////////////////
	protected String BuildWebMarketUrlString(boolean isAmazon)
	{
		String webTargetUri = null;
		
		String packageName = PelmetoUtilitiesHelper.GetAppPackageName();
		if (isAmazon)
		{
			webTargetUri = String.format(AMAZON_APP_STORE_WEB_TARGET_URI, packageName);
		}
		else
		{
			webTargetUri = String.format(GOOGLE_PLAY_MARKET_WEB_TARGET_URI, packageName);
		}
		
		return webTargetUri;
	}			
	
	/**
	 * The decline flag is not tied to a version. Only ResetStats clears it.
	 */
	boolean DidDecline()
	{
	    SharedPreferences sharedPrefs = PelmetoUtilitiesHelper.GetSharedPreferences();
	    return sharedPrefs.getBoolean(PelmetoRateAppPrefKeys.DECLINED_TO_RATE_BOOLEAN, false);
	}
	
	boolean DidRate()
	{
	    SharedPreferences sharedPrefs = PelmetoUtilitiesHelper.GetSharedPreferences();    
	    return sharedPrefs.getBoolean(PelmetoRateAppPrefKeys.RATED_CURRENT_VERSION_BOOLEAN, false);
	}

	/**
	 * Adds one to the stored event count, stamping the tracked version and first-use date first if
	 * they are unset.
	 */
	protected void IncrementEventCount()
	{
		int currentAppVersionCode = PelmetoUtilitiesHelper.GetAppVersionCode();
		int rateAppVersion = 0;
	    SharedPreferences prefs = PelmetoUtilitiesHelper.GetSharedPreferences();
	    
	    // A stored value of the wrong type throws ClassCastException. That skips the rest of this
	    // method silently, so nothing is counted.
	    try
	    {
	        // Get the version number that we've been tracking
	        rateAppVersion = prefs.getInt(PelmetoRateAppPrefKeys.CURRENT_VERSION_INT, 0);
	        
	        // A stored version of 0 means unset, so the first call on an install adopts the
	        // installed version code. After an app update the stored version differs as well, and
	        // the counts and the rated flag start again for the new version. A decline stays.
	        if(rateAppVersion != currentAppVersionCode)
	        {
	            // Haven't set this yet on this install or version, set it now
	        	rateAppVersion = currentAppVersionCode;
	            SharedPreferences.Editor editor = prefs.edit();
	            
	            editor.putInt(PelmetoRateAppPrefKeys.CURRENT_VERSION_INT, currentAppVersionCode);
	            editor.putLong(PelmetoRateAppPrefKeys.FIRST_USE_DATE_LONG, 0);
	            editor.putInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 0);
	            editor.putBoolean(PelmetoRateAppPrefKeys.RATED_CURRENT_VERSION_BOOLEAN, false);
	            editor.commit();
	        }
	        
            Log.d(TAG, "Tracking version:" + rateAppVersion);
	        // The tracked version now equals the installed one, so the event is counted.
	        if(rateAppVersion == currentAppVersionCode)
	        {
	        	Date firstUseDate = new Date(prefs.getLong(PelmetoRateAppPrefKeys.FIRST_USE_DATE_LONG, 0));
	            // A time of 0 marks the date as unset. The first counted event stamps the clock,
	            // which starts the HoursUntilPrompt window.
	            if(firstUseDate.getTime() == 0)
	            {
	                // The first use date hasn't been set. Set it now
	            	firstUseDate.setTime(System.currentTimeMillis());
	                SharedPreferences.Editor localEditor = prefs.edit();
	                localEditor.putLong(PelmetoRateAppPrefKeys.FIRST_USE_DATE_LONG, firstUseDate.getTime());
	                localEditor.commit();

	            }
	            
	            int eventCount = prefs.getInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 0);
	            ++eventCount;
	            SharedPreferences.Editor writableEditor = prefs.edit();
	            writableEditor.putInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, eventCount);
	            writableEditor.commit();
	            
	            Log.d(TAG, "PelmetoRateApp event count:" + eventCount);
	        }

	    }
	    catch(ClassCastException ignoreEx)
	    {	    	
	    }       
	}

	///////////////////////////////////////////////////////////////////////////////////////////	
	// Parameters: 
	// 	[in] String alertTitle -			Title to display for the alert
	//  [in] String alertMessage - 			Message  
	//  [in] boolean isAmazon -				Whether to target Amazon App Store instead of Google Play
	//  [in] int eventsUntilPrompt - 		How many app events must occur before asking for a review
	//  [in] int hoursUntilPrompt - 		How many hours must elapse after first use and after a reminder
	///////////////////////////////////////////////////////////////////////////////////////////
	protected void InternalAskForReview
	(
		final String alertTitle, 
		final String alertMessage, 
		final boolean isAmazon, 
		final int eventsUntilPrompt, 
		final int hoursUntilPrompt
	) 
	{
		Log.d(TAG, "InternalAskForReview Entry!!!");
		
		// These overwrite the instance fields on every call, so ShouldShow uses the latest
		// caller's thresholds. The int hours are widened to float.
		EventsUntilPrompt = eventsUntilPrompt;
		HoursUntilPrompt = hoursUntilPrompt;       

		// The event is counted before the checks, so the call that reaches the threshold can show
		// the dialog itself. With 10 events, the tenth call qualifies.
		IncrementEventCount();
			    
	    // Has the user already rated or declined to rate this version of the app?
	    if (DidRate()) { return; }
	    if (DidDecline()) { return; }

	    // Have enough events and time passed?
	    if (!ShouldShow()) { return; }    

	    InternalAskForReviewNow(alertTitle, alertMessage, isAmazon);
	}


	///////////////////////////////////////////////////////////////////////////////////////////	
	// Parameters: 
	// 	[in] String alertTitle -			Title to display for the alert
	//  [in] String alertMessage - 			Message  
	//  [in] boolean isAmazon -				Whether to target Amazon App Store instead of Google Play
	///////////////////////////////////////////////////////////////////////////////////////////	
	protected void InternalAskForReviewNow
	(
		final String alertTitle, 
		final String alertMessage, 
		final boolean isAmazon
	) 
	{
		Log.d(TAG, "InternalAskForReviewNow Entry!!!");

		// Always uses the custom-layout dialog, not the plain AlertDialog variant below.
		InternalOpenReviewDialogCustomLayout(alertTitle, alertMessage, isAmazon);
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: Simple alert dialog Implementation
	//
	// Parameters: 
	// 	[in] String alertTitle -			Title to display for the alert
	//  [in] String alertMessage - 			Message  
	//  [in] boolean isAmazon -				Whether to target Amazon App Store instead of Google Play
	///////////////////////////////////////////////////////////////////////////////////////////	
	protected void InternalOpenReviewDialog
	( 	
		final String alertTitle, 
		final String alertMessage, 
		final boolean isAmazon
	)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
	    builder.setTitle(alertTitle);
	    builder.setMessage(alertMessage);	    
	    // Builder buttons dismiss the dialog themselves after onClick, so the handlers here do not
	    // call dismiss.
	    builder.setPositiveButton(RATE_BUTTON_DEFAULT_TEXT, new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
				Log.d(TAG, "++++++++ RATE APP");
	            RateNow(isAmazon);
	        }
	    });
	    
	    builder.setNegativeButton(DECLINE_BUTTON_DEFAULT_TEXT, new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
				Log.d(TAG, "--------- DO NOT RATE APP");
	            NeverRemind();
	        }
	    });
	    
	    builder.setNeutralButton(REMIND_BUTTON_DEFAULT_TEXT, new DialogInterface.OnClickListener() 
	    {
	        public void onClick(DialogInterface dialog, int which) 
	        {
				Log.d(TAG, "========== RATE APP REMIND LATER");
	            RemindReview();
	        }
	    });
	    
	    // Do not allow the user to cancel the dialog without selecting an option
	   	builder.setCancelable(false);
	   	final AlertDialog alertDialog = builder.create();
	   	// setCancelable blocks the back button and this blocks outside touches. Together they make
	   	// sure one of the three choices is always recorded.
	   	alertDialog.setCanceledOnTouchOutside(false);
	   	alertDialog.show();	
	}

	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Parameters: 
	// 	[in] String alertTitle -			Title to display for the alert
	//  [in] String alertMessage - 			Message  
	//  [in] boolean isAmazon -				Whether to target Amazon App Store instead of Google Play
	///////////////////////////////////////////////////////////////////////////////////////////
	protected void InternalOpenReviewDialogCustomLayout
	(
		final String alertTitle, 
		final String alertMessage, 
		final boolean isAmazon
	)
	{
		Log.d(TAG, "InternalOpenReviewDialogCustomLayout ++++++++ RATE APP");

		AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
	    
	   	// Do not allow the user to cancel the dialog via back button without selecting an option
	   	builder.setCancelable(false);	   
	    
		LayoutInflater inflater =UnityPlayer.currentActivity.getLayoutInflater();		
		// The ids looked up below must exist in this layout. findViewById returns null otherwise,
		// and the following setText throws.
		final View view = inflater.inflate(R.layout.notification_template_part_chronometer, null);
		
		final AlertDialog alertDialog = builder.create();
	   	alertDialog.setCanceledOnTouchOutside(false);
	   	alertDialog.setView(view);
		
		TextView title = (TextView) view.findViewById(R.id.alertTitle);
		title.setText(alertTitle);
		TextView content = (TextView) view.findViewById(R.id.title_template);
		content.setText(alertMessage);
		
		Button rateButton = (Button) view.findViewById(R.id.topPanel);
		rateButton.setText(RATE_BUTTON_DEFAULT_TEXT);
	    rateButton.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
				Log.d(TAG, "++++++++ RATE APP");
	            RateNow(isAmazon);
	            // Each handler records the choice in preferences before dismissing.
	            alertDialog.dismiss();
	        }
	    });
	    
		Button noThanksButton = (Button) view.findViewById(R.id.spacer);
		noThanksButton.setText(DECLINE_BUTTON_DEFAULT_TEXT);
	    noThanksButton.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
				Log.d(TAG, "--------- DO NOT RATE APP");
	            NeverRemind();
	            alertDialog.dismiss();
	        }
	    });

		Button remindButton = (Button) view.findViewById(R.id.parentPanel);
		remindButton.setText(REMIND_BUTTON_DEFAULT_TEXT);
	    remindButton.setOnClickListener(new View.OnClickListener() 
	    {
	        public void onClick(View v) 
	        {
				Log.d(TAG, "========== RATE APP REMIND LATER");
	            // Remind resets the event count and stamps the time, so both thresholds must be
	            // met again from now.
	            RemindReview();
	            alertDialog.dismiss();
	        }
	    });

	    builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
	    {
	        public void onCancel(DialogInterface dialog) 
	        {
				Log.d(TAG, "========== BACK BUTTON PRESS - RATE APP REMIND LATER");
	            RemindReview();
	            dialog.dismiss();
	        }
	    });
	   	
	   	alertDialog.show();	
	}
	
	
	/**
	 * Stops all future prompts until ResetStats runs.
	 */
	void NeverRemind()
	{
	    SharedPreferences.Editor editor = PelmetoUtilitiesHelper.GetSharedPreferences().edit();
	    editor.putBoolean(PelmetoRateAppPrefKeys.DECLINED_TO_RATE_BOOLEAN, true);
	    editor.commit();
	}
	
	/**
	 * Opens the store app if one handles the device URI, otherwise shows the web store page in the
	 * in-app web view.
	 */
	protected void RateNow(boolean isAmazon)
	{						
		String packageName = PelmetoUtilitiesHelper.GetAppPackageName();
		Log.d(TAG, "RateNow Entry for package:" + packageName + " isAmazon:" + isAmazon);
		
		// Try to launch device market Uri via intent first
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(BuildDeviceMarketUriString(isAmazon)));
		
		// Determine whether the marketIntent will work
        PackageManager manager = UnityPlayer.currentActivity.getPackageManager(); 
        List<ResolveInfo> infos = manager.queryIntentActivities(marketIntent, 0); 
        // An empty list means no installed activity handles the market or amzn scheme, so the web
        // page is used instead.
        if (infos.size() > 0)
        {
    		Log.d(TAG, "RateNow Launching intent for device market");
        	
        	UnityPlayer.currentActivity.startActivity(marketIntent);
    		// Marked as rated as soon as the store opens, without knowing whether a rating was
    		// left. Only this branch sets the flag, so after the web fallback prompting continues.
    		SetRatedApp();
        }
        else
        {
    		Log.d(TAG, "No support for device market Uri, defaulting to web market");
    		
    		String marketUrl = BuildWebMarketUrlString(isAmazon);
    		Log.d(TAG, "Built web market URL:" + marketUrl);    						
    				    		
    		if (null != marketUrl && marketUrl.length() > 0)
    		{
        		Log.d(TAG, "Opening webpage for market url:" + marketUrl);
    			PelmetoAndroidWebView.ShowWebPage(marketUrl, true);
    		}        	
    		else
    		{
    			Log.d(TAG, "No valid web market URL was built, cannot show rate page");
    		}
        }				
	}

	void RemindReview()
	{
	    SharedPreferences.Editor editor = PelmetoUtilitiesHelper.GetSharedPreferences().edit();
	    editor.putLong(PelmetoRateAppPrefKeys.REMINDER_REQUEST_DATE_LONG, System.currentTimeMillis());
	    editor.putInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 0);
	    editor.commit();
	}

	/**
	 * Restores fresh-install state for the installed version. FIRST_USE_DATE goes back to 0, so
	 * the next counted event stamps a new date.
	 */
	protected void ResetStats()
	{
		int currentAppVersionCode = PelmetoUtilitiesHelper.GetAppVersionCode();
	    SharedPreferences.Editor editor = PelmetoUtilitiesHelper.GetSharedPreferences().edit();
	    
        editor.putInt(PelmetoRateAppPrefKeys.CURRENT_VERSION_INT, currentAppVersionCode);
	    editor.putLong(PelmetoRateAppPrefKeys.FIRST_USE_DATE_LONG, 0);
	    editor.putInt(PelmetoRateAppPrefKeys.USE_COUNT_INT, 0);
	    editor.putInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 0);
	    editor.putBoolean(PelmetoRateAppPrefKeys.RATED_CURRENT_VERSION_BOOLEAN, false);
	    editor.putBoolean(PelmetoRateAppPrefKeys.DECLINED_TO_RATE_BOOLEAN, false);
	    editor.putLong(PelmetoRateAppPrefKeys.REMINDER_REQUEST_DATE_LONG, 0);
	    editor.commit();		
	}

	void SetRatedApp()
	{
	    SharedPreferences.Editor editor = PelmetoUtilitiesHelper.GetSharedPreferences().edit();
	    editor.putBoolean(PelmetoRateAppPrefKeys.RATED_CURRENT_VERSION_BOOLEAN, true);
	    editor.commit();
	}

	/**
	 * All three checks must pass. Each failing check clears result, and none can set it back.
	 */
	protected boolean ShouldShow()
	{
	    boolean result = true;
	    
	    SharedPreferences prefs = PelmetoUtilitiesHelper.GetSharedPreferences();
	    
	    // check if the time elapsed after first use is longer than specified time
	    Date firstUseDate = new Date(prefs.getLong(PelmetoRateAppPrefKeys.FIRST_USE_DATE_LONG, 0));
	                                         
	    // Example: HoursUntilPrompt 10 gives 10 * 3600 * 1000 = 36,000,000 ms, so the dialog waits
	    // 10 hours after first use. The math is done in double to keep the millisecond product
	    // exact.
	    if(System.currentTimeMillis() - firstUseDate.getTime() < HoursUntilPrompt * (60.00 * 60.00) * 1000.0)
	    {                                         result = false;
	    }
	    // check if the number of actions has been met                       
	    if(prefs.getInt(PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 0) < EventsUntilPrompt)
	    { 
	    	result = false;
	    }
	    // check if a reminder is required
	    Date reminderRequest = new Date(prefs.getLong(PelmetoRateAppPrefKeys.REMINDER_REQUEST_DATE_LONG, 0));
	                                                        
	    // A reminder date of 0 (never reminded) makes the elapsed time huge, so this check passes.
	    // After Remind Me Later it waits another HoursUntilPrompt hours.
	    if(System.currentTimeMillis() - reminderRequest.getTime() < HoursUntilPrompt * (60.00 * 60.00) * 1000.0)
	    {
	    	result = false;
	    }
	    
	    return result;
	}

}
