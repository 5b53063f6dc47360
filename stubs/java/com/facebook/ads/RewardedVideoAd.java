// Stand-in for Facebook Audience Network, an ad service that is not rebuilt. Every load succeeds, and
// show() plays the ad through as the real one reports it: impression, video completed, the server
// reward for the RewardData given, then closed.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class RewardedVideoAd implements Ad {

    private final String mPlacementId;
    private S2SRewardedVideoAdListener mListener;
    private RewardData mRewardData;
    private boolean mLoaded = false;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(S2SRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void setRewardData(RewardData rewardData) {
        mRewardData = rewardData;
    }

    public void loadAd() {
        Log.d("RewardedVideoAd", "load " + mPlacementId);
        mLoaded = true;
        mListener.onAdLoaded(this);
    }

    public boolean isAdInvalidated() {
        return !mLoaded;
    }

    public boolean show() {
        if (!mLoaded) {
            return false;
        }
        mLoaded = false;
        mListener.onLoggingImpression(this);
        mListener.onRewardedVideoCompleted();
        if (mRewardData != null && mRewardData.mUserID != null && !mRewardData.mUserID.isEmpty()) {
            mListener.onRewardServerSuccess();
        } else {
            mListener.onRewardServerFailed();
        }
        mListener.onRewardedVideoClosed();
        return true;
    }

    public void destroy() {
        mLoaded = false;
    }
}
