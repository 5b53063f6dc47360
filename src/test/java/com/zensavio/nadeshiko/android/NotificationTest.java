/*
 * Exercises the notification paths of NotificationUtil, NotificationHelper,
 * NotificationBroadcastReceiver and FirebaseMessagingReceiver against Robolectric's notification
 * and alarm managers. setUp starts a fresh AppActivity before each test and keeps its
 * NotificationManager, whose shadow holds posted notifications by id. Several checks read the
 * notification posted under the app-name string resource id and compare its text extra or channel.
 * The custom-layout checks inflate the notification's RemoteViews into a throwaway FrameLayout so
 * the child views can be queried.
 */
package com.zensavio.nadeshiko.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import hk.com.cyrolia.aka.R;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * A service that does nothing, so that sendRemotePush has a real service to put into the
     * foreground.
     */
    public static class PushService extends IntentService {
        public PushService() {
            super("PushService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
        }
    }

    private AppActivity activity;
    private NotificationManager nm;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppActivity.class);
        nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns what the shadow manager holds under that id, or null when nothing was posted there;
     * the alarm test relies on that null.
     */
    private Notification posted(int id) {
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void sendPushPostsOnTheGameChannel() {
        NotificationUtil.sendPush(activity, "體力已回滿");

        // sendPush is expected to post under the app-name string resource id.
        Notification notification = posted(R.string.app_name);
        assertEquals("體力已回滿", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("akaseka_channel", notification.getChannelId());
    }

    @Test
    public void uniquePushesDoNotReplaceEachOther() {
        NotificationUtil.sendUniquePush(activity, "one", true);
        NotificationUtil.sendUniquePush(activity, "two", true);

        // Two entries mean each unique push got its own id instead of replacing the first.
        assertEquals(2, shadowOf(nm).size());
    }

    @Test
    public void remotePushPostsAndMakesTheServiceForeground() {
        PushService service = Robolectric.setupService(PushService.class);
        NotificationUtil.sendRemotePush(activity, "活動開始", true, service);

        assertEquals("活動開始", posted(R.string.app_name).extras.getString(Notification.EXTRA_TEXT));
        // sendRemotePush is expected to call startForeground on the given service with id 1.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
    }

    @Test
    public void timePushFiresThroughTheReceiverAndCanBeCancelled() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        long before = System.currentTimeMillis();
        NotificationUtil.sendTimePush(activity, 30, "遠征完成");

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger must be at least 30 minutes after the call: 30 * 60 * 1000 = 1,800,000 ms
        // past the time read before it.
        assertTrue(alarm.getTriggerAtMs() >= before + 30 * 60 * 1000L);
        // Nothing is posted while the alarm is still pending.
        assertNull(posted(R.string.app_name));
        // The system delivers the fired alarm to the receiver its intent names.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), fired.getComponent().getClassName());
        // The test delivers the saved intent itself by calling onReceive, which must then post the
        // message.
        new NotificationBroadcastReceiver().onReceive(activity, fired);
        assertEquals("遠征完成", posted(R.string.app_name).extras.getString(Notification.EXTRA_TEXT));

        // Cancelling is keyed by the same message text and must leave no alarm scheduled.
        NotificationUtil.cancelTimePush(activity, "遠征完成");
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void timePushOfZeroPostsAtOnce() {
        // A delay of 0 is expected to post straight away, with no alarm to wait for.
        NotificationUtil.sendTimePush(activity, 0, "now");

        assertEquals("now", posted(R.string.app_name).extras.getString(Notification.EXTRA_TEXT));
    }

    /** Inflates the notification's custom view as the system would. */
    private FrameLayout shown(Notification notification) {
        // Applying the RemoteViews inside a parent builds real views whose text and visibility can
        // be read.
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(notification.contentView.apply(activity, parent));
        return parent;
    }

    @Test
    public void helperPostsItsCustomLayoutOnTheChannelGiven() {
        // The field is static and may hold a value from another test; with -1 the image view is
        // expected to be GONE.
        FirebaseMessagingReceiver.imageID = -1;
        // The body's HTML tags are expected to be dropped, leaving only their text in the body
        // view.
        NotificationHelper.sendPush(activity, 7, "新消息", "<b>限時</b>活動", true);
        Notification notification = posted(7);
        assertEquals("akaseka_channel", notification.getChannelId());
        FrameLayout view = shown(notification);
        assertEquals("新消息", ((TextView) view.findViewById(R.id.notification1_txt_title)).getText().toString());
        assertEquals("限時活動", ((TextView) view.findViewById(R.id.notification1_txt)).getText().toString());
        assertEquals(android.view.View.GONE, view.findViewById(R.id.notification1_img).getVisibility());

        // The overload taking a channel name posts on that channel, and an empty title is expected
        // to hide the title view.
        NotificationHelper.sendPush(activity, 8, "", "text", "news_channel", true);
        notification = posted(8);
        assertEquals("news_channel", notification.getChannelId());
        assertEquals(android.view.View.GONE, shown(notification).findViewById(R.id.notification1_txt_title).getVisibility());
    }

    /**
     * Builds a RemoteMessage from alternating key and value strings, always adding a from sender;
     * an odd count throws on the missing value.
     */
    private static RemoteMessage message(String... pairs) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "sender-1");
        for (int i = 0; i < pairs.length; i += 2) {
            bundle.putString(pairs[i], pairs[i + 1]);
        }
        return new RemoteMessage(bundle);
    }

    @Test
    public void pushMessagePostsWithItsImageAndDecodedBody() {
        FirebaseMessagingReceiver receiver = Robolectric.setupService(FirebaseMessagingReceiver.class);
        // The body mixes an HTML tag with a bracketed code-point marker, and image_id 2 picks a
        // drawable.
        receiver.onMessageReceived(message("title", "活動", "body", "<i>快來</i>[U+1F600]", "image_id", "2"));

        Notification notification = posted(R.string.app_name);
        FrameLayout view = shown(notification);
        // Expected: the tag removed and the [U+1F600] marker replaced by that code point, written
        // here as its UTF-16 surrogate pair.
        assertEquals("快來\uD83D\uDE00", ((TextView) view.findViewById(R.id.notification1_txt)).getText().toString());
        ImageView image = view.findViewById(R.id.notification1_img);
        // image_id 2 is expected to map to the notification2 drawable.
        assertEquals(R.drawable.notification2, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void pushMessageWithoutANumericImageIdOrDataPostsNothing() {
        FirebaseMessagingReceiver receiver = Robolectric.setupService(FirebaseMessagingReceiver.class);
        // A non-numeric image_id, and a message carrying only its sender, must both post nothing.
        receiver.onMessageReceived(message("title", "活動", "body", "text", "image_id", "two"));
        receiver.onMessageReceived(message());

        assertEquals(0, shadowOf(nm).size());
    }
}
