/*
 * Tests FBHelper's share and invite calls, each of which starts an activity for result from the
 * running AppActivity. A shadow replaces the native share callback with a static counter, so the
 * test can see whether the share activity's result reached the game side.
 */
package hk.com.cyrolia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FBHelperTest.ShadowFBHelper.class)
public class FBHelperTest {

    /** Stands in for the game's C++ side. */
    @Implements(FBHelper.class)
    public static class ShadowFBHelper {
        /**
         * Static and never reset; the counts asserted below assume it starts at 0.
         */
        static int shared = 0;

        @Implementation
        protected static void nativeShareCallback() {
            shared++;
        }
    }

    @Test
    public void onlyASuccessfulShareReachesTheGame() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        // The link passed in is expected on the started intent under the link extra.
        FBHelper.sharePost("https://example.com/event", "title", "message", "");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("https://example.com/event", share.intent.getStringExtra("link"));
        // A cancelled share must leave the counter at 0.
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, ShadowFBHelper.shared);

        FBHelper.sharePost("https://example.com/event", "title", "message", "");
        share = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        // Only RESULT_OK calls the callback, bringing the counter to exactly 1.
        assertEquals(1, ShadowFBHelper.shared);
    }

    @Test
    public void inviteFriendOpensTheInvite() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);
        FBHelper.inviteFriend("https://example.com/applink");

        ShadowActivity.IntentForResult invite = shadowOf(activity).getNextStartedActivityForResult();
        // The invite activity receives the app link under the applink extra.
        assertEquals("https://example.com/applink", invite.intent.getStringExtra("applink"));
    }
}
