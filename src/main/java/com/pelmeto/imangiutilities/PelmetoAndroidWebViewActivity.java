package com.pelmeto.imangiutilities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.unity3d.player.R;

/**
 * Web page activity opened by ShowWebPage. The URL and the navigation-control flag come from
 * intent extras.
 */
public class PelmetoAndroidWebViewActivity extends Activity
{
	// Keys for Intent Extras
	public static final String LAUNCH_URL = "com.pelmeto.imangiutilities.PelmetoAndroidWebViewActivity.LAUNCH_URL";
	public static final String SHOW_NAVIGATION_CONTROLS = "com.pelmeto.imangiutilities.PelmetoAndroidWebViewActivity.SHOW_NAVIGATION_CONTROLS";

	private WebView TheWebView = null;
	private ImageButton ButtonBack = null;
	private ImageButton ButtonForward = null;
		
	
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: InternalShowWebPageLayout
	//
	// Parameters: 
	// 	[in] String launchUrl -					URL to load
	// 	[in] boolean showNavigationControls -	Whether to show the back/forward buttons
	///////////////////////////////////////////////////////////////////////////////////////////
	protected void InternalShowWebPageLayout(String launchUrl, boolean showNavigationControls)
	{						
		setContentView(R.layout.notification_template_part_time);

		// These views must exist in the layout with these types, or the casts and later calls
		// fail.
		TheWebView = (WebView) findViewById(R.id.scrollIndicatorUp);		
		ButtonBack = (ImageButton) findViewById(R.id.icon);
		ButtonForward = (ImageButton) findViewById(R.id.title);	
		
		TheWebView.setFocusable(true);
		TheWebView.setFocusableInTouchMode(true);			
		// A plain WebViewClient keeps link navigation inside this view instead of handing URLs to
		// a browser app.
		TheWebView.setWebViewClient(new WebViewClient());
		TheWebView.setWebChromeClient(new WebChromeClient());
		WebSettings settings = TheWebView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setAllowFileAccess(true);
		TheWebView.loadUrl(launchUrl);
		
		if (showNavigationControls)
		{
			ButtonBack.setVisibility(View.VISIBLE);
			ButtonForward.setVisibility(View.VISIBLE);							
		}
		else
		{
			ButtonBack.setVisibility(View.INVISIBLE);
			ButtonForward.setVisibility(View.INVISIBLE);
			
			// Let the web view extend over the hidden navigation buttons
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) TheWebView.getLayoutParams();
			// removeRule exists only from API 17. On earlier versions, adding ABOVE with anchor 0
			// clears the same rule.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) 
			{
				params.removeRule(RelativeLayout.ABOVE);
        	} 
			else 
			{
        		params.addRule(RelativeLayout.ABOVE, 0);
        	}	
		}				
	}
	
	@Override
	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: onCreate
	//
	// Called by Android when the Activity is created
	//
	// Parameters: 
	// 	[in] Bundle savedInstanceState					
	///////////////////////////////////////////////////////////////////////////////////////////
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
				
		Intent i = getIntent();
		String launchUrl = i.getStringExtra(LAUNCH_URL);
		// A missing flag defaults to hidden navigation controls.
		boolean showNavigationControls = i.getBooleanExtra(SHOW_NAVIGATION_CONTROLS, false);
		InternalShowWebPageLayout(launchUrl, showNavigationControls);
	}

    @Override
    public void onDestroy()
    {             
        // Null everything that was allocated for garbage collection

        ButtonBack = null;	
        ButtonForward = null;	
        TheWebView = null;	        
        
        super.onDestroy();
    }	

	///////////////////////////////////////////////////////////////////////////////////////////	
	// Method: onKeyUp
	//
	// Called by the system when a key is released and processes the BACK button
	//
	// Parameters: 
	// 	[in] int keyCode -					The system's key code value
	//  [in] KeyEvent event -				More details on the key event
	///////////////////////////////////////////////////////////////////////////////////////////
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean result;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				// Back always closes the activity, even when the page has history. Page history is
				// reachable only through the navigation buttons.
				finish();
				result = true;
		  		break;
	  		default:
	  			result = super.onKeyUp(keyCode, event);  			
		}
	  
		return result;
	}
	
	
	// UI handlers
	public void onNavigateBackClick(View v) 
	{
		// canGoBack guards the first page, where goBack has no entry to return to.
		if (TheWebView.canGoBack())
		{
			TheWebView.goBack();
		}	    	
    }

	public void onNavigateForwardClick(View v) 
	{
		if (TheWebView.canGoForward())
		{
			TheWebView.goForward();
		}	    	
    }	
}
