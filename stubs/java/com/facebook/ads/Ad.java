// Stand-in for Facebook Audience Network, an ad service that is not rebuilt (see RewardedVideoAd).
package com.facebook.ads;

public interface Ad {
}
