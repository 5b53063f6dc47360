// Stand-in for the app's client of Google Play in-app billing, a billing service that is not
// rebuilt. It answers unpaid: setup succeeds, nothing is owned, and a purchase flow ends with the
// user-cancel response. Only a test's own call to recordPurchase makes a purchase: the flow then
// ends with it, the inventory holds it, and consuming removes it.
package com.zensavio.gpublib.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;

    /** The purchases of the signed-in Play account, by SKU. */
    private final Map<String, Purchase> mOwned = new LinkedHashMap<>();

    private boolean mDebugLog = false;
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public IabHelper(Context context) {
    }

    public void recordPurchase(String purchaseJson, String signature) throws JSONException {
        Purchase purchase = new Purchase("inapp", purchaseJson, signature);
        mOwned.put(purchase.getSku(), purchase);
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Reports on the main thread once the (absent) billing service would have connected. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Inventory(mOwned));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (mOwned.remove(purchase.getSku()) != null) {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK));
        } else {
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED));
        }
    }

    /** Opens the store's screen for result; its result ends the flow in handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent("com.zensavio.gpublib.util.PURCHASE").putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPurchaseListener == null || requestCode != mRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        Purchase purchase = mOwned.get(mPurchasingSku);
        if (mDebugLog) {
            Log.d("IabHelper", "purchase of " + mPurchasingSku + (purchase == null ? " cancelled" : " made"));
        }
        if (purchase == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), purchase);
        }
        return true;
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
