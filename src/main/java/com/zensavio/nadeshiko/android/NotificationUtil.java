/*
 * Posts plain notifications with a fixed title and the app icons, either immediately or at a later
 * time through AlarmManager. The public sendPush overloads and sendUniquePush all go through one
 * private method that takes the notification id. sendPush uses the app_name resource id, so each
 * push replaces the last, while sendUniquePush uses a random id, so notifications accumulate.
 * Timed pushes are identified by their message text, which is how cancelTimePush finds the alarm
 * that sendTimePush set.
 */
package com.zensavio.nadeshiko.android;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import hk.com.cyrolia.aka.R;

import java.security.SecureRandom;
import java.util.Calendar;

import org.cocos2dx.cpp.AppActivity;

public class NotificationUtil {
    private NotificationUtil(){
    }

    /**
     * 通知チャンネルID
     */
    private static final String CHANNEL_ID = "akaChannel";
    static byte[] seed = { 50, 41, 32, 11, 50, 41, 32, 11, 50, 41, 32, 11, 50, 41, 32, 11 };

    /**
     * Registers the same channel id that NotificationHelper uses by default and that the builders
     * below pass to setChannelId. Below Android O channels do not exist, so nothing is done;
     * calling it again with the same id updates the existing channel instead of adding one.
     */
    public static void createNotificationChannel(Context context) {
        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel( "akaseka_channel", "通知設定", importance);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }


    }

    /**
     * 通知を登録する
     *
     * @param context
     * @param text
     */
    public static void sendPush(final Context context, final String text) {
        sendPush(context, text, true);
    }

    public static void sendPush(Context context, String text, boolean vibrate) {
        // R.string.app_name doubles as the notification id, so every push through this path
        // replaces the previous one.
        sendPush(context, R.string.app_name, text, vibrate);
    }

    /**
     * Posts the same notification as sendPush and also promotes the IntentService to the
     * foreground with it under id 1. Below Android O nothing is posted and the service is not
     * promoted.
     */
    public static void sendRemotePush(final Context context, final String text, boolean vibrate, IntentService service ) {
        int id = R.string.app_name;

        final Intent notificationIntent = new Intent(context, AppActivity.class);
        final PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = new Notification.Builder(context)
                    .setSmallIcon( R.drawable.s_icon )
                    .setLargeIcon( largeIcon )
                    .setContentTitle( "在茜色世界與君詠唱")
                    .setContentText(text)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setChannelId("akaseka_channel")
                    .build();

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify( id, notification);

            service.startForeground(1, notification);
        }
    }

    /**
     * Both branches build the same notification; only the Android O branch sets the channel id,
     * because on that platform a notification has to name a channel.
     */
    private static void sendPush(Context context, int id, String text, boolean vibrate) {
        final Intent notificationIntent = new Intent(context, AppActivity.class);
        final PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Notification notification = new Notification.Builder(context)
                    .setSmallIcon( R.drawable.s_icon )
                    .setLargeIcon( largeIcon )
                    .setContentTitle( "在茜色世界與君詠唱")
                    .setContentText(text)
                    .setContentIntent(intent)
                    .setAutoCancel(true)
                    .setChannelId( "akaseka_channel" )
                    .build();

            final NotificationManager notificationManager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE);
            notificationManager.notify( id, notification);
        }
        else {
            final Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon( R.drawable.s_icon );
            builder.setLargeIcon(largeIcon);
            builder.setContentTitle("在茜色世界與君詠唱");
            builder.setContentText(text);
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);
            final Notification notification = builder.build();
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(id, notification);
        }
    }

    /**
     * A random int from SecureRandom as the id keeps this notification from replacing earlier
     * ones; two calls collide only if they draw the same one of 2^32 values.
     */
    public static void sendUniquePush(final Context context, final String text, boolean vibrate) {
        SecureRandom randser = new SecureRandom();
        int value = randser.nextInt();
        sendPush(context, value, text, vibrate);
    }

    /**
     * time is in minutes from now, and zero or a negative value posts immediately through
     * sendPush. For example, time 30 sets the alarm for 30 minutes after the call.
     */
    public static void sendTimePush(Context context, int time, String text) {
        if (time <= 0) {
            sendPush(context, text);
            return;
        }

        Log.d("sendTimePush message", text );
        Log.d("sendTimePush minute", String.valueOf(time));

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MINUTE, time );

        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE );

        // RTC_WAKEUP wakes the device at the wall-clock time. From Android M, setAndAllowWhileIdle
        // lets the alarm fire during Doze; older versions use set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    createTimePushPendingIntent(context, text));
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    createTimePushPendingIntent(context, text));
        }
    }

    /**
     * Putting the text in the intent's type makes it part of the intent identity, so alarms for
     * different texts get separate PendingIntents despite the shared request code 0.
     * FLAG_CANCEL_CURRENT cancels any existing PendingIntent for the same text before creating a
     * new one, so an earlier alarm for that text can no longer fire.
     */
    private static PendingIntent createTimePushPendingIntent(Context context, String text) {
        final Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
        intent.putExtra("message", text);
        intent.setType(text);

        return PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Rebuilds an equal intent from the same text, and AlarmManager.cancel removes alarms whose
     * intent matches it, so the text has to be exactly the one passed to sendTimePush.
     */
    public static void cancelTimePush(Context context, String text) {
        final AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE );
        alarmManager.cancel(createTimePushPendingIntent(context, text));
        Log.d( "push message cancel!", text );
    }
}
