/*
 * Checks, under Robolectric, that PelmetoUnityActivity and PelmetoUnityNativeActivity make
 * themselves the activity that UnityPlayer and the plug-in bridges point at. It also checks that
 * they pass lifecycle and key calls to the proxy classes listed in the application meta-data.
 * setUp registers the proxies in that meta-data, which RecordingProxy and ThrowingProxy answer.
 * The proxies write into the shared static calls list, and the tests compare it with the expected
 * call order.
 */
package com.pelmeto.unityactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelmeto.plugincore.PelmetoPluginAndroidHelpers;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PelmetoUnityActivityTest
{
    /**
     * Each proxy method appends to this log, and setUp clears it, so each test sees only its own
     * calls in order.
     */
    static List<String> calls = new ArrayList<String>();
    /**
     * RecordingProxy.onKeyDown returns this value; setUp does not reset it, so each key test sets
     * it before sending an event.
     */
    static boolean consumeKeys;

    public static class RecordingProxy
    {
        public static void onCreate(Bundle bundle) { calls.add("create"); }
        public static void onResume() { calls.add("resume"); }
        public static void onPause() { calls.add("pause"); }
        public static boolean onKeyDown(int keyCode, KeyEvent event) { return consumeKeys; }
    }

    /**
     * Only onPause is declared, so this proxy matters only where pause is forwarded.
     */
    public static class ThrowingProxy
    {
        public static void onPause() { throw new IllegalStateException("proxy failed"); }
    }

    @Before
    public void setUp() throws Exception
    {
        // The static field is cleared through reflection so that no bridge instance from an
        // earlier test carries over.
        bridgeField("com.pelmeto.notifications.UnityAndroidLocalNotificationsBridge", "_instance").set(null, null);
        // Cleared so that assertSame can only pass if the activity under test set it again.
        UnityPlayer.currentActivity = null;
        calls.clear();
        // Robolectric's mutable package info for the app under test; entries keyed by class name
        // with the value PelmetoUnityActivityProxy register that class as a proxy.
        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        metaData.putString(RecordingProxy.class.getName(), "PelmetoUnityActivityProxy");
        metaData.putString(ThrowingProxy.class.getName(), "PelmetoUnityActivityProxy");
        // No such class exists, which checks that a proxy that cannot be loaded is passed over.
        metaData.putString("com.pelmeto.MissingProxy", "PelmetoUnityActivityProxy");
    }

    private static Field bridgeField(String bridgeClass, String name) throws Exception
    {
        // Throws ClassNotFoundException or NoSuchFieldException if the bridge or field is absent,
        // which fails the test; setAccessible allows non-public fields.
        Field field = Class.forName(bridgeClass).getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object bridgeParent(String bridgeClass) throws Exception
    {
        return bridgeField(bridgeClass, "ParentActivity").get(null);
    }

    // The activity's own back handling starts tracking the key.
    private static boolean tracked(KeyEvent event)
    {
        return (event.getFlags() & KeyEvent.FLAG_START_TRACKING) != 0;
    }

    @Test
    public void launchHandsTheActivityToTheManifestProxies() throws Exception
    {
        // setup() drives create, start and resume, so create then resume reach the proxies.
        Activity activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, bridgeParent("com.pelmeto.notifications.UnityAndroidLocalNotificationsBridge"));
        assertSame(activity, bridgeParent("com.pelmeto.googleplaybilling.UnityGooglePlayBillingBridge"));
        assertSame(activity, bridgeParent("com.pelmeto.googleplayservices.UnityGooglePlayServicesBridge"));
        // The missing proxy class was skipped, the others still joined.
        assertEquals("[create, resume]", calls.toString());

        assertEquals("com.pelmeto.templerun6", PelmetoPluginAndroidHelpers.GetAppPackageName());
        assertEquals(1, PelmetoPluginAndroidHelpers.GetAppVersionCode());
        assertEquals("Pelmeto Game", PelmetoPluginAndroidHelpers.GetAppName());
    }

    @Test
    public void aRecreatedActivityBecomesTheOneThePluginsUse() throws Exception
    {
        org.robolectric.android.controller.ActivityController<PelmetoUnityActivity> game =
                Robolectric.buildActivity(PelmetoUnityActivity.class).setup();
        Activity first = game.get();
        // recreate() tears down the first instance and builds a new one, which must replace every
        // stored reference.
        Activity second = game.recreate().get();

        assertNotSame(first, second);
        assertSame(second, UnityPlayer.currentActivity);
        assertSame(second, bridgeParent("com.pelmeto.googleplaybilling.UnityGooglePlayBillingBridge"));
        assertSame(second, bridgeParent("com.pelmeto.googleplayservices.UnityGooglePlayServicesBridge"));
    }

    @Test
    public void aThrowingProxyDoesNotStopTheOthers()
    {
        PelmetoUnityActivity activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();
        // The helper's own list is changed here, so its order becomes the call order for this
        // activity.
        ArrayList<java.lang.reflect.Method> onPause = activity._PelmetoHelper.Methods_onPause;
        // Put the throwing proxy first, so the others run after it.
        for (int i = 0; i < onPause.size(); i++)
        {
            // Moving the match from index i to index 0 keeps later indexes unchanged; for example,
            // [Recording, Throwing] becomes [Throwing, Recording].
            if (onPause.get(i).getDeclaringClass() == ThrowingProxy.class)
                onPause.add(0, onPause.remove(i));
        }

        // If the exception escaped, this call would throw and the test would fail.
        activity.onPause();

        // Only one pause appears, from RecordingProxy, which ran after the throwing proxy.
        assertEquals("[create, resume, pause]", calls.toString());
    }

    @Test
    public void aProxyThatHandlesAKeyKeepsItFromTheActivity()
    {
        PelmetoUnityActivity activity = Robolectric.buildActivity(PelmetoUnityActivity.class).setup().get();

        consumeKeys = true;
        KeyEvent consumed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The proxy's true is returned, so the activity's back handling is skipped and the event
        // stays untracked.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, consumed));
        assertFalse(tracked(consumed));

        consumeKeys = false;
        KeyEvent passedOn = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Still true, because Activity's back handling starts tracking and consumes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, passedOn));
        assertTrue(tracked(passedOn));
    }

    @Test
    public void theNativeActivityForwardsTheSameWay() throws Exception
    {
        PelmetoUnityNativeActivity activity = Robolectric.buildActivity(PelmetoUnityNativeActivity.class).setup().get();
        // Called directly, so the pause comes from this activity's own forwarding.
        activity.onPause();

        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, bridgeParent("com.pelmeto.googleplaybilling.UnityGooglePlayBillingBridge"));
        assertEquals("[create, resume, pause]", calls.toString());

        consumeKeys = true;
        KeyEvent consumed = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, consumed));
        assertFalse(tracked(consumed));
    }
}
