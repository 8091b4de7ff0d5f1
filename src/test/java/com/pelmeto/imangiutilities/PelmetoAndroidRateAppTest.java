/*
 * Drives the rate-app prompt through AskForReview with a two-event threshold and checks which
 * calls show the dialog. It also checks how each button changes later prompts: remind restarts the
 * count, decline stops prompts, rate with a store app stops them, and rate without one opens the
 * web page and keeps prompting. A stored version other than the app's resets the count and the
 * rated flag. Buttons are reached by the view ids the dialog uses for them.
 */
package com.pelmeto.imangiutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PelmetoAndroidRateAppTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        // Cleared so the new host activity becomes the current one and does not inherit one from
        // another test.
        UnityPlayer.currentActivity = null;
        activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();
        // Resetting the shadow makes getLatestAlertDialog start at null, so a dialog from an
        // earlier test is not taken for a new one.
        ShadowAlertDialog.reset();
    }

    // One event towards a prompt that needs two events and no waiting; returns the dialog it showed.
    private static AlertDialog askForReview()
    {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        PelmetoAndroidRateApp.AskForReview("Rate us", "Enjoying it?", "Game", false, 2, 0);
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        // A call that shows nothing leaves the latest dialog the same object, which is reported as
        // null.
        return latest == before ? null : latest;
    }

    private static void press(AlertDialog dialog, int buttonId)
    {
        dialog.findViewById(buttonId).performClick();
        // Every button press closes the dialog, whatever the button then does.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void promptWaitsForTheEventsThenRemindRestartsTheCount()
    {
        // The first event brings the count to 1 of 2, so there is no dialog yet. The second
        // reaches 2 and shows it.
        assertNull(askForReview());
        AlertDialog dialog = askForReview();
        assertTrue(dialog.isShowing());
        assertEquals("Rate us", ((TextView) dialog.findViewById(R.id.alertTitle)).getText());
        assertEquals("Enjoying it?", ((TextView) dialog.findViewById(R.id.title_template)).getText());
        // The view under this id holds REMIND_BUTTON_DEFAULT_TEXT, and it is the one pressed next
        // as remind.
        assertEquals(PelmetoAndroidRateApp.REMIND_BUTTON_DEFAULT_TEXT, ((TextView) dialog.findViewById(R.id.parentPanel)).getText());

        press(dialog, R.id.parentPanel);
        // After remind the count starts again, so one call shows nothing and the next shows the
        // dialog.
        assertNull(askForReview());
        assertTrue(askForReview().isShowing());
    }

    @Test
    public void declineStopsPrompts()
    {
        askForReview();
        // Declining on the second event stops every later prompt, whatever the event count.
        press(askForReview(), R.id.spacer);

        assertNull(askForReview());
        assertNull(askForReview());
    }

    @Test
    public void anAppUpdateStartsTheCountAndTheRatedFlagAgain()
    {
        // The stored version is 99, with count 5 and rated set to true. Because 99 differs from
        // the running app's version, both are reset: the first call counts to 1 with no dialog and
        // the second shows it.
        PelmetoUtilitiesHelper.GetSharedPreferences().edit()
                .putInt(PelmetoAndroidRateApp.PelmetoRateAppPrefKeys.CURRENT_VERSION_INT, 99)
                .putInt(PelmetoAndroidRateApp.PelmetoRateAppPrefKeys.EVENT_COUNT_INT, 5)
                .putBoolean(PelmetoAndroidRateApp.PelmetoRateAppPrefKeys.RATED_CURRENT_VERSION_BOOLEAN, true).commit();

        assertNull(askForReview());
        assertTrue(askForReview().isShowing());
    }

    @Test
    public void rateOpensTheStoreAppWhenOneResolvesAndStopsPrompts()
    {
        // The market link for the app's package is made to resolve to a fake store activity, so
        // the rate button finds a store app to open.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelmeto.templerun6"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "store.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);

        askForReview();
        press(askForReview(), R.id.topPanel);

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The started intent carries the same market URI that was registered.
        assertEquals(market.getData(), started.getData());
        assertNull(askForReview());
        assertNull(askForReview());
    }

    @Test
    public void rateWithoutAStoreAppOpensTheWebPageAndKeepsPrompting()
    {
        // AskForReviewNow shows the dialog at once, without counting events. No activity resolves
        // the market link here, so pressing rate opens PelmetoAndroidWebViewActivity with the web
        // URL in its LAUNCH_URL extra.
        PelmetoAndroidRateApp.AskForReviewNow("Rate us", "Enjoying it?", "Game", true);
        press(ShadowAlertDialog.getLatestAlertDialog(), R.id.topPanel);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelmetoAndroidWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://www.amazon.com/gp/mas/dl/android?p=com.pelmeto.templerun6",
                started.getStringExtra(PelmetoAndroidWebViewActivity.LAUNCH_URL));

        // Rating through the web page does not stop prompts, so the second event after it shows
        // the dialog again.
        askForReview();
        assertTrue(askForReview().isShowing());
    }
}
