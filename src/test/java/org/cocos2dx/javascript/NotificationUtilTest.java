/*
 * Robolectric tests that fire AlarmUtil alarms by hand and check the notification that the
 * NotificationUtil receiver posts, then follow its tap to AppActivity. The helper fire schedules
 * an alarm, sends its PendingIntent and idles the main looper, so the broadcast is handled before
 * the notification shadow is read. The tests expect each notification under id 0, so a later one
 * replaces the earlier one. The alarm code becomes the request code of the tap intent.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tmonster.catopia.google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    private Notification fire(int id, String title) throws Exception {
        AlarmUtil.setAlarm(context, Calendar.getInstance(), id, title, "Message", 10);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        // Delivery to the receiver runs as queued main-looper work, so without this idle the
        // notification would not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications).getNotification(0);
    }

    @Test
    public void firedAlarmPostsNotificationZeroAndNewerOneReplacesIt() throws Exception {
        Notification notification = fire(3, "Title");

        assertEquals("channel", notification.getChannelId());
        // The receiver must also have created the "channel" channel, not only tagged the
        // notification with it.
        assertNotNull(notifications.getNotificationChannel("channel"));
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Message", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_ic_notification, notification.getSmallIcon().getResId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);

        Notification newer = fire(4, "Later");
        // Alarms 3 and 4 both post under id 0, so the manager holds a single notification, the
        // newer one.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("Later", newer.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void broadcastWithoutCodeStillPostsWithRequestCodeZero() {
        // A broadcast with no "code" extra still posts a notification, and its tap intent falls
        // back to request code 0.
        context.sendBroadcast(new Intent(context, NotificationUtil.class));
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals(0, shadowOf(notification.contentIntent).getRequestCode());
    }

    @Test
    public void tapStartsAppActivityWithClearTopSingleTop() throws Exception {
        Notification notification = fire(5, "Title");
        // The alarm id 5 passes through the extra to become the content PendingIntent's request
        // code.
        assertEquals(5, shadowOf(notification.contentIntent).getRequestCode());

        notification.contentIntent.send();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        // Masking with both flags checks that they are set while ignoring any other flags the
        // intent carries.
        assertEquals(flags, started.getFlags() & flags);
        // Building and setting up AppActivity from the started intent confirms that the activity
        // can be created from it.
        assertNotNull(Robolectric.buildActivity(AppActivity.class, started).setup().get());
    }

    @Test
    public void launcherIntentStartsAppActivity() {
        // The package's launch intent must resolve to AppActivity, the same activity that a
        // notification tap opens.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(AppActivity.class, launch).setup().get());
    }
}
