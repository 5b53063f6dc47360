package com.zensavio.nadeshiko.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms that NotificationUtil.sendTimePush sets and posts their message.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationUtil.sendPush(context, intent.getStringExtra("message"));
    }
}
