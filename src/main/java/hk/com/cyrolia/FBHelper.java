/*
 * Connects native code to the Facebook share and app-invite dialogs, both shown on the cocos2d-x
 * AppActivity. One CallbackManager, built when the class loads, collects share results. The
 * activity must pass its onActivityResult calls to handleActivityResult for those results to
 * arrive. A successful share is reported to native code through nativeShareCallback.
 */
package hk.com.cyrolia;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;

import org.cocos2dx.cpp.AppActivity;

public class FBHelper {
	private static CallbackManager callbackManager;
    private static void initSDK() {
    }
    public static native void nativeShareCallback();
	
	static {
		// Created once in the static initializer, so every share callback and handleActivityResult
		// use the same manager.
		callbackManager = CallbackManager.Factory.create();
	}
    
    public static void appActiveCount(){
    }
    
	public static void inviteFriend(String applink){
		initSDK();
		// When the invite dialog cannot be shown, the call does nothing and reports nothing back.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
			.setApplinkUrl(applink)
			.build();
			AppInviteDialog.show(AppActivity.getActivity(), content);
		}
	}
	
	public static void sharePost(final String link, final String title, final String message, final String sharePath){
		initSDK();
		ShareDialog shareDialog = new ShareDialog(AppActivity.getActivity());
		shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // Only success reaches native code; cancel and error are just logged.
                Log.e("facebook success", "" + result);
                nativeShareCallback();
            }
            @Override
            public void onCancel() {
                Log.e("facebook error : cancel", "");
            }
            @Override
            public void onError(FacebookException e) {
                Log.e("facebook error : cancel", "" + e.toString());
            }
        });
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(link))
			.build();
			ShareDialog.show(AppActivity.getActivity(), content);
		}
	}
	
	/**
	 * Returns true when the manager handled the result for one of its registered callbacks.
	 */
	public static boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
