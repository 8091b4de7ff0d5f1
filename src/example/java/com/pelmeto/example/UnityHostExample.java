package com.pelmeto.example;

import com.pelmeto.imangiutilities.PelmetoLocale;
import com.pelmeto.plugincore.PelmetoPluginAndroidHelpers;
import com.pelmeto.unityactivity.PelmetoUnityActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does the Unity host's part: starts the game's main activity as Android does, calls two plug-in
 * methods as the game's scripts do, then closes the activity. The Android log goes to the console.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample
{
    @Test
    public void run()
    {
        ShadowLog.stream = System.out;

        org.robolectric.android.controller.ActivityController<PelmetoUnityActivity> game =
                Robolectric.buildActivity(PelmetoUnityActivity.class).create().start().resume();

        System.out.println("GetCurrentLocale: " + PelmetoLocale.GetCurrentLocale());
        System.out.println("GetAppName: " + PelmetoPluginAndroidHelpers.GetAppName());

        game.pause().stop().destroy();
    }
}
