/*
 * Drives in-app billing through IabHelper and sends every outcome to native code as an integer
 * state. mHelper and isOpened are static, so all instances share them. storeOpen creates the
 * helper, and its async setup sets isOpened. startPurchase launches the purchase flow. The result
 * comes back through activityResultFunc to mPurchaseFinishedListener, which calls storeResult.
 * consumeProduct rebuilds a Purchase from JSON and a signature and reports through consumeResult.
 * checkUnfinishedPurchase queries the inventory and reports one owned purchase through
 * checkUnfinishedPurchaseResult.
 */
package com.zensavio.gpublib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zensavio.gpublib.util.IabHelper;
import com.zensavio.gpublib.util.IabResult;
import com.zensavio.gpublib.util.Inventory;
import com.zensavio.gpublib.util.Purchase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class GRStoreKit {
	/**
	 * Codes sent to the native consumeResult; the native side reads these numbers.
	 */
	static final int CONSUME_STATE_ERROR=1;
	static final int CONSUME_STATE_SUCCESS=0;
	static final int PURCHASE_STATE_CONSUMED=0;		//トランザクションステータス：消費された
	static final int PURCHASE_STATE_UNCONSUMED=1;	//トランザクションステータス：未消費
	static final int RC_REQUEST = 10000;
	/**
	 * Codes sent to the native storeResult. Changing a number changes what the native side
	 * receives.
	 */
	static final int STORE_STATE_CANCEL=3;			//課金キャンセル
	static final int STORE_STATE_ERROR=4;			//Transaction Error
	static final int STORE_STATE_DEFERRED=6;			//Transaction Deferred
	static final int STORE_STATE_FAILED=9;			//TransactionFailed
	static final int STORE_STATE_FINISH=1;			//Transaction Finish
	static final int STORE_STATE_MAX=8;
	static final int STORE_STATE_MULTIPLE=5;		//ServiceCodeが複数
	static final int STORE_STATE_NONE=0;
	static final int STORE_STATE_REFRESHED=7;		//課金情報をリフレッシュ
	static final int STORE_STATE_RESTORED=2;			//Successed Restore Transactions

	static IabHelper mHelper = null;				//Iab Helper
	/**
	 * Filled by handleInventory with SKUs that start with "nc".
	 */
	static List<String> nonConsuActivityInstanceItem = new ArrayList<>();
	static boolean isOpened = false;				//setup status

	//未完了の購入確認用
	private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener
			= new IabHelper.QueryInventoryFinishedListener() {
		// Reports 0 with no data when there is no helper, when the query fails, or when nothing is
		// owned. Otherwise it reports 1 with the JSON and signature of the first owned SKU the
		// iterator yields that has a purchase. At most one purchase is reported per query.
		public void onQueryInventoryFinished(IabResult result,
											 Inventory inventory) {

			if (mHelper == null) {
				// Handle failure
				checkUnfinishedPurchaseResult(0);
				return;
			}

			if (result.isFailure()) {
				// Handle failure
				checkUnfinishedPurchaseResult(0);
				return;

			} else {
				List paidList = inventory.getAllOwnedSkus();

				// 所有中のアイテム一覧
				Iterator paidListIterator = paidList.iterator();

				while (paidListIterator.hasNext()) {
					Purchase consumeItem = inventory.getPurchase((String) paidListIterator.next());
					if (consumeItem != null) {
						checkUnfinishedPurchaseResult(1, consumeItem.getOriginalJson(),  consumeItem.getSignature());
                        return;
					}
				}
			}
            checkUnfinishedPurchaseResult(0);
        }
	};


	//アイテム消費処理
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
			new IabHelper.OnConsumeFinishedListener() {
				public void onConsumeFinished(Purchase purchase,
											  IabResult result) {
					// A null purchase is reported as an error before the result is looked at.
					if (purchase == null) {
						//購入されたものがない
						consumeResult(CONSUME_STATE_ERROR);
						return;
					}

					if (result.isSuccess()) {
						consumeResult(CONSUME_STATE_SUCCESS);

					} else {
						consumeResult(CONSUME_STATE_ERROR);
					}
				}
			};

	private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
			= new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// After storeClose has cleared the helper, a late result is dropped and nothing is
			// reported.
			if (mHelper==null) return;
			String resultState="OnIabPurchaseFinishedListener(Response:"+ result.getResponse() +")";
			Log.d("GRStoreKit", resultState);

            if (result.isSuccess()) {
				// On success the original JSON and signature are passed on, the same pair that
				// consumeProduct takes.
				storeResult(STORE_STATE_FINISH, purchase.getOriginalJson(), purchase.getSignature());
            }
			else {
				// -1005: ユーザーによるキャンセル
				if (result.getResponse() == -1005) {
					storeResult(STORE_STATE_CANCEL);
				} else {
					storeResult(STORE_STATE_ERROR);
				}
            }
		}
	};

	/**
	 * Resets the shared static flag, so any instance reports not opened until its storeOpen setup
	 * succeeds.
	 */
	public GRStoreKit() {
		isOpened = false;
	}

	/**
	 * The overloads without data send null JSON and a null signature.
	 */
	public static void checkUnfinishedPurchaseResult(int state) {
		checkUnfinishedPurchaseResult(state, null, null);
	}
	public static native void checkUnfinishedPurchaseResult(int state, String purcheseJson, String signature);

	public static void consumeProduct(String purcheseJson, String signature){
		Log.d("GRStoreKit", "consumeProduct");
		Log.d("GRStoreKit", "purchaseInfo:"+purcheseJson);
		Log.d("GRStoreKit", "signature:"+signature);

		try {
			// Malformed JSON throws JSONException. A missing helper throws NullPointerException,
			// which the last catch takes. Each of these is reported as CONSUME_STATE_ERROR.
			Purchase purchase = new Purchase("inapp", purcheseJson, signature);
			mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		}catch (JSONException e) {
			consumeResult(CONSUME_STATE_ERROR);
			Log.d("GRStoreKit", e.toString());
		}catch (IllegalStateException es){
			consumeResult(CONSUME_STATE_ERROR);
			Log.d("GRStoreKit", es.toString());
		}catch (Exception ee){
			consumeResult(CONSUME_STATE_ERROR);
			Log.d("GRStoreKit", ee.toString());
		}
	}

	public static native void consumeResult(int state);

	public static void handleInventory(Purchase purchase){
		// "nc"で始まる商品は非消費型として保持し、それ以外は消費する
		String item= purchase.getSku();
		// SKUs that start with "nc" are kept, not consumed. For example, "nc_pack" is added to the
		// list while "gem100" is consumed.
		if(item.substring(0,2).equals("nc")) nonConsuActivityInstanceItem.add(item);
		else{
			try{
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			}catch(IllegalStateException e){
				consumeResult(CONSUME_STATE_ERROR);
				Log.d("GRStoreKit", e.toString());
			}
		}
	}

	public static void storeResult(int state) {
		storeResult(state, null, null);
	}
	public static native void storeResult(int state, String purcheseJson, String signature);


	/**
	 * Result Func
	 */
	public boolean activityResultFunc(int requestCode, int resultCode, Intent data) {
		// Without a helper the result is not handled, so AppBillingUtil returns false to its
		// caller.
		if (mHelper == null) return false;
		boolean funcResult=false;
		String resultFuncLogMes="activityResultFunc(resultCode:"+ resultCode +")";
		Log.d("GRStoreKit", resultFuncLogMes);
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			funcResult=false;
		}
		else {
			funcResult=true;
		}
		return funcResult;
	}

	public void checkUnfinishedPurchase() {
		try {
			// Before setup succeeds, 0 is reported at once and no query is made.
			if (isOpened)
				mHelper.queryInventoryAsync(mGotInventoryListener);
			else
				checkUnfinishedPurchaseResult(0);
        }catch(IllegalStateException e){
			checkUnfinishedPurchaseResult(0);
			Log.d("GRStoreKit", e.toString());
		}catch(Exception ex){
			checkUnfinishedPurchaseResult(0);
			Log.d("GRStoreKit", ex.toString());
		}
	}

	
	public boolean isOpened(){
		return isOpened;
	}

	/**
	 *  Product Purchase
	 * @param: 商品ID
	 */
	public void startPurchase(Activity act, String productID){
		try {
			// Not yet opened gives STORE_STATE_FAILED (9). An exception while launching gives
			// STORE_STATE_ERROR (4).
			if (isOpened)
				mHelper.launchPurchaseFlow(act, productID, RC_REQUEST, mPurchaseFinishedListener);
			else
				storeResult(STORE_STATE_FAILED);
		}catch(IllegalStateException e){
			storeResult(STORE_STATE_ERROR);
			Log.d("GRStoreKit", e.toString());
		}catch(Exception ex){
			storeResult(STORE_STATE_ERROR);
			Log.d("GRStoreKit", ex.toString());
		}
	}

	/**
	 *  Store Dispose
	 */
	public void storeClose() {
		Log.d("GRStoreKit", "store Close");
		// Nulling the helper makes the listeners that check mHelper ignore callbacks that arrive
		// later.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		isOpened=false;
	}

	/*
	 *  storeOpen
	 */
	public void storeOpen(Context applicationContext) {
		Log.d("GRStoreKit", "storeOpen");
		// Stays false until the async setup reports success. Until then startPurchase and
		// checkUnfinishedPurchase treat the store as closed.
		isOpened = false;
		// A helper left open by an earlier storeOpen is released before it is replaced.
		if (mHelper != null) mHelper.dispose();
		//IabHelperを生成
		mHelper = new IabHelper(applicationContext);
		if (mHelper == null){
			storeResult(STORE_STATE_ERROR);
			Log.d("GRStoreKit", "Helper Null");
			return;
		}
		mHelper.enableDebugLogging(false);
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					// Success only sets the flag and sends nothing to native code. Failure reports
					// STORE_STATE_ERROR and leaves the store closed.
					if (!result.isFailure()) {
						Log.d("GRStoreKit", "setup success");
						isOpened = true;
					} else {
						storeResult(STORE_STATE_ERROR);
						Log.d("GRStoreKit", "setup failure");
					}
				}
			});
		} catch(NullPointerException npe){
			storeResult(STORE_STATE_ERROR);
			Log.d("GRStoreKit", "Helper startUp Failed");
		}
	}
}
