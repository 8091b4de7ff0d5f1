/*
 * Static helpers that read app details through UnityPlayer.currentActivity: package name, version
 * code, display name and a private preferences store, plus a main-thread check and an intent dump
 * to the log. Every method except IsUiThread and DumpIntentInfoToLog reads that activity, so it
 * must be set before they are called.
 */
package com.pelmeto.plugincore;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

public class PelmetoPluginAndroidHelpers
{
    // Writes the intent's action, data and each extra (key = value)
    public static void DumpIntentInfoToLog(int logLevel, String logTag, Intent intent)
    {
        // A null intent logs nothing.
        if (intent == null)
            return;

        PelmetoPluginLogHelper.printlnLong(logLevel, logTag, "Intent action = " + intent.getAction());
        PelmetoPluginLogHelper.printlnLong(logLevel, logTag, "Intent data = " + intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null)
        {
            for (String key : extras.keySet())
            {
                // Each extra goes on its own tab-indented line; the value is joined by string
                // concatenation, so a null value prints as null.
                PelmetoPluginLogHelper.printlnLong(logLevel, logTag, "\t" + key + " = " + extras.get(key));
            }
        }
    }

    public static boolean IsUiThread()
    {
        // True only when the calling thread is the one running the main looper.
        return (Looper.getMainLooper().getThread() == Thread.currentThread());
    }

    public static SharedPreferences GetSharedPreferences()
    {
        Activity activity = UnityPlayer.currentActivity;
        String packageName = activity.getPackageName();
        // The preferences file is named after the app package.
        return activity.getSharedPreferences(packageName, Activity.MODE_PRIVATE);
    }

    public static String GetAppPackageName()
    {
        return UnityPlayer.currentActivity.getPackageName();
    }

    public static int GetAppVersionCode()
    {
        Activity activity = UnityPlayer.currentActivity;
        String packageName = activity.getPackageName();
        try
        {
            // Flags 0 asks for no extra package details; only versionCode is read.
            PackageInfo pi = activity.getPackageManager().getPackageInfo(packageName, 0);
            return pi.versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // A package that cannot be found yields 0, which callers cannot tell apart from a real
            // version code of 0.
            return 0;
        }
    }

    public static String GetAppName()
    {
        // labelRes is the string resource id of the app label; getString resolves it for the
        // current locale.
        int labelId = UnityPlayer.currentActivity.getApplicationInfo().labelRes;
        return UnityPlayer.currentActivity.getString(labelId);
    }
}
