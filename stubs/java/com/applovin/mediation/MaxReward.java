// Stand-in for AppLovin MAX, an ad service that is not rebuilt (see ads/MaxRewardedAd).
package com.applovin.mediation;

public interface MaxReward {
}
