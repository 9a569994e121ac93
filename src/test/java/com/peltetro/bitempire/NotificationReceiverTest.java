/*
 * Tests NotificationReceiver through Robolectric's alarm and notification shadows. addNotification
 * must schedule one alarm per NotifiVO and store that VO in the "notifiVO" preferences under its
 * id. Firing an alarm must post notification 1 with the VO's title, text and icon, and tapping it
 * opens Wolo. Expired, removed or unknown entries show nothing, and expired ones also lose their
 * alarm and stored copy.
 */
package com.peltetro.bitempire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * Local notifications: alarms set by addNotification, fired at the receiver declared in the
 * manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Idles the main looper so the receiver's posted work runs, then reads notification id 1, the
     * only id these tests check.
     */
    private Notification shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    /**
     * The same file the receiver keeps serialized VOs in, keyed by each VO's id.
     */
    private SharedPreferences stored() {
        return context.getSharedPreferences("notifiVO", Context.MODE_PRIVATE);
    }

    private void assertShows(NotifiVO vo) {
        Notification notification = shown();
        assertEquals(vo.getTitle(), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(vo.getMsg(), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(com.peltetro.bitempire.hwbt.R.drawable.icon, notification.getSmallIcon().getResId());
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Wolo.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void eachAlarmShowsItsNotification() {
        Wolo wolo = Robolectric.buildActivity(Wolo.class).setup().get();
        // An end time of Long.MAX_VALUE keeps the repeating entry from ever expiring; the single
        // one uses -1 as its end.
        NotifiVO repeating = new NotifiVO("daily", "Daily", "Come back", 1000L, 60000L, Long.MAX_VALUE);
        NotifiVO single = new NotifiVO("once", "Once", "Just once", 5000L, 60000L, -1);
        NotificationReceiver.addNotification(wolo, repeating);
        NotificationReceiver.addNotification(wolo, single);

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(2, stored().getAll().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            // The single entry is the alarm scheduled with interval 0.
            boolean isSingle = alarm.getIntervalMs() == 0;
            // The first trigger is the VO's notificationTime: 5000 for the single entry and 1000
            // for the repeating one.
            assertEquals(isSingle ? 5000L : 1000L, alarm.getTriggerAtMs());
            alarms().fireAlarm(alarm);
            // Both firings post under id 1, so each is checked right after its own alarm, before
            // the next one replaces it.
            assertShows(isSingle ? single : repeating);
        }
    }

    @Test
    public void anExpiredEntryIsRemovedUnseenEvenWithNoGameRunning() throws Exception {
        // Clears Cocos2dxActivity's static sContext so the receiver runs as if no game activity
        // exists.
        Field game = Cocos2dxActivity.class.getDeclaredField("sContext");
        game.setAccessible(true);
        game.set(null, null);
        // With a start of 1000 and an end of 2000, the receiver treats the entry as expired by the
        // time the alarm fires.
        NotifiVO expired = new NotifiVO("expired", "Late", "Too late", 1000L, 60000L, 2000L);
        NotificationReceiver.addNotification(context, expired);

        alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
        assertNull(shown());
        // An expired entry cancels its alarm and drops its stored VO instead of showing anything.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(stored().contains("expired"));
    }

    @Test
    public void removeNotificationCancelsAndDeletes() {
        NotifiVO vo = new NotifiVO("gone", "Gone", "Never shown", 1000L, 60000L, Long.MAX_VALUE);
        NotificationReceiver.addNotification(context, vo);
        NotificationReceiver.removeNotification(context, vo);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertFalse(stored().contains("gone"));
    }

    @Test
    public void aBroadcastWithNoIdOrNothingStoredShowsNothing() {
        NotificationReceiver receiver = new NotificationReceiver();
        // One broadcast has no id extra, and the other has an id with nothing stored under it;
        // neither may post a notification.
        receiver.onReceive(context, new Intent(NotificationReceiver.PushAction));
        receiver.onReceive(context, new Intent(NotificationReceiver.PushAction).putExtra("id", "unknown"));
        assertNull(shown());
    }
}
