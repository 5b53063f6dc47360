/*
 * Static entry point that keeps one GRStoreKit and the Activity it runs on, so initialize must run
 * before any other method, since each one uses the stored Activity. Opening the store, purchasing,
 * consuming and checking for unfinished purchases are all posted to the UI thread. Each posted
 * task checks that mStore still exists when it runs. handleActivityResult passes Activity results
 * straight to the store and returns false when there is no store.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Intent;

public class AppBillingUtil {
	private static GRStoreKit mStore;	//in-app
	private static Activity mActivity;	//activity

	public static void consumeProduct(final String purchaseInfo, final String signature) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() { if (mStore!=null) GRStoreKit.consumeProduct(purchaseInfo, signature); }
		});
	}

	public static void destruction() {
		storeClose();
	}

	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret=false;
		if (mStore!=null) ret=mStore.activityResultFunc(requestCode, resultCode, data);
		return ret;
	}

	public static void initialize(Activity act) {
		mActivity=act;
		storeOpen();
	}

	public static void resumeUnfinishedPurchase() {

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() { if (mStore!=null) mStore.checkUnfinishedPurchase(); }
		});
	}

	/**
	 * Before queueing, this reads whether setup has finished. If it has not, STORE_STATE_FAILED is
	 * reported at once on the calling thread.
	 */
	public static void startPurchase(final String productID) {
		if (mStore.isOpened()) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() { if (mStore!=null) mStore.startPurchase(mActivity, productID); }
			});
		} else GRStoreKit.storeResult(GRStoreKit.STORE_STATE_FAILED);
	}

	public static void storeClose() {
		if (mStore!=null) {
			mStore.storeClose();
			// Clearing the field makes tasks that are still queued skip their work, because each
			// one checks mStore first.
			mStore = null;
		}
	}

	public static void storeOpen() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The store is created only when this task runs, so mStore stays null until the UI
				// thread gets to it. Calls made before then see no store.
				mStore=new GRStoreKit();
				mStore.storeOpen(mActivity);
			}
		});
	}
}
