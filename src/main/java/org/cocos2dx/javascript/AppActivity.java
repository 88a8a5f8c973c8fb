package org.cocos2dx.javascript;

import android.app.Activity;

/** The launcher activity, opened by a tap on NotificationUtil's notification. */
public class AppActivity extends Activity {
}
