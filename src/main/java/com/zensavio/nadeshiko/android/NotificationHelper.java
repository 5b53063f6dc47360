/*
 * Builds and posts a notification with a custom layout from a title and an HTML body. The body
 * first has its [U+hex] tokens replaced by the characters they name and is then parsed as HTML.
 * The layout's text colors are chosen by probing the system's default notification template for
 * light or dark text. The picture comes from FirebaseMessagingReceiver.imageID and the channel
 * from the static CHANNEL_ID, which the six-argument sendPush overwrites for all later calls.
 */
package com.zensavio.nadeshiko.android;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import hk.com.cyrolia.aka.R;

import java.util.ArrayList;
import java.util.LinkedList;

import org.cocos2dx.cpp.AppActivity;

public class NotificationHelper {
    /**
     * Shared by every later sendPush; only the overload that takes a channel id changes it.
     */
    private static String CHANNEL_ID = "akaseka_channel";

    /**
     * getEmojiUnicode returns token/hex pairs, so the loop steps by two and replaces every copy of
     * each token. For example, "Hi [U+1F600]" gives ["[U+1F600]", "1F600"], and the token becomes
     * the surrogate pair for code point 0x1F600.
     */
    static String decodeEmojiAppenMessage(String base) {
        ArrayList<String> append = getEmojiUnicode(base);

        if(append.size() == 0) {
            return base;
        } else {
            for(int i = 0; i < append.size(); i++) {
                base = base.replace(append.get(i), String.copyValueOf(Character.toChars(Integer.parseInt(append.get(i+1), 16))));
                i++;
            }
            return base;
        }
    }

    /**
     * Scans for '[' followed by "U+" with a ']' somewhere after it, then collects the characters
     * up to that ']' while dropping any '[', 'U' or '+'. Each new token adds two entries, the
     * bracketed form and the bare hex. A token already in the list is skipped, so the list has
     * even length and no duplicates.
     */
    static ArrayList<String> getEmojiUnicode(String base){
        //入っていなければ追加する

        ArrayList<String> add = new ArrayList<String>();
        String append = "";

        for(int i = 0; i < base.length(); i++) {
            append = "";
            if (base.indexOf(']', i) != -1 && base.charAt(i) == '[' && base.charAt(i + 1) == 'U' && base.charAt(i + 2) == '+') {
                while (base.charAt(i) != ']') {
                    if (base.charAt(i) == '[' || base.charAt(i) == 'U' || base.charAt(i) == '+') {
                        i++;
                        continue;
                    } else {
                        append += base.charAt(i);
                    }

                    i++;
                }
                append = "[U+" + append + base.charAt(i);


                if(!add.contains(append) && !add.contains(append.replace("[U+","").replace("]", ""))) {
                    add.add(append);
                    add.add(append.replace("[U+","").replace("]",""));
                } else {
                    Log.d("waycheck", "Element is exist.");
                }
            }
        }

        return add;
    }

    /**
     * Maps ids 0 to 3 to the bundled notification drawables and returns any other value unchanged,
     * so -1 comes back as -1 and sendPush treats it as no image.
     */
    private static int getDrawableImage(int imageID) {
        int ret = imageID;

        switch (imageID) {
            case 0:
                ret = R.drawable.notification0;
                break;
            case 1:
                ret = R.drawable.notification1;
                break;
            case 2:
                ret = R.drawable.notification2;
                break;
            case 3:
                ret = R.drawable.notification3;
                break;
            default:
                break;
        }

        return ret;
    }

    /**
     * CHANNEL_ID is not restored after this call, so later calls through the five-argument
     * sendPush also use this channel.
     */
    public static void sendPush(Context context, int id, String contentTitle, String contentText, String channelID, boolean hasSound) {
        CHANNEL_ID = channelID;
        sendPush(context, id, contentTitle, contentText, hasSound);
    }

    /**
     * Reuses the system's channel with the current CHANNEL_ID if one exists; otherwise it
     * configures a new one with lights, vibration and private lock-screen visibility.
     * createNotificationChannel runs in both cases, and the returned builder is tied to the same
     * id.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static NotificationCompat.Builder builderWithNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel =notificationManager.getNotificationChannel(CHANNEL_ID);
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(CHANNEL_ID, "最新消息通知", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("最新消息通知");
            // 通知ライトを有効化
            notificationChannel.enableLights(true);
            // 通知バイブレーションを有効化
            notificationChannel.enableVibration(true);
            // ロック画面
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        }

        notificationManager.createNotificationChannel(notificationChannel);
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * Reads the text color of the default notification template and treats text that is not close
     * to black (distance 180 or more) as a dark background. For example, 0xFFDDDDDD is about 383
     * from black, so the theme counts as dark, while 0xFF333333 is about 88, so it does not.
     */
    public static boolean isDarkNotificationTheme(Context ctx){
        return !isSimilarColor(Color.BLACK, getNotificationColor(ctx));
    }

