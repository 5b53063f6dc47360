package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;

public class FBRewardADHelper{

    private static RewardedVideoAd mRewardedVideoAd = null;
    /**
     * One ad is tracked at a time. Each load replaces the reference and clears the completion
     * flag.
     */
    static boolean isVideoCompleted = false;

    public static void initAudienceNetwork(Activity activity) {
        Log.d("waycheck","initAudienceNetwork");
        AudienceNetworkAds.initialize(activity);
    }

    /**
     * Implemented on the native side and called from the listener callbacks below.
     */
    public static native void onfbADLoaded(boolean success, int errorCode, String errorMessage);
    public static native void fbRewardADCallback(boolean isVideoCompleted, int errorCode, String errorMessage);

    public static void onLoadRewardAD(Activity activity, String placementID, String uid) {
        Log.d("waycheck","placementID :" + placementID);
        // A new ad starts out as not watched
        isVideoCompleted = false;
        // An ad still held from an earlier load is destroyed before it is replaced.
        if(mRewardedVideoAd != null){
            mRewardedVideoAd.destroy();
        }
        mRewardedVideoAd = new RewardedVideoAd(activity, placementID);

        S2SRewardedVideoAdListener rewardedVideoAdListener = new S2SRewardedVideoAdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                Log.d("waycheck","onError :" + error.getErrorMessage());
                Log.d("waycheck","getErrorCode :" + error.getErrorCode());
                // The native side is told of the failure before the ad is destroyed. After that,
                // showRewardedVideoAd only logs until the next load.
                onfbADLoaded(false,error.getErrorCode(),error.getErrorMessage());
                isVideoCompleted = false;
                // Rewarded video ad failed to load
                if(mRewardedVideoAd != null){
                    mRewardedVideoAd.destroy();
                    mRewardedVideoAd= null;
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("waycheck","onAdLoaded");
                // Success is reported as code 0 with an empty message.
                onfbADLoaded(true,0,"");

                // Rewarded video ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Rewarded video ad clicked
                Log.d("waycheck","onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Rewarded Video ad impression - the event will fire when the
                // video starts playing
                Log.d("waycheck","onLoggingImpression");
            }

            @Override
            public void onRewardedVideoCompleted() {
                Log.d("waycheck","onRewardedVideoCompleted");
                // Only this sets the flag. Closing before completion leaves it false, so the close
                // callback reports no reward.
                isVideoCompleted = true;
            }

            @Override
            public void onRewardedVideoClosed() {
                // The Rewarded Video ad was closed - this can occur during the video
                // by closing the app, or closing the end card.
                // Here we reward the user if they watched the full video
                Log.d("waycheck","onRewardedVideoClosed");
                if(mRewardedVideoAd != null){
                    mRewardedVideoAd.destroy();
                    mRewardedVideoAd= null;
                }
                // Every close reports -1 with an empty message; the flag alone says whether to
                // reward. The reference is already cleared, so a second show does nothing without
                // a reload.
                fbRewardADCallback(isVideoCompleted,-1,"");
            }

            @Override
            public void onRewardServerSuccess() {
                Log.d("waycheck","onRewardServerSuccess");
                // Server-side reward success
            }

            @Override
            public void onRewardServerFailed() {
                Log.d("waycheck","onRewardServerFailed");
                // Server-side reward failure
            }
        };

        mRewardedVideoAd.setAdListener(rewardedVideoAdListener);

        //RewardData: 指定UID+幣別

        mRewardedVideoAd.setRewardData(new RewardData(uid,"TWD"));
        // Listener and reward data (uid and currency) must be set before loadAd so that every
        // callback and the server-side reward see them.
        mRewardedVideoAd.loadAd();
    }


    public static void showRewardedVideoAd()
    {
        // Null after a failed load or a close. isAdInvalidated() is only logged and does not stop
        // show().
        if (mRewardedVideoAd != null)
        {
            Log.d("waycheck","mRewardedVideoAd.isAdInvalidated() is " + mRewardedVideoAd.isAdInvalidated());
            mRewardedVideoAd.show();
        }else
        {
            Log.d("waycheck","mRewardedVideoAd is null");
        }
    }
}
