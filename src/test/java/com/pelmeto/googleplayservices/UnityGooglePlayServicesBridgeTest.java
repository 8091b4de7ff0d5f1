/*
 * Builds the host activity with no game helper and checks that the services bridge picked up that
 * activity and reports signed out. It then calls Init(true) and expects exactly one message to the
 * game, OnSignInFailed on PelmetoGooglePlayServicesManager with a JSON error message, after which
 * everything still reads as signed out.
 */
package com.pelmeto.googleplayservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityGooglePlayServicesBridgeTest
{
    /**
     * Asks three queries in turn, and each must be false while no one is signed in.
     */
    private static void assertSignedOut()
    {
        assertFalse(UnityGooglePlayServicesBridge.IsSignedIn());
        assertFalse(UnityGooglePlayServicesBridge.HasHelperAndSignedIn("test"));
        assertFalse(UnityGooglePlayServicesBridge.IsAchievementUnlocked("achievement"));
    }

    @Test
    public void failedAutomaticSignInReachesTheGame()
    {
        UnityPlayer.currentActivity = null;
        UnityGooglePlayServicesBridge.GoogleGameHelper = null;
        Activity activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();
        assertSame(activity, UnityGooglePlayServicesBridge.ParentActivity);
        assertSignedOut();
        // The log is cleared so that only what Init sends is compared below.
        ShadowLog.clear();

        UnityGooglePlayServicesBridge.Init(true);

        List<String> sent = new ArrayList<String>();
        // Messages to the game show up under the "UnityPlayer" log tag as lines of the form
        // "UnitySendMessage object.method(argument)".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            sent.add(item.msg);
        assertEquals("[UnitySendMessage PelmetoGooglePlayServicesManager.OnSignInFailed({\"errorMessage\":\"Sign in failed\"})]",
                sent.toString());
        assertSignedOut();
    }
}
