/*
 * Receives the alarm broadcasts scheduled by AlarmUtil and turns each one into a high-priority
 * notification. It reads the title, message and code extras and makes sure the notification
 * channel exists on Android 8 and later. It also attaches a tap action that brings AppActivity to
 * the front. The code only keys the tap PendingIntent, and every notification is posted under one
 * fixed ID.
 */
package org.cocos2dx.javascript;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.tmonster.catopia.google.R;

public class NotificationUtil extends BroadcastReceiver {
    private String channelId = "channel";                    // The id of the channel.
    private String channelName = "channelName";              // The user-visible name of the channel.

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 26 버전 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a second one, so running
            // this on each broadcast still leaves a single channel.
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Extra ////////////////////////////////////////////////////////////////////////////////
        String ALARM_TITLE = "title";
        String ALARM_MESSAGE = "msg";
        String ALARM_CODE = "code";

        String title = intent.getStringExtra(ALARM_TITLE);
        String msg = intent.getStringExtra(ALARM_MESSAGE);
        // A missing code falls back to 0, which then becomes the tap PendingIntent's request code.
        int code = intent.getIntExtra(ALARM_CODE, 0);

        // 알림에 대한 UI 정보 및 작업을 지정합니다.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);

        Intent tapIntent = new Intent(context.getApplicationContext(), AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running AppActivity instead of stacking a new copy on
        // top.
        tapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP) ;

        // FLAG_UPDATE_CURRENT keeps an existing PendingIntent for this code but refreshes its
        // contents.
        PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), code, tapIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Log.i("MERGE", "@@ Extra. title="+title+" msg="+msg);

        // 알림 보여주기
        builder.setContentTitle(title)                      // required
                .setContentText(msg)                        // required
                .setDefaults(Notification.DEFAULT_ALL)     // 알림, 사운드 진동 설정
                .setAutoCancel(true)                        // 알림 터치시 반응 후 삭제
                .setPriority(Notification.PRIORITY_HIGH)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)       // 실제 사용되는 아이콘(하얀색 & 반투명이 원칙!)
                .setContentIntent(contentIntent);

        // Because the ID is fixed at 0, each new notification replaces the one still shown instead
        // of adding another.
        notificationManager.notify(0, builder.build());
    }
}
