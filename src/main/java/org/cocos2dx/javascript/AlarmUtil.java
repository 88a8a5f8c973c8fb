/*
 * Schedules and cancels one-shot wake-up alarms that, when due, broadcast the title, message and
 * ID to NotificationUtil. The int ID is the PendingIntent request code, so setAlarm and
 * releaseAlarm must be given the same ID to refer to one alarm.
 */
package org.cocos2dx.javascript;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlarmUtil {

    public static void setAlarm(Context context, Calendar calendar, int aID, String title, String msg, int delaySeconds) {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);


        Intent intent = new Intent(context, NotificationUtil.class);
        intent.putExtra("title", title);
        intent.putExtra("msg", msg);
        intent.putExtra("code", aID);

        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent for this ID, so the extras set above
        // are the ones delivered.
        PendingIntent sender = PendingIntent.getBroadcast(
                context, aID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Log.i("mergeCat", "delay"+delaySeconds);
        // The caller's Calendar is changed in place; for example, 10:00:00 with delaySeconds 90
        // becomes a trigger time of 10:01:30.
        calendar.add(Calendar.SECOND, delaySeconds);

        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd kk:mm:ss");
        Date resultdate = new Date(calendar.getTimeInMillis());
        Log.d("NotiTEST", "FiveToHour : " + sdf.format(resultdate));
    }

    public static void releaseAlarm(Context context, int aID) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Extras take no part in PendingIntent matching, so this bare intent with the same request
        // code finds the alarm set by setAlarm.
        PendingIntent pIntent = PendingIntent.getBroadcast(context, aID, new Intent(context, NotificationUtil.class), 0);
        am.cancel(pIntent);

        Log.d("NotiTEST", "AlarmUtil Cancel. code=" + aID);
    }
}
