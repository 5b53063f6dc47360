/*
 * Sets up the Cyrolia SDK, billing, the Audience Network helper, the notification channel, the
 * Omotenashi thread handler and AppsFlyer tracking when the game activity is created. It passes
 * every activity result to the billing and Facebook helpers. A static reference to the live
 * instance lets native code call openAddressView and showEditBoxDialog, which start the contacts
 * picker or build the text box on it.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.zensavio.gpublib.AppBillingUtil;
import com.zensavio.gpublib.EditBoxDialog;
import com.zensavio.gpublib.MailNativeListener;
import com.zensavio.nadeshiko.android.AddressViewActivity;
import com.zensavio.nadeshiko.android.NotificationUtil;

import hk.com.cyrolia.FBHelper;
import hk.com.cyrolia.aka.R;
import hk.com.cyrolia.funtownsdk.CyroliaSDK;

import jp.cygames.omotenashi.cocos2dx.OmotenashiCocos2dx;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it starts the SDKs the other classes expect and hands its results to them.
 */
public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate; the static entry points below use it, so they must not run before the
     * activity exists.
     */
    private static AppActivity sActivity = null;

    public static AppActivity getActivity() {
        return sActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivity = this;
        // The SDK gets this activity as context and the orientation requested for it.
        CyroliaSDK.sharedInstance().sdkInitialize(this, getRequestedOrientation());
        AppBillingUtil.initialize(this);
        FBRewardADHelper.initAudienceNetwork(this);
        NotificationUtil.createNotificationChannel(this);
        OmotenashiCocos2dx.setThreadHandler(new OmotenashiCocos2dThreadHandler(this));
        AppsFlyerLib.getInstance().init(getString(R.string.appsflyer_dev_key), null, getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(getApplication());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both helpers, billing first.
        AppBillingUtil.handleActivityResult(requestCode, resultCode, data);
        FBHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Billing is torn down before the activity; StoreTest expects the store closed and its
        // helper gone after destroy.
        AppBillingUtil.destruction();
        super.onDestroy();
    }

    /**
     * Called from native code: opens the contacts picker, which reports back through
     * AddressViewActivity.updateAdressList.
     */
    public static void openAddressView() {
        sActivity.startActivity(new Intent(sActivity, AddressViewActivity.class));
    }

    /**
     * Called from native code: shows the text box, which reports back through EditBoxDialog's
     * natives.
     */
    public static void showEditBoxDialog(final String title, final String message, final int inputMode,
            final int inputFlag, final int returnType, final int maxLength) {
        // Building the dialog is posted to the UI thread, so native code may call this from
        // another thread.
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new MailNativeListener each time forwards Cancel and Send to EditBoxDialog's
                // native methods.
                new EditBoxDialog(sActivity, title, message, inputMode, inputFlag, returnType, maxLength,
                        new MailNativeListener()).show();
            }
        });
    }
}
