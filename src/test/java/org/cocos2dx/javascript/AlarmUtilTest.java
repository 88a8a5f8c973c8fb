/*
 * Robolectric tests that drive AlarmUtil against a shadowed AlarmManager and inspect the alarms it
 * records. One test checks the type and time of a single scheduled broadcast and the extras it
 * carries. The other checks three rules: reusing an id replaces the alarm, a new id adds one, and
 * releasing an id removes only its own alarm.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads the shadow's list again on each call, so every assertion sees the alarms as they stand
     * after the latest AlarmUtil call.
     */
    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void setAlarmSchedulesBroadcastAtCalendarPlusDelay() {
        Calendar calendar = Calendar.getInstance();
        // The delay argument is in seconds, so 90 becomes 90_000 ms added to the calendar's time,
        // which is taken before setAlarm runs.
        long expected = calendar.getTimeInMillis() + 90_000;

        AlarmUtil.setAlarm(context, calendar, 7, "Title", "Message", 90);

        assertEquals(1, alarms().size());
        ScheduledAlarm alarm = alarms().get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(expected, alarm.getTriggerAtMs());
        // setAlarm also moves the passed Calendar itself forward by the delay, not only the
        // trigger time.
        assertEquals(expected, calendar.getTimeInMillis());
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationUtil.class.getName(), intent.getComponent().getClassName());
        assertEquals("Title", intent.getStringExtra("title"));
        assertEquals("Message", intent.getStringExtra("msg"));
        // A default of -1 makes a missing "code" extra fail the check instead of passing as 0.
        assertEquals(7, intent.getIntExtra("code", -1));
    }

    @Test
    public void sameIdReplacesOtherIdAddsAndReleaseCancelsOnlyItsId() {
        AlarmUtil.setAlarm(context, Calendar.getInstance(), 1, "Old", "Old", 60);
        // Same id 1 with new text must leave one alarm that holds the newer extras.
        AlarmUtil.setAlarm(context, Calendar.getInstance(), 1, "New", "New", 60);
        assertEquals(1, alarms().size());
        assertEquals("New", shadowOf(alarms().get(0).operation).getSavedIntent().getStringExtra("title"));

        AlarmUtil.setAlarm(context, Calendar.getInstance(), 2, "Other", "Other", 120);
        assertEquals(2, alarms().size());

        AlarmUtil.releaseAlarm(context, 1);
        assertEquals(1, alarms().size());
        assertEquals(2, shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra("code", -1));
    }
}
