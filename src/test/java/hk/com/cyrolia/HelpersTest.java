/*
 * Tests two helpers under Robolectric: AppsFlyerHelper.trackEvent, which turns string event values
 * into typed ones before passing them to the AppsFlyer SDK, and
 * URLOpener_Android.openURLWithPostData, which starts an FTWebView page. One shadow records the
 * values map the SDK receives and passes the call on; another records the URL and body a WebView
 * posts. The web test builds the started FTWebView from its intent and reaches its header and
 * WebView by child position under the content view.
 */
package hk.com.cyrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HelpersTest.ShadowPostingWebView.class, HelpersTest.ShadowAppsFlyerLib.class})
public class HelpersTest {

    /** Keeps the values of each event and hands the event on to the real AppsFlyer SDK. */
    @Implements(AppsFlyerLib.class)
    public static class ShadowAppsFlyerLib {
        /**
         * Map from the latest trackEvent call; static so the test reads it without holding the SDK
         * instance.
         */
        static Map<String, Object> eventValues;

        @RealObject
        AppsFlyerLib realLib;

        @Implementation
        protected void trackEvent(Context context, String name, Map<String, Object> values) {
            eventValues = values;
            // The @Direct reflector calls the real trackEvent, so the SDK still handles the event
            // after it is recorded.
            reflector(AppsFlyerLibReflector.class, realLib).trackEvent(context, name, values);
        }
    }

    @ForType(AppsFlyerLib.class)
    interface AppsFlyerLibReflector {
        @Direct
        void trackEvent(Context context, String name, Map<String, Object> values);
    }

    /** Robolectric's WebView, which also keeps what was posted. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        /**
         * Arguments of the last postUrl call; both stay null when postUrl is never called.
         */
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            // Decodes the body with the platform default charset; the test data is plain ASCII.
            postedData = new String(postData);
        }
    }

    @Test
    public void trackEventTypesItsValuesAndTheStartedSdkSendsIt() throws Exception {
        AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.INFO);
        Robolectric.setupActivity(AppActivity.class);
        HashMap<String, Object> values = new HashMap<>();
        // Expected typing: 5 fits an int, 3000000000 exceeds Integer.MAX_VALUE (2147483647) and
        // becomes a Double, 1.5 a Double, true a Boolean, and gem100 stays a String.
        values.put("count", "5");
        values.put("big", "3000000000");
        values.put("ratio", "1.5");
        values.put("first", "true");
        values.put("item", "gem100");
        AppsFlyerHelper.trackEvent("purchase", values);

        assertEquals(Integer.valueOf(5), ShadowAppsFlyerLib.eventValues.get("count"));
        assertEquals(Double.valueOf(3000000000.0), ShadowAppsFlyerLib.eventValues.get("big"));
        assertEquals(Double.valueOf(1.5), ShadowAppsFlyerLib.eventValues.get("ratio"));
        assertEquals(Boolean.TRUE, ShadowAppsFlyerLib.eventValues.get("first"));
        assertEquals("gem100", ShadowAppsFlyerLib.eventValues.get("item"));
        // The SDK logs this only when it was started with a dev key; without one it drops the event.
        long end = System.currentTimeMillis() + 20000;
        while (ShadowLog.getLogs().stream().noneMatch(log -> log.msg.endsWith("sendTrackingWithEvent: purchase"))) {
            assertTrue("AppsFlyer did not send the event", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static FTWebView open(AppActivity activity, String type) {
        // The fourth argument picks the HTTP method for the page.
        URLOpener_Android.openURLWithPostData("https://example.com/news", "a=1&b=2", "お知らせ", type);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Builds the FTWebView activity from the intent AppActivity started and runs it through
        // setup.
        return Robolectric.buildActivity(FTWebView.class, started).setup().get();
    }

    private static LinearLayout layout(FTWebView page) {
        // The first content child is the vertical layout, with the header at index 0 and the
        // WebView at index 1.
        return (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void webPageLoadsPostsOrDoesNothingByType() {
        AppActivity activity = Robolectric.setupActivity(AppActivity.class);

        FTWebView page = open(activity, "GET");
        LinearLayout layVertical = layout(page);
        RelativeLayout layHead = (RelativeLayout) layVertical.getChildAt(0);
        ShadowPostingWebView web = Shadow.extract(layVertical.getChildAt(1));
        assertEquals("https://example.com/news", web.getLastLoadedUrl());
        // The header's second child shows the title passed to the opener.
        assertEquals("お知らせ", ((TextView) layHead.getChildAt(1)).getText().toString());
        ((Button) layHead.getChildAt(2)).performClick();
        // Clicking the header's third child, a button, must finish the page.
        assertTrue(page.isFinishing());

        page = open(activity, "POST");
        layVertical = layout(page);
        web = Shadow.extract(layVertical.getChildAt(1));
        // POST sends the data through postUrl and loads nothing.
        assertEquals("https://example.com/news", web.postedUrl);
        assertEquals("a=1&b=2", web.postedData);
        assertNull(web.getLastLoadedUrl());

        // The method match is case-sensitive: lower-case get is expected neither to load nor to
        // post.
        page = open(activity, "get");
        layVertical = layout(page);
        web = Shadow.extract(layVertical.getChildAt(1));
        assertNull(web.getLastLoadedUrl());
        assertNull(web.postedUrl);
    }
}
