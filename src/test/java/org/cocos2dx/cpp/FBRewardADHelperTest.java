/*
 * Tests the Facebook rewarded-video helper. A shadow replaces its two static callbacks and records
 * each call as a string. With the RewardedVideoAd stub a load succeeds at once and show plays the
 * ad through, so the whole flow runs synchronously in one test.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FBRewardADHelperTest.ShadowFBRewardADHelper.class)
public class FBRewardADHelperTest {

    /** Stands in for the game's C++ side. */
    @Implements(FBRewardADHelper.class)
    public static class ShadowFBRewardADHelper {
        /**
         * The list is static and never cleared, so every test in this class adds to the same
         * record.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onfbADLoaded(boolean success, int errorCode, String errorMessage) {
            calls.add("onfbADLoaded " + success + " " + errorCode + " " + errorMessage);
        }

        @Implementation
        protected static void fbRewardADCallback(boolean isVideoCompleted, int errorCode, String errorMessage) {
            calls.add("fbRewardADCallback " + isVideoCompleted + " " + errorCode + " " + errorMessage);
        }
    }

    @Test
    public void loadedAdRewardsWhenWatchedAndIsUsedOnce() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        FBRewardADHelper.showRewardedVideoAd();
        // Showing before any load must report nothing to the game side.
        assertEquals(0, ShadowFBRewardADHelper.calls.size());

        FBRewardADHelper.onLoadRewardAD(activity, "placement-1", "uid-1");
        FBRewardADHelper.showRewardedVideoAd();
        FBRewardADHelper.showRewardedVideoAd();

        // Each entry is the callback name followed by its arguments. The trailing spaces mean the
        // message was an empty string. There is one load success with code 0 and one completed
        // reward with code -1. The second show adds nothing, so each load plays once.
        assertEquals("[onfbADLoaded true 0 , fbRewardADCallback true -1 ]", ShadowFBRewardADHelper.calls.toString());
    }
}
