package hk.com.cyrolia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HelpersTest.ShadowPostingWebView.class, HelpersTest.ShadowAppsFlyerLib.class})
public class HelpersTest {

    /** Keeps the events instead of sending them to AppsFlyer. */
    @Implements(AppsFlyerLib.class)
    public static class ShadowAppsFlyerLib {
        static String eventName;
        static Map<String, Object> eventValues;

        @Implementation
        protected void trackEvent(Context context, String name, Map<String, Object> values) {
            eventName = name;
            eventValues = values;
        }
    }

    /** Robolectric's WebView, which also keeps what was posted. */
    @Implements(WebView.class)
    public static class ShadowPostingWebView extends ShadowWebView {
        String postedUrl;
        String postedData;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            postedUrl = url;
            postedData = new String(postData);
        }
    }

    @Test
    public void trackEventTypesItsValues() {
        Robolectric.setupActivity(AppActivity.class);
        HashMap<String, Object> values = new HashMap<>();
        values.put("count", "5");
        values.put("big", "3000000000");
        values.put("ratio", "1.5");
        values.put("first", "true");
        values.put("item", "gem100");
        AppsFlyerHelper.trackEvent("purchase", values);

        assertEquals("purchase", ShadowAppsFlyerLib.eventName);
        assertEquals(Integer.valueOf(5), ShadowAppsFlyerLib.eventValues.get("count"));
        assertEquals(Double.valueOf(3000000000.0), ShadowAppsFlyerLib.eventValues.get("big"));
        assertEquals(Double.valueOf(1.5), ShadowAppsFlyerLib.eventValues.get("ratio"));
        assertEquals(Boolean.TRUE, ShadowAppsFlyerLib.eventValues.get("first"));
        assertEquals("gem100", ShadowAppsFlyerLib.eventValues.get("item"));
    }

    private static FTWebView open(AppActivity activity, String type) {
        URLOpener_Android.openURLWithPostData("https://example.com/news", "a=1&b=2", "お知らせ", type);
        Intent started = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FTWebView.class, started).setup().get();
    }

    private static LinearLayout layout(FTWebView page) {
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
        assertEquals("お知らせ", ((TextView) layHead.getChildAt(1)).getText().toString());
        ((Button) layHead.getChildAt(2)).performClick();
        assertTrue(page.isFinishing());

        page = open(activity, "POST");
        layVertical = layout(page);
        web = Shadow.extract(layVertical.getChildAt(1));
        assertEquals("https://example.com/news", web.postedUrl);
        assertEquals("a=1&b=2", web.postedData);
        assertNull(web.getLastLoadedUrl());

        page = open(activity, "get");
        layVertical = layout(page);
        web = Shadow.extract(layVertical.getChildAt(1));
        assertNull(web.getLastLoadedUrl());
        assertNull(web.postedUrl);
    }
}
