/*
 * Turns a Firebase Cloud Messaging data payload into a local notification through
 * NotificationHelper. Before posting, it stores the payload's image_id in the static imageID,
 * which NotificationHelper reads to pick the picture.
 */
package com.zensavio.nadeshiko.android;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import hk.com.cyrolia.aka.R;

import java.util.Map;

public class FirebaseMessagingReceiver extends FirebaseMessagingService {

    private static final String TAG = "FirebaseMessagingReceiver";
    /**
     * Written here before each sendPush and read by NotificationHelper; -1 means no image.
     */
    public static int imageID;

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived");
        imageID = -1;

        remoteMessage.getFrom();

        /**
         * Push配信
         */
        Map<String, String> data = remoteMessage.getData();      // Firebase Cloud Messagingからのペイロードを取得
        Bundle bdata = new Bundle();
        for (Map.Entry<String, String> me : data.entrySet()) {
            bdata.putString(me.getKey(), me.getValue());
        }

        // A missing or non-integer image_id makes Integer.valueOf throw, and the catch below only
        // logs it, so no notification is posted for that message. The app_name resource id serves
        // as the notification id, so each push replaces the previous one.
        if( bdata.size() > 0 ) {
            try {
                imageID = Integer.valueOf(bdata.getString("image_id"));
                // 通知生成 本文・件名などを FirebaseCloudMessaging の画面からえいやっと入れた場合
                NotificationHelper.sendPush(getApplicationContext(), R.string.app_name, bdata.getString("title"), bdata.getString("body"), true);
            } catch (Exception e) {
                Log.d("waycheck", "Error change type:" + bdata.getString("image_id"));
            }
        } else {
            Log.d("VitaminReceiverService","Receive Data is empty.");
        }
    }
}
