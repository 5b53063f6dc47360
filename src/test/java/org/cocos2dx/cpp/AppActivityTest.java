/*
 * Robolectric tests that start AppActivity and check what its startup leaves in place: the static
 * references to the activity, a notification channel, the thread handler given to the Omotenashi
 * plug-in, and a billing store that takes purchases. They also check that work posted through that
 * handler runs, and that ClipBoard copies its text and then finishes. Each test builds a fresh
 * activity with setupActivity, which takes it through create, start and resume, so anything
 * AppActivity sets up in those steps is already done.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.zensavio.gpublib.AppBillingUtil;

import jp.cygames.omotenashi.cocos2dx.OmotenashiCocos2dx;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void startsTheGameAndItsSdks() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        System.out.println("AppActivity came up: " + activity.getLocalClassName());

        assertSame(activity, AppActivity.getActivity());
        // The Cocos2dxActivity stub stores the activity in onCreate, so this holds once
        // setupActivity has run onCreate.
        assertSame(activity, Cocos2dxActivity.getContext());
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel gives null for an id that was never created, so this id must
        // match the one AppActivity registers.
        assertNotNull(nm.getNotificationChannel("akaseka_channel"));
        assertSame(activity, OmotenashiCocos2dx.getThreadHandler().getBehindActivity());
        // The store is open: a purchase opens the store's screen.
        AppBillingUtil.startPurchase("gem100");
        // In the IabHelper stub, launchPurchaseFlow starts the store screen with the caller's
        // request code. If nothing was started, this returns null and reading requestCode fails.
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, purchase.requestCode);
    }

    @Test
    public void threadHandlerRunsPostedWorkOnTheGameThread() {
        Robolectric.setupActivity(AppActivity.class);
        // A one-element array lets the anonymous Runnable set a flag, because it can only capture
        // effectively final locals.
        final boolean[] ran = {false};
        OmotenashiCocos2dx.getThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                ran[0] = true;
            }
        });
        // No looper step comes between post and this check, so it passes only if post runs the
        // work before it returns.
        assertEquals(true, ran[0]);
    }

    @Test
    public void clipBoardCopiesTextAndFinishes() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        ClipBoard.copy("招待コード ABC123");
        // Robolectric does not launch activities that are started, so the test takes ClipBoard's
        // intent from the shadow and builds the activity itself.
        Intent started = shadowOf(activity).getNextStartedActivity();
        ClipBoard clipBoard = Robolectric.buildActivity(ClipBoard.class, started).setup().get();

        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("招待コード ABC123", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(true, clipBoard.isFinishing());
    }
}
