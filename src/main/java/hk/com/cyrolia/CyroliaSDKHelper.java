/*
 * Exposes the CyroliaSDK singleton to native code through static methods. Native code uses them to
 * pick connection adapters, start a session, report or verify in-app payments and open the SDK's
 * screens. Payment verification is the one asynchronous path, and its outcome comes back to native
 * code through nativeVerifyInAppPaymentCallback.
 */
package hk.com.cyrolia;

import hk.com.cyrolia.funtownsdk.FacebookConnectionAdapter;
import hk.com.cyrolia.funtownsdk.CyroliaConnectionAdapter;
import hk.com.cyrolia.funtownsdk.CyroliaSDK;
import hk.com.cyrolia.funtownsdk.VerifyInAppPaymentListenter;
import hk.com.cyrolia.funtownsdk.VerifyInAppPaymentResult;

/**
 * Static bridge from native code to the CyroliaSDK singleton; each method forwards straight to
 * sharedInstance().
 */
public class CyroliaSDKHelper {

	public static void addConnectionAdapter(int type){
		// 0 adds the Cyrolia adapter and 1 the Facebook adapter; any other value adds nothing.
		switch (type) {
		case 0:
			CyroliaSDK.sharedInstance().addConnectionAdapter(new CyroliaConnectionAdapter());
			break;
		case 1:
			CyroliaSDK.sharedInstance().addConnectionAdapter(new FacebookConnectionAdapter());
			break;
		}
	}
	
	/**
	 * Returns at once and the SDK reports later through the listener. Only the success flag
	 * reaches native code, so the VerifyInAppPaymentResult details are dropped here.
	 */
	public static void verifyInAppPayment(String productId, String price, String transactionId, String receipt){
		CyroliaSDK.sharedInstance().verifyInAppPayment(productId, price, transactionId, receipt, new VerifyInAppPaymentListenter() {
			@Override
			public void onComplete(boolean success, VerifyInAppPaymentResult result) {
				nativeVerifyInAppPaymentCallback(success);
			}
		});
	}
	/**
	 * Implemented in the native library, which must be loaded before a verification completes;
	 * otherwise the callback throws UnsatisfiedLinkError.
	 */
	public static native void nativeVerifyInAppPaymentCallback(boolean success);
	
	/**
	 * Forwards to reportOldInAppPayment rather than reportInAppPayment, and takes no purchase
	 * data.
	 */
	public static void reportInPendingAppPayment(){
		CyroliaSDK.sharedInstance().reportOldInAppPayment();
	}
	
	public static void reportInAppPayment(String productId, String price, String transactionId, String receipt){
		CyroliaSDK.sharedInstance().reportInAppPayment(productId, price, transactionId, receipt);
	}
	
	public static void startSession(String gameType, String gameServerName, String gameInGameID, boolean devFlag, boolean isRefresh){
		CyroliaSDK.sharedInstance().startSession(gameType, gameServerName, gameInGameID, devFlag, isRefresh);
	}
	
	public static void printSDKInfo(){
		CyroliaSDK.sharedInstance().printSDKInfo();
	}
	
	public static void openCyroliaUserInfo(){
		CyroliaSDK.sharedInstance().openCyroliaUserInfo();	
	}
	
	public static boolean isSessionStarted(){
		return CyroliaSDK.sharedInstance().isSessionStarted();
	}
	
	public static void openCyroliaSaleChannel(){
		CyroliaSDK.sharedInstance().openCyroliaSaleChannel();	
	}
	
	public static void openCyroliaCustomerEnquiry(){
		CyroliaSDK.sharedInstance().openCyroliaCustomerEnquiry();
	}
}
