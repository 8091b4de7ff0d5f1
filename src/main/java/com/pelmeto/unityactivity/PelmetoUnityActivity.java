/*
 * Unity's player activity extended so a PelmetoUnityActivityHelper sees every lifecycle, intent,
 * result, configuration, focus, state and key callback. Logging goes through static methods gated
 * by one static VerboseLogging flag shared by all instances; errors and warnings bypass that flag.
 * The helper is built in onCreate, and key events reach it before the superclass, which handles a
 * key only when the helper returns false.
 */
package com.pelmeto.unityactivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Forwards each lifecycle and input callback to _PelmetoHelper. Setup callbacks call super first;
 * teardown callbacks call the helper first.
 */
public class PelmetoUnityActivity extends UnityPlayerActivity
{
    /**
     * Default tag for the static log methods; only the three-argument LogMessage takes another.
     */
    protected static String TAG = "PelmetoUnityActivity";
    /**
     * Static, so SetVerboseLogging affects every instance and caller; it starts on, so each
     * callback below is logged until turned off.
     */
    protected static boolean VerboseLogging = true;

    // Instance of a class that acts a helper for the Unity main activity
    protected PelmetoUnityActivityHelper _PelmetoHelper = null;

    public static void SetVerboseLogging(boolean verbose)
    {
        VerboseLogging = verbose;
    }

    public static void LogMessage(String message)
    {
        // Plain messages are not important, so they show only while verbose logging is on.
        LogMessage(message, false);
    }

    public static void LogMessage(String message, boolean importantMessage)
    {
        LogMessage(TAG, message, importantMessage);
    }

    /**
     * A message is written at debug level when verbose logging is on or it is marked important;
     * otherwise it is dropped.
     */
    public static void LogMessage(String tag, String message, boolean importantMessage)
    {
        if (VerboseLogging || importantMessage)
        {
            Log.d(tag, message);
        }
    }

    /**
     * Errors and warnings are always written, whatever VerboseLogging says.
     */
    public static void ErrorMessage(String message)
    {
        Log.e(TAG, message);
    }

    public static void WarnMessage(String message)
    {
        Log.w(TAG, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        PelmetoUnityActivity.LogMessage("onCreate");
        super.onCreate(savedInstanceState);

        // make sure the static current activity of UnityPlayer is set
        if(UnityPlayer.currentActivity == null)
        {
            PelmetoUnityActivity.LogMessage("\tnull currentActivity!!!!");
            // Falls back to this activity so the helper and the static app helpers that read
            // UnityPlayer.currentActivity find it set.
            UnityPlayer.currentActivity = this;
        }

        //do some init
        _PelmetoHelper = new PelmetoUnityActivityHelper(this);
        // Every later callback dereferences _PelmetoHelper, so it must be created here, before any
        // of them run.
        _PelmetoHelper.onCreate(savedInstanceState);

        // currentActivity is not null here, since it was set above when missing.
        PelmetoUnityActivity.LogMessage("\tcurrentActivity = " + UnityPlayer.currentActivity.toString());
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
    public void onResume()
    {
        PelmetoUnityActivity.LogMessage("onResume");
        super.onResume();
        _PelmetoHelper.onResume();
    }


    @Override
    public void onRestart()
    {
        PelmetoUnityActivity.LogMessage("onRestart");
        super.onRestart();
        _PelmetoHelper.onRestart();
    }


    @Override
    public void onPause()
    {
        PelmetoUnityActivity.LogMessage("onPause");
        _PelmetoHelper.onPause();
        super.onPause();
    }


    @Override
    public void onDestroy()
    {
        PelmetoUnityActivity.LogMessage("onDestroy");
        _PelmetoHelper.onDestroy();
        super.onDestroy();
    }



    @Override
    public void onNewIntent(Intent intent)
    {
        PelmetoUnityActivity.LogMessage("OnNewIntent");
        super.onNewIntent(intent);
        _PelmetoHelper.onNewIntent(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        PelmetoUnityActivity.LogMessage("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        _PelmetoHelper.onActivityResult(requestCode, resultCode, data);
    }



    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        PelmetoUnityActivity.LogMessage("onConfigurationChanged");
        super.onConfigurationChanged(configuration);
        _PelmetoHelper.onConfigurationChanged(configuration);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        PelmetoUnityActivity.LogMessage("onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        _PelmetoHelper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        PelmetoUnityActivity.LogMessage("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        _PelmetoHelper.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        PelmetoUnityActivity.LogMessage("onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        _PelmetoHelper.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed()
    {
        PelmetoUnityActivity.LogMessage("onBackPressed");
        _PelmetoHelper.onBackPressed();
        super.onBackPressed();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        PelmetoUnityActivity.LogMessage("onKeyDown");

        // The helper gets the key first; the superclass sees it only when the helper returns
        // false, and the method reports whether either one handled it.
        boolean eventHandled = _PelmetoHelper.onKeyDown(keyCode, event);

        if (!eventHandled)
            eventHandled = super.onKeyDown(keyCode, event);

        return eventHandled;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        PelmetoUnityActivity.LogMessage("onKeyUp");

        // Same order as onKeyDown: helper first, superclass as fallback.
        boolean eventHandled = _PelmetoHelper.onKeyUp(keyCode, event);

        if (!eventHandled)
            eventHandled = super.onKeyUp(keyCode, event);

        return eventHandled;
    }


}
