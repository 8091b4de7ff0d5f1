/*
 * Extends Unity's native activity so every lifecycle, result and key callback also reaches the
 * proxy classes found by PelmetoUnityActivityHelper. Callbacks that start or update the activity
 * call the superclass first and the helper second. onPause, onStop, onDestroy and onBackPressed
 * let proxies run before the superclass. Key events go to proxies first and reach the superclass
 * only when none handled them.
 */
package com.pelmeto.unityactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class PelmetoUnityNativeActivity extends UnityPlayerNativeActivity
{
	/**
	 * Assigned in onCreate; every other override dereferences it, so they depend on onCreate
	 * having run first.
	 */
	protected PelmetoUnityActivityHelper _PelmetoHelper = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		PelmetoUnityActivity.LogMessage("onActivityResult");

		super.onActivityResult(requestCode, resultCode, data);

		_PelmetoHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		PelmetoUnityActivity.LogMessage("onBackPressed");

		// Proxies see the press before the superclass handles it.
		_PelmetoHelper.onBackPressed();

		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		PelmetoUnityActivity.LogMessage("onConfigurationChanged");

		super.onConfigurationChanged(newConfig);

		_PelmetoHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle bundle)
	{
		PelmetoUnityActivity.LogMessage("onCreate");

		super.onCreate(bundle);

		// Points UnityPlayer.currentActivity at this activity when the superclass left it unset,
		// before proxies receive onCreate.
		if (UnityPlayer.currentActivity == null)
		{
			PelmetoUnityActivity.LogMessage("\tnull currentActivity!!!!");
			UnityPlayer.currentActivity = this;
		}

		// Built after super.onCreate, so the proxy scan and the onCreate proxies run against an
		// initialized activity.
		_PelmetoHelper = new PelmetoUnityActivityHelper(this);

		_PelmetoHelper.onCreate(bundle);
	}

	@Override
	public void onDestroy() 
	{
		PelmetoUnityActivity.LogMessage("onDestroy");

		_PelmetoHelper.onDestroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
	{
		PelmetoUnityActivity.LogMessage("onKeyDown");

		// Example: a proxy returning true stops the event here and super.onKeyDown is skipped. If
		// every proxy returns false or nothing, Unity handles the key.
		boolean eventHandled = _PelmetoHelper.onKeyDown(keyCode, keyEvent);
		if 	(!eventHandled)
		{
			eventHandled = super.onKeyDown(keyCode, keyEvent);
		}

		return eventHandled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
	{
		PelmetoUnityActivity.LogMessage("onKeyUp");

		boolean eventHandled = _PelmetoHelper.onKeyUp(keyCode, keyEvent);
		if 	(!eventHandled)
		{
			eventHandled = super.onKeyUp(keyCode, keyEvent);
		}

		return eventHandled;
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		PelmetoUnityActivity.LogMessage("OnNewIntent");

		super.onNewIntent(intent);

		_PelmetoHelper.onNewIntent(intent);
	}

	@Override
	public void onPause() 
	{
		PelmetoUnityActivity.LogMessage("onPause");

		_PelmetoHelper.onPause();

		super.onPause();
	}

	@Override
	public void onRestart() 
	{
		PelmetoUnityActivity.LogMessage("onRestart");

		super.onRestart();

		_PelmetoHelper.onRestart();
	}

	@Override
	public void onRestoreInstanceState(Bundle bundle) 
	{
		PelmetoUnityActivity.LogMessage("onRestoreInstanceState");

		super.onRestoreInstanceState(bundle);

		_PelmetoHelper.onRestoreInstanceState(bundle);
	}

	@Override
	public void onResume() 
	{
		PelmetoUnityActivity.LogMessage("onResume");

		super.onResume();

		_PelmetoHelper.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) 
	{
		PelmetoUnityActivity.LogMessage("onSaveInstanceState");

		super.onSaveInstanceState(bundle);

		_PelmetoHelper.onSaveInstanceState(bundle);
	}

	@Override
	public void onStart() 
	{
		PelmetoUnityActivity.LogMessage("onStart");

		super.onStart();

		_PelmetoHelper.onStart();
	}

	@Override
	public void onStop() 
	{
		PelmetoUnityActivity.LogMessage("onStop");

		_PelmetoHelper.onStop();

		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean isFocused)
	{
		PelmetoUnityActivity.LogMessage("onWindowFocusChanged");

		super.onWindowFocusChanged(isFocused);

		_PelmetoHelper.onWindowFocusChanged(isFocused);
	}
}
