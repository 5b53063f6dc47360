// Stand-in for AppLovin MAX, an ad service that is not rebuilt. One ad per ad unit; every load
// succeeds, and showAd() plays it through: displayed, video started and completed, the reward,
// then hidden.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {

    private static final Map<String, MaxRewardedAd> sAds = new HashMap<>();

    private final MaxAd mAd = new MaxAd() {
    };
    private MaxRewardedAdListener mListener;
    private boolean mReady = false;

    private MaxRewardedAd() {
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        if (!sAds.containsKey(adUnitId)) {
            sAds.put(adUnitId, new MaxRewardedAd());
        }
        return sAds.get(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        mReady = true;
        mListener.onAdLoaded(mAd);
    }

    public boolean isReady() {
        return mReady;
    }

    public void showAd() {
        mReady = false;
        mListener.onAdDisplayed(mAd);
        mListener.onRewardedVideoStarted(mAd);
        mListener.onRewardedVideoCompleted(mAd);
        mListener.onUserRewarded(mAd, new MaxReward() {
        });
        mListener.onAdHidden(mAd);
    }
}
