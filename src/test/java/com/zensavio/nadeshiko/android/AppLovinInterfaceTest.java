/*
 * Checks the rewarded-ad flow of AppLovinInterface under Robolectric, with its two native
 * callbacks replaced by a shadow that records each call by name in one shared list. The single
 * test starts the game activity and expects showAd to fail before createRewardedAd and succeed
 * after it, then checks the recorded callback order.
 */
package com.zensavio.nadeshiko.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppLovinInterfaceTest.ShadowAppLovinInterface.class)
public class AppLovinInterfaceTest {

    /** Stands in for the game's C++ side. */
    @Implements(AppLovinInterface.class)
    public static class ShadowAppLovinInterface {
        /**
         * Static and never cleared, so the exact order checked below holds only because this class
         * has one test.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void userRewardCallback() {
            calls.add("userRewardCallback");
        }

        @Implementation
        protected static void hideCallback() {
            calls.add("hideCallback");
        }
    }

    @Test
    public void rewardedAdShowsOnceCreatedAndLoaded() {
        Robolectric.setupActivity(AppActivity.class);
        // No rewarded ad has been created yet, so showAd is expected to return false.
        assertFalse(AppLovinInterface.showAd());

        AppLovinInterface.createRewardedAd();
        assertTrue(AppLovinInterface.showAd());

        // By the time showAd returns, the reward callback must have run before the hide callback.
        assertEquals("[userRewardCallback, hideCallback]", ShadowAppLovinInterface.calls.toString());
        // The next ad was loaded when this one was hidden.
        assertTrue(AppLovinInterface.showAd());
    }
}
