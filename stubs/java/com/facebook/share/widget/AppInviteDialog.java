// Stand-in for the Facebook SDK, a sharing and sign-in service that is not rebuilt. show() opens the invite
// screen for result.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {

    public static final int REQUEST_CODE = 0xface + 1;

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Intent intent = new Intent("com.facebook.share.APP_INVITE").putExtra("applink", content.getApplinkUrl());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
