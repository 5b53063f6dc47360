/*
 * Wraps one AppLovin MAX rewarded ad held in static fields. createRewardedAd builds and loads it
 * once, and showAd plays it when it is loaded. The listener callbacks keep a new ad loading and
 * report results to native code: a reward through userRewardCallback, and closing the ad through
 * hideCallback. Until createRewardedAd has run, showAd returns false.
 */
package com.zensavio.nadeshiko.android;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.cpp.AppActivity;

public class AppLovinInterface implements MaxRewardedAdListener {
    final static String TAG = "AppLovinInterface";
    /**
     * Null until createRewardedAd runs; the listener callbacks read it without a check.
     */
    static MaxRewardedAd s_rewardedAd;
    static boolean s_isInit = false;
    /**
     * The single listener registered on the rewarded ad; its instance methods act only on the
     * static fields.
     */
    private static AppLovinInterface s_instance = new AppLovinInterface();

    native static public void userRewardCallback();
    native static public void hideCallback();
    /**
     * Returns true only when the ad has been created and a load has finished; a false result means
     * nothing was shown.
     */
    static public boolean showAd() {

        if(! s_isInit) {
            return false;
        }

        if(s_rewardedAd.isReady()) {
            s_rewardedAd.showAd();
            return true;
        } else {
            return false;
        }
    }

    static public void showMediationDebugger() {
        Activity activity = AppActivity.getActivity();
        AppLovinSdk.getInstance( activity ).showMediationDebugger();
    }

    /**
     * Calls after the first do nothing because s_isInit stays true, so the ad unit is chosen once
     * per process.
     */
    static public void createRewardedAd()
    {
        if(! s_isInit) {
            Activity activity = AppActivity.getActivity();
            String packname = AppActivity.getContext().getPackageName();

            // パッケージ名ごとに広告ユニットIDを切り替える
            String adUnitId = "AD_UNIT_ID_RELEASE";
            // The release unit is the default; only the exact package names listed here switch to
            // their own units.
            if( packname.equals("com.zensavio.akaseka.android.debug") ) {
                adUnitId = "AD_UNIT_ID_DEBUG";
            } else if( packname.equals("com.zensavio.akaseka.android.debug2") ) {
                adUnitId = "AD_UNIT_ID_DEBUG2";
            } else if( packname.equals("com.zensavio.akaseka.android.debugTest1") ) {
                adUnitId = "AD_UNIT_ID_DEBUG_TEST1";
            }

            s_rewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
            s_rewardedAd.setListener(s_instance);
            s_rewardedAd.loadAd();

            s_isInit = true;
        }
    }

    @Override
    public void onAdLoaded(final MaxAd ad)
    {
        // Rewarded ad is ready to be shown. rewardedAd.isReady() will now return 'true'
        Log.d(TAG, "onAdLoaded...");

    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final int errorCode)
    {
        // Rewarded ad failed to load, retry after 3 seconds
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                s_rewardedAd.loadAd();
            }
        }, 3000);

        Log.d(TAG, "onAdLoadFailed...");
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {}

    @Override
    public void onAdClicked(final MaxAd ad) {}

    @Override
    public void onAdHidden(final MaxAd ad)
    {
        // rewarded ad is hidden. Pre-load the next ad
        Log.d(TAG, "onAdHidden...");
        // Loading before hideCallback lets the next ad start fetching while native code handles
        // the close.
        s_rewardedAd.loadAd();
        hideCallback();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final int errorCode)
    {
        // rewarded ad failed to display. Load the next ad.
        s_rewardedAd.loadAd();
        Log.d(TAG, "onAdDisplayFailed...");
    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward)
    {
        // rewarded ad has finished, and the user has earned a reward!
        Log.d(TAG, "onUserRewarded...");
        userRewardCallback();
    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {
        Log.d( TAG, "onRewardedVideoStarted...");
    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {
        Log.d( TAG,"onRewardedVideoCompleted...");
    }
}
