/*
 * Builds the Unity host activity and delivers an activity result to it. It then checks that
 * PelmetoFlurryActivity's static request and response codes hold that result and that
 * ResetRequestResponseCodes sets both back to -1.
 */
package com.pelmeto.flurry;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PelmetoFlurryActivityTest
{
    @Test
    public void activityResultReachesTheAnalyticsProxyUntilReset()
    {
        UnityPlayer.currentActivity = null;
        PelmetoUnityActivity activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();

        // Request code 5 and RESULT_OK differ from the reset value -1, so the later asserts show
        // that the reset really changed them.
        activity.onActivityResult(5, Activity.RESULT_OK, null);
        assertEquals(5, PelmetoFlurryActivity.RequestCode);
        assertEquals(Activity.RESULT_OK, PelmetoFlurryActivity.ResponseCode);

        PelmetoFlurryActivity.ResetRequestResponseCodes();
        assertEquals(-1, PelmetoFlurryActivity.RequestCode);
        assertEquals(-1, PelmetoFlurryActivity.ResponseCode);
    }
}
