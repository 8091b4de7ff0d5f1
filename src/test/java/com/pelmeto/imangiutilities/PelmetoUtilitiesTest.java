/*
 * Calls each utility plug-in against a Robolectric host activity: alert, toast, progress dialog,
 * web page, permission request, file paths, locale JSON and window-focus handling. Messages to the
 * game and calls to the player are read back from the "UnityPlayer" log tag. setUp clears the
 * current activity and the log before each test. tearDown turns the window-focus hack off, because
 * its setting outlives the activity.
 */
package com.pelmeto.imangiutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelmeto.plugincore.PelmetoPluginJsonHelper;
import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PelmetoUtilitiesTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        UnityPlayer.currentActivity = null;
        activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();
        ShadowLog.clear();
    }

    @After
    public void tearDown()
    {
        // If the hack were left on, focus changes in a later test would log pause and resume, and
        // the check that nothing is logged with it off would fail.
        PelmetoUtilitiesActivity.SetEnableWindowFocusHack(false);
    }

    private static List<String> playerLog()
    {
        // The entries collected here come out, for example, as "[pause, resume]" or as
        // "UnitySendMessage object.method(argument)" lines.
        List<String> sent = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
            sent.add(item.msg);
        return sent;
    }

    @Test
    public void alertShowsItsButtonsAndAPressReachesTheGame()
    {
        // The button labels come as one string split on "<!--!>": OK becomes positive, Cancel
        // negative and Later neutral.
        PelmetoAndroidAlert.ShowAlert("Title", "Message", "OK<!--!>Cancel<!--!>Later");

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Title", shadowOf(alert).getTitle());
        assertEquals("Message", shadowOf(alert).getMessage());
        assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        assertEquals("Cancel", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        assertEquals("Later", alert.getButton(AlertDialog.BUTTON_NEUTRAL).getText());

        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is run so that any work the click queued is done before the log is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The message carries the pressed button's index, 1, and its label, joined by the same
        // separator.
        assertEquals("[UnitySendMessage PelmetoAndroidAlertManager.OnAlertButtonClicked(1<!--!>Cancel)]", playerLog().toString());
    }

    @Test
    public void toastHonoursItsLength()
    {
        // A second argument of false gives LENGTH_LONG and true gives LENGTH_SHORT.
        PelmetoToast.ShowToast("Hello", false);
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        PelmetoToast.ShowToast("Short", true);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void progressDialogShowsReplacesAndCloses()
    {
        PelmetoAndroidActivityView.ShowActivityProgressDialog("Wait", "Loading", 0.5f, true, false);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof ProgressDialog);
        assertTrue(first.isShowing());

        // Showing again replaces the dialog: the first is dismissed and a new one shows.
        // DismissActivityView then closes the current one.
        PelmetoAndroidActivityView.ShowActivityProgressDialog("Wait", "Still loading", 0f, true, true);
        Dialog second = ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        PelmetoAndroidActivityView.DismissActivityView(false);
        assertFalse(second.isShowing());
    }

    private PelmetoAndroidWebViewActivity openWebPage(String url, boolean showNavigation)
    {
        // ShowWebPage only starts an intent. The web view activity is built from that intent here,
        // because Robolectric does not launch activities that were started.
        PelmetoAndroidWebView.ShowWebPage(url, showNavigation);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PelmetoAndroidWebViewActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PelmetoAndroidWebViewActivity.class, started).setup().get();
    }

    @Test
    public void webPageLoadsWithOrWithoutNavigationAndClosesOnBack()
    {
        PelmetoAndroidWebViewActivity page = openWebPage("https://example.com/help", false);
        WebView webView = (WebView) page.findViewById(R.id.scrollIndicatorUp);
        // The web view found under this id loaded exactly the URL passed in.
        assertEquals("https://example.com/help", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.icon).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.title).getVisibility());
        // Without navigation, the views under the icon and title ids are invisible and the web
        // view has no ABOVE rule (0), so it is not laid out above another view.
        assertEquals(0, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).getRules()[RelativeLayout.ABOVE]);

        // A back key-up is consumed and finishes the page.
        assertTrue(page.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(page.isFinishing());

        PelmetoAndroidWebViewActivity withNavigation = openWebPage("https://example.com/", true);
        assertEquals(View.VISIBLE, withNavigation.findViewById(R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, withNavigation.findViewById(R.id.title).getVisibility());
    }

    @Test
    public void permissionIsCheckedAndAskedFor()
    {
        // Robolectric grants no permissions by default, so the first check is false.
        assertFalse(PelmetoAndroidPermissionsActivity.CheckPermission(activity, PelmetoAndroidPermissionsActivity.Permissions.WriteExternalStorage));

        PelmetoAndroidPermissionsActivity.RequestPermissions();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The asking activity built from the started intent requests WRITE_EXTERNAL_STORAGE as
        // soon as it is set up.
        PelmetoAndroidPermissionsActivity asking = Robolectric.buildActivity(PelmetoAndroidPermissionsActivity.class, started).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // A denied result still finishes the asking activity.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
        assertTrue(asking.isFinishing());

        // After the permission is granted through the application shadow, the same check returns
        // true, so it reads the current state on each call.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PelmetoAndroidPermissionsActivity.CheckPermission(activity, PelmetoAndroidPermissionsActivity.Permissions.WriteExternalStorage));
    }

    @Test
    public void fileSystemPaths()
    {
        String filesDir = activity.getFilesDir().getAbsolutePath();
        String externalDir = activity.getExternalFilesDir(null).getAbsolutePath();

        // The internal path drops the folder argument, giving filesDir/save.dat. The external path
        // keeps it, giving externalDir/saves/a.dat.
        assertEquals(filesDir, PelmetoFileSystem.GetInternalPersistantDataPath());
        assertEquals(filesDir + File.separator + "save.dat", PelmetoFileSystem.GetInternalFullPath("saves", "save.dat"));
        assertEquals(externalDir, PelmetoFileSystem.GetExternalPersistantDataPath());
        assertEquals(externalDir + File.separator + "saves" + File.separator + "a.dat", PelmetoFileSystem.GetExternalFullPath("saves", "a.dat"));
    }

    @Test
    public void currentLocale() throws Exception
    {
        // The default locale is saved and restored in finally, so other tests keep theirs even
        // when an assert fails.
        Locale before = Locale.getDefault();
        try
        {
            Locale.setDefault(Locale.FRANCE);
            Map<String, Object> locale = PelmetoPluginJsonHelper.jsonStringToMap(PelmetoLocale.GetCurrentLocale());
            // For Locale.FRANCE the JSON holds exactly three keys: Cc "FR", Cc3 "FRA" and La "fr".
            assertEquals(3, locale.size());
            assertEquals("FR", locale.get("Cc"));
            assertEquals("FRA", locale.get("Cc3"));
            assertEquals("fr", locale.get("La"));
        }
        finally
        {
            Locale.setDefault(before);
        }
    }

    @Test
    public void windowFocusPausesAndResumesThePlayerOnlyWithTheHack()
    {
        // With the hack off, losing focus sends nothing to the player. With it on, a loss then a
        // gain logs pause then resume.
        activity.onWindowFocusChanged(false);
        assertTrue(playerLog().isEmpty());

        PelmetoUtilitiesActivity.SetEnableWindowFocusHack(true);
        activity.onWindowFocusChanged(false);
        activity.onWindowFocusChanged(true);

        assertEquals("[pause, resume]", playerLog().toString());
    }
}
