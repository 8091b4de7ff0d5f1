/*
 * Schedules local notifications through the bridge on a Robolectric host activity and fires their
 * alarms through the AlarmManager shadow. It checks the notification shown, the game launch its
 * tap opens, rescheduling of a repeating one, the input rules, the alarm-id limit and both kinds
 * of cancel. launch clears the bridge's static instance and launch data before building each
 * activity, so one launch cannot see another's state.
 */
package com.pelmeto.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelmeto.plugincore.PelmetoPluginJsonHelper;
import com.pelmeto.unityactivity.PelmetoUnityActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidLocalNotificationsBridgeTest
{
    /**
     * Both shadows are taken from the first activity's system services in setUp.
     */
    private ShadowAlarmManager alarms;
    private ShadowNotificationManager notifications;

    private static Activity launch(Intent intent)
    {
        UnityPlayer.currentActivity = null;
        // With these cleared, the new activity builds a fresh bridge and reads launch data only
        // from the intent it is given.
        UnityAndroidLocalNotificationsBridge._instance = null;
        UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle = null;
        return Robolectric.buildActivity(PelmetoUnityActivity.class, intent).setup().get();
    }

    @Before
    public void setUp()
    {
        // A null intent stands for a plain launch that did not come from a notification.
        Activity activity = launch(null);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean schedule(long delayMillis, int repeat, int notifyId, String title, String body)
    {
        // The trigger time is absolute: now plus the delay. The last argument is the JSON handed
        // back when the notification launches the game, here {"id":n}.
        return UnityAndroidLocalNotificationsBridge.ScheduleLocalNotification(System.currentTimeMillis() + delayMillis,
                repeat, notifyId, title, body, "{\"id\":" + notifyId + "}");
    }

    // Fires the next alarm as Android would and returns it.
    private ScheduledAlarm fireNext()
    {
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        alarms.fireAlarm(alarm);
        // The looper is idled so the receiver's work, such as showing and rescheduling, is done
        // before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return alarm;
    }

    @Test
    public void aFiredNotificationShowsAndOpensTheGameWithItsData() throws Exception
    {
        assertTrue(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 7, "Title", "Body"));
        fireNext();

        Notification notification = notifications.getNotification(7);
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        // Auto-cancel lets a tap remove the notification. The alarm list is empty because a
        // NO_REPEAT alarm is not set again after firing.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The notification's content intent opens PelmetoUnityActivity. Launching with it makes
        // GetLaunchLocalNotification return the given JSON {"id":7} and the title.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(PelmetoUnityActivity.class.getName(), opened.getComponent().getClassName());
        launch(opened);
        Map<String, Object> launch = PelmetoPluginJsonHelper.jsonStringToMap(UnityAndroidLocalNotificationsBridge.GetLaunchLocalNotification());
        assertEquals("{\"id\":7}", launch.get("launchFullNotifyJsonString"));
        assertEquals("Title", launch.get("launchNotifyTitleString"));
    }

    @Test
    public void aRepeatingNotificationIsSetAgainOneIntervalLater()
    {
        assertTrue(schedule(60000, CalendarRepeatInterval.DAY, 1, "Title", "Body"));
        ScheduledAlarm first = fireNext();

        ScheduledAlarm again = alarms.peekNextScheduledAlarm();
        // A DAY repeat sets the same PendingIntent again.
        assertEquals(first.operation, again.operation);
        long day = 24L * 60 * 60 * 1000;
        // day is 24 × 60 × 60 × 1000 = 86,400,000 ms. The one-minute tolerance covers the first
        // trigger's 60 s delay and the time the test takes.
        assertTrue(Math.abs(again.triggerAtTime - (System.currentTimeMillis() + day)) < 60000);
    }

    @Test
    public void schedulingRules()
    {
        // These are refused: a delay of 0, so the trigger time is not ahead of now; a repeat above
        // MAX; and an empty body. None of them schedules anything.
        assertFalse(schedule(0, CalendarRepeatInterval.NO_REPEAT, 1, "Title", "Body"));
        assertFalse(schedule(60000, CalendarRepeatInterval.MAX + 1, 1, "Title", "Body"));
        assertFalse(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 1, "Title", ""));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // An empty title is accepted, and the shown notification uses "Pelmeto Game".
        assertTrue(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 2, "", "Body"));
        fireNext();
        assertEquals("Pelmeto Game", notifications.getNotification(2).extras.getString(Notification.EXTRA_TITLE));

        // Ids 1 to 63, then id 0 again, which the fired alarm has freed; with all 64 pending the next is refused.
        for (int i = 0; i < UnityAndroidLocalNotificationsBridge.MAX_NOTIFICATION_ALARM_ID; i++)
            assertTrue(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 3, "Title", "Body"));
        // Every call uses notification id 3 or 4, so only alarm ids run out here, not notification
        // ids. The refused call adds nothing, so the count stays at MAX_NOTIFICATION_ALARM_ID.
        assertFalse(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 4, "Title", "Body"));
        assertEquals(UnityAndroidLocalNotificationsBridge.MAX_NOTIFICATION_ALARM_ID, alarms.getScheduledAlarms().size());
    }

    @Test
    public void cancelsRemoveDeliveredAndPendingNotifications()
    {
        // One notification is delivered and two stay pending, so each cancel can be seen on its
        // own.
        assertTrue(schedule(1000, CalendarRepeatInterval.NO_REPEAT, 1, "Title", "Body"));
        fireNext();
        assertTrue(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 2, "Title", "Body"));
        assertTrue(schedule(120000, CalendarRepeatInterval.NO_REPEAT, 3, "Title", "Body"));

        // Cancelling delivered notifications clears the manager. The pending alarms are removed
        // only by the next call.
        UnityAndroidLocalNotificationsBridge.CancelAllDeliveredNotifications();
        assertEquals(0, notifications.size());

        UnityAndroidLocalNotificationsBridge.CancelAllPendingNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(schedule(60000, CalendarRepeatInterval.NO_REPEAT, 4, "Title", "Body"));
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        // After everything is cancelled, the next schedule is given alarm id 0 again, so the
        // cancel freed every id.
        assertEquals(0, next.getIntExtra(PelmetoLocalNotificationKeys.AndroidPluginKeys.ALARM_ID, -1));
    }

    @Test
    public void noLaunchNotificationGivesAnEmptyString()
    {
        // With no notification launch, the bundle stays null and the getter returns "" rather than
        // JSON.
        assertNull(UnityAndroidLocalNotificationsBridge.LaunchLocalNotificationBundle);
        assertEquals("", UnityAndroidLocalNotificationsBridge.GetLaunchLocalNotification());
    }
}
