// Stand-in for Facebook Audience Network, an ad service that is not rebuilt (see RewardedVideoAd).
package com.facebook.ads;

public class RewardData {

    final String mUserID;

    public RewardData(String userID, String currency) {
        mUserID = userID;
    }
}