    /**
     * Breadth-first walk of the view tree with root as the queue. Child groups are queued, and
     * each TextView whose color is not exactly white overwrites result, so the last such text in
     * traversal order wins; returns 0 when none is found.
     */
    private static int findColor(ViewGroup parent){
        LinkedList<ViewGroup> root = new LinkedList<>();
        root.add(parent);
        int result = 0;

        while (root.size() > 0){
            parent = root.getFirst();
            for (int i = 0; i < parent.getChildCount(); i++){
                if (parent.getChildAt(i) instanceof ViewGroup)
                    root.add((ViewGroup) parent.getChildAt(i));
                else if (parent.getChildAt(i) instanceof TextView) {
                    if (((TextView) parent.getChildAt(i)).getCurrentTextColor() != Color.WHITE)
                        result = ((TextView) parent.getChildAt(i)).getCurrentTextColor();
                }
            }
            root.remove(parent);
        }
        return result;
    }

    /**
     * Both colors are forced opaque so alpha is ignored, then compared by straight-line distance
     * in RGB space, whose maximum is about 441.7, between black and white.
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor);
        int baseGreen = Color.green(simpleBaseColor);
        int baseBlue = Color.blue(simpleBaseColor);
        int red = Color.red(simpleColor) - baseRed;
        int green = Color.green(simpleColor) - baseGreen;
        int blue = Color.blue(simpleColor) - baseBlue;
        double distance = Math.sqrt((red * red + green * green + blue * blue));
        return distance < 180f; // 180f is color distance threshold
    }

    public static int getNotificationColor(Context ctx){
        // Builds an empty notification only to learn which layout the default template uses;
        // inflating that layout gives TextViews that carry the system's text colors.
        Notification notification = new NotificationCompat.Builder(ctx).build();
        int layoutId = notification.contentView.getLayoutId();

        ViewGroup contentLayout = (ViewGroup)LayoutInflater.from(ctx).inflate(layoutId, null, false);
        // Prefers the template's title view; the tree walk is only a fallback when the layout has
        // no android.R.id.title.
        if (contentLayout.findViewById(android.R.id.title) != null) {
            TextView title2 = contentLayout.findViewById(android.R.id.title);
            return title2.getCurrentTextColor();
        }else {
            return findColor(contentLayout);
        }
    }

    /**
     * Every step is inside one try, so any failure is only logged and nothing is posted.
     */
    public static void sendPush(final Context context, int id, String contentTitle, String contentText, boolean hasSound) {
        
        try {
            if(contentText == null) {
                contentText = "";
            }

            // A null body becomes empty before decoding, and the decoded text is then parsed as
            // HTML.
            contentText = decodeEmojiAppenMessage(contentText);

            // Supplies no drawable for any <img> source, so images referenced in the body are not
            // loaded.
            final Html.ImageGetter imgg = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String source) {
                    return null;
                }
            };

            Spanned sequence = Html.fromHtml(contentText, imgg, null);

            Intent notificationIntent = new Intent(context, AppActivity.class);
            // Tapping opens AppActivity; because the request code is 0 and no flags are set, every
            // call resolves to the same PendingIntent for this intent.
            final PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            final Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
            final NotificationCompat.Builder builder;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = builderWithNotificationChannel(context);
            } else {
                builder = new NotificationCompat.Builder(context);
            }

            builder.setSmallIcon(R.drawable.s_icon);      // Stutas Bar に表示される小さなアイコン。初期状態（Lolipop or later）白色は、テキストや時計と混ざる可能性有り
            builder.setLargeIcon(largeIcon);
            builder.setContentTitle(contentTitle);              // 通知タイトル

            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_style1);
            // If probing the template throws, the exception is logged here and the layout keeps
            // its own colors.
            try {
                if( isDarkNotificationTheme(context) ) {
                    contentView.setTextColor(R.id.notification1_title,     Color.parseColor("#FFFFFF"));
                    contentView.setTextColor(R.id.notification1_txt_title, Color.parseColor("#FCFCFC"));
                    contentView.setTextColor(R.id.notification1_txt,       Color.parseColor("#BEBEBE"));
                } else {
                    contentView.setTextColor(R.id.notification1_title,     Color.parseColor("#000000"));
                    contentView.setTextColor(R.id.notification1_txt_title, Color.parseColor("#4F4F4F"));
                    contentView.setTextColor(R.id.notification1_txt,       Color.parseColor("#6C6C6C"));
                }

            } catch (Exception e) {
                Log.d("waycheck", "Catch:" + e);
            }

            // imageID is read from FirebaseMessagingReceiver's static field rather than passed in,
            // so it reflects whatever value was last stored there.
            if(getDrawableImage(FirebaseMessagingReceiver.imageID) == -1) {
                contentView.setViewVisibility(R.id.notification1_img, View.GONE);
            } else {
                contentView.setImageViewResource( R.id.notification1_img, getDrawableImage(FirebaseMessagingReceiver.imageID));
            }

            // タイトルが空の場合
            if(contentTitle == null || contentTitle.equals("") ) {
                contentView.setViewVisibility(R.id.notification1_txt_title, View.GONE);
            } else {
                contentView.setTextViewText  (R.id.notification1_txt_title, contentTitle);
            }

            contentView.setTextViewText  (R.id.notification1_txt,       sequence);
            // The same RemoteViews serves as both the collapsed and expanded view, and auto-cancel
            // removes the notification when it is tapped.
            builder.setCustomBigContentView(contentView);
            builder.setCustomContentView(contentView);
            builder.setContentIntent(intent);
            builder.setAutoCancel(true);
            final Notification notification = builder.build();
            final NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id that is already shown replaces that notification.
            notificationManager.notify(id, notification);
        } catch (Exception e) {
            Log.d("waycheck", "NotificationHelper Error:" + e);
        }
    }
}
