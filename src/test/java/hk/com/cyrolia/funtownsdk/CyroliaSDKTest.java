/*
 * Integration tests for CyroliaSDK driven through the static CyroliaSDKHelper, against a local
 * ApiServer started before and stopped after each test. setUp swaps the SDK singleton for a new
 * instance by reflection, clears the recorded payment results and the Facebook token, then starts
 * the server and the game activity. SDK network work finishes off the test thread, so the helpers
 * poll with await, which also drains the main looper so work posted to the UI thread runs. The
 * tests cover adapters, sessions per game id, payment verification and queued reports, and the
 * enquiry, sale and user-info pages, whose views are reached by child position.
 */
package hk.com.cyrolia.funtownsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;

import example.sdkvendor.ApiServer;

import hk.com.cyrolia.CyroliaSDKHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.cpp.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CyroliaSDKTest.ShadowCyroliaSDKHelper.class)
public class CyroliaSDKTest {

    /** Stands in for the game's C++ side. */
    @Implements(CyroliaSDKHelper.class)
    public static class ShadowCyroliaSDKHelper {
        /**
         * A blocking queue lets verify wait, with a timeout, for the callback that arrives
         * asynchronously.
         */
        static final BlockingQueue<Boolean> verified = new LinkedBlockingQueue<>();

        @Implementation
        protected static void nativeVerifyInAppPaymentCallback(boolean success) {
            verified.add(success);
        }
    }

    private ApiServer server;
    private AppActivity activity;
    private CyroliaSDK sdk;

    @Before
    public void setUp() throws Exception {
        // A fresh SDK for each test, as in a new process.
        Field instance = CyroliaSDK.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // Writes the private static _instance field directly, so sharedInstance returns the new
        // object.
        instance.set(null, new CyroliaSDK());
        sdk = CyroliaSDK.sharedInstance();
        // The queue is static, so a result left by an earlier test would otherwise be read first.
        ShadowCyroliaSDKHelper.verified.clear();
        AccessToken.setCurrentAccessToken(null);
        server = ApiServer.start();
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Re-checks the condition every 20 ms for up to 20 seconds, idling the main looper between
     * checks so posted callbacks can run; fails with timed out.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void startSession(String gid) throws Exception {
        // Passes game type aka and server s1 with the given game id, then waits until the session
        // is reported started.
        CyroliaSDKHelper.startSession("aka", "s1", gid, true, true);
        await(() -> CyroliaSDKHelper.isSessionStarted());
    }

    private boolean verify(String orderID) throws Exception {
        CyroliaSDKHelper.verifyInAppPayment(orderID, "{\"orderId\":\"" + orderID + "\"}", "signature", "gem100");
        // If no callback arrives within 20 seconds, poll returns null and unboxing it in the
        // return throws, failing the test.
        Boolean success = ShadowCyroliaSDKHelper.verified.poll(20, TimeUnit.SECONDS);
        return success;
    }

    @Test
    public void addConnectionAdapterAddsCyroliaAndFacebook() {
        // Three codes are passed but the map must end with two entries, cyrolia and facebook.
        CyroliaSDKHelper.addConnectionAdapter(0);
        CyroliaSDKHelper.addConnectionAdapter(1);
        CyroliaSDKHelper.addConnectionAdapter(2);

        assertEquals(2, sdk.connectionAdapterDict.size());
        assertTrue(sdk.connectionAdapterDict.get("cyrolia") instanceof CyroliaConnectionAdapter);
        assertTrue(sdk.connectionAdapterDict.get("facebook") instanceof FacebookConnectionAdapter);
    }

    @Test
    public void startSessionGetsOneUidPerGameId() throws Exception {
        assertFalse(CyroliaSDKHelper.isSessionStarted());
        startSession("gid-1");
        String first = sdk.userCyroliaID;
        startSession("gid-2");
        String second = sdk.userCyroliaID;
        // Returning to gid-1 must give back the first UID.
        startSession("gid-1");

        assertNotEquals(first, second);
        assertEquals(first, sdk.userCyroliaID);
    }

    @Test
    public void startSessionWithoutGameTypeSendsNothing() throws Exception {
        // With an empty game type no request may reach the server and no session start; the 300 ms
        // sleep gives any stray request time to arrive.
        CyroliaSDKHelper.startSession("", "s1", "gid-1", true, false);
        Thread.sleep(300);

        assertEquals(0, server.requestCount());
        assertFalse(CyroliaSDKHelper.isSessionStarted());
    }

    @Test
    public void verifyInAppPaymentFollowsTheServer() throws Exception {
        startSession("gid-1");

        // Expected: an unpaid order false, a paid one true, the same paid order again still true,
        // and false once the server is down.
        assertFalse("unpaid", verify("order-1"));
        server.markPaid("order-1");
        assertTrue("paid", verify("order-1"));
        assertTrue("duplicate", verify("order-1"));
        server.stop();
        assertFalse("no server", verify("order-1"));
    }

    @Test
    public void reportedPaymentStaysQueuedUntilVerified() throws Exception {
        startSession("gid-1");
        CyroliaSDKHelper.reportInAppPayment("order-2", "{\"orderId\":\"order-2\"}", "signature", "gem100");
        // The server must have seen two requests, the payment report among them.
        await(() -> server.requestCount() == 2);
        // A short pause lets the SDK handle the reply; the unpaid order must stay as the single
        // saved record.
        Thread.sleep(200);
        assertEquals(1, sdk.getPaymentRecordFromPreference().size());
        assertEquals("order-2", sdk.getPaymentRecordFromPreference().get(0).orderID);

        server.markPaid("order-2");
        // After the order is marked paid, resending the pending reports must empty the saved list.
        CyroliaSDKHelper.reportInPendingAppPayment();
        await(() -> sdk.getPaymentRecordFromPreference().isEmpty());
    }

    @Test
    public void pagesBeforeASessionRetryItAndAlert() throws Exception {
        // With the server down the session start fails, and a log line under the CyroliaSDK tag
        // mentions the refusal.
        server.stop();
        CyroliaSDKHelper.startSession("aka", "s1", "gid-1", true, false);
        await(() -> ShadowLog.getLogsForTag("CyroliaSDK").stream().anyMatch(log -> log.msg.contains("refused")));
        assertFalse(CyroliaSDKHelper.isSessionStarted());
        server = ApiServer.start();

        // Opening a page without a session is expected to retry the session, which now succeeds,
        // yet still show the alert with that title and start no page.
        CyroliaSDKHelper.openCyroliaCustomerEnquiry();
        await(() -> CyroliaSDKHelper.isSessionStarted());

        assertEquals("無法連接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Starts a session, runs the opener, checks the started activity class and its title label,
     * and returns the URL its WebView loaded.
     */
    private String openPage(Runnable open, Class<? extends FTCSEnquiryActivity> page, String title) throws Exception {
        startSession("gid-1");
        open.run();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        FTCSEnquiryActivity opened = Robolectric.buildActivity(page, intent).setup().get();
        LinearLayout layVertical = (LinearLayout) ((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0);
        TextView labTitle = (TextView) ((RelativeLayout) layVertical.getChildAt(0)).getChildAt(1);
        assertEquals(title, labTitle.getText().toString());
        return shadowOf((WebView) layVertical.getChildAt(1)).getLastLoadedUrl();
    }

    @Test
    public void customerEnquiryLoadsItsUrlWithChecksum() throws Exception {
        Uri url = Uri.parse(openPage(CyroliaSDKHelper::openCyroliaCustomerEnquiry, FTCSEnquiryActivity.class, "線上客服"));

        assertEquals("support.sdkvendor.example", url.getHost());
        assertEquals(sdk.userCyroliaID, url.getQueryParameter("fdUID"));
        assertEquals("aka", url.getQueryParameter("gametype"));
        assertEquals("s1", url.getQueryParameter("server"));
        // cs is recomputed from the UID, server, platform, a version string and the ts timestamp
        // read back from the URL.
        assertEquals(ApiCheckSum.getCSEnquiryCheckSum(sdk.userCyroliaID, "s1", "Android", "2.23.0.1",
                Long.parseLong(url.getQueryParameter("ts"))), url.getQueryParameter("cs"));
    }

    @Test
    public void saleChannelLoadsThePaymentGateway() throws Exception {
        Uri url = Uri.parse(openPage(CyroliaSDKHelper::openCyroliaSaleChannel, FTSaleChannelActivity.class, "賣場"));

        assertEquals("payment-test.sdkvendor.example", url.getHost());
        assertEquals(sdk.userCyroliaID, url.getQueryParameter("uid"));
        assertEquals("aka", url.getQueryParameter("gametype"));
        assertEquals("s1", url.getQueryParameter("server"));
        assertEquals("true", url.getQueryParameter("sandbox"));
        // Here cs is the MD5 of the literal openpaygate followed by UID, server, ts and the
        // URL-encoded timezone.
        assertEquals(ApiCrypt.getMD5("openpaygate" + sdk.userCyroliaID + "s1" + url.getQueryParameter("ts")
                + Uri.encode(url.getQueryParameter("timezone"))), url.getQueryParameter("cs"));
    }

    /**
     * Adds both adapters, starts a session and opens the user-info page; its first child shows the
     * UID, and the list is awaited until it holds two rows, one per adapter.
     */
    private ListView openUserInfo() throws Exception {
        CyroliaSDKHelper.addConnectionAdapter(0);
        CyroliaSDKHelper.addConnectionAdapter(1);
        startSession("gid-1");
        CyroliaSDKHelper.openCyroliaUserInfo();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        FTUserInfoActivity page = Robolectric.buildActivity(FTUserInfoActivity.class, intent).setup().get();
        LinearLayout layout = (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("UID: " + sdk.userCyroliaID, ((TextView) layout.getChildAt(0)).getText().toString());
        final ListView list = (ListView) layout.getChildAt(1);
        await(() -> list.getCount() == 2);
        return list;
    }

    /**
     * Rows begin with their adapter type id; returns the first matching index, or fails the test
     * when none matches.
     */
    private static int position(ListView list, String typeID) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((String) list.getItemAtPosition(i)).startsWith(typeID)) {
                return i;
            }
        }
        throw new AssertionError("no row for " + typeID);
    }

    private static String row(ListView list, String typeID) {
        return (String) list.getItemAtPosition(position(list, typeID));
    }

    private static void tap(ListView list, String typeID) {
        int i = position(list, typeID);
        // Clicks with no view, passing the row index as both position and id.
        list.performItemClick(null, i, i);
    }

    /**
     * Fills the latest dialog's three edit fields, in child order, with account, password and a
     * fixed email.
     */
    private static AlertDialog fillAccountDialog(String account, String password) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout fields = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText(account);
        ((EditText) fields.getChildAt(1)).setText(password);
        ((EditText) fields.getChildAt(2)).setText("player@example.com");
        return dialog;
    }

    @Test
    public void userInfoRegistersACyroliaAccount() throws Exception {
        final ListView list = openUserInfo();
        assertEquals("cyrolia：未綁定", row(list, "cyrolia"));

        tap(list, "cyrolia");
        // The neutral button registers a new account; the cyrolia row must reach its bound text
        // while facebook stays unbound.
        fillAccountDialog("player1", "secret").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> "cyrolia：已綁定".equals(row(list, "cyrolia")));
        assertEquals("facebook：未綁定", row(list, "facebook"));
    }

    @Test
    public void userInfoBindsAccounts() throws Exception {
        final ListView list = openUserInfo();
        // With a current access token set, tapping the facebook row is expected to bind it.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "fb-user"));
        tap(list, "facebook");
        await(() -> "facebook：已綁定".equals(row(list, "facebook")));

        tap(list, "cyrolia");
        // The positive button binds an existing account; for an unknown one the error dialog must
        // show code -2 and the row stay unbound.
        fillAccountDialog("nobody", "secret").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "發生錯誤".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals("請聯絡客戶服務中心回報錯誤。 (-2)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("cyrolia：未綁定", row(list, "cyrolia"));
    }

    @Test
    public void printSDKInfoPrintsTheVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out; the finally block restores it even if the call throws.
        System.setOut(new PrintStream(printed, true));
        try {
            CyroliaSDKHelper.printSDKInfo();
        } finally {
            System.setOut(out);
        }
        // The printed output, trimmed of its newline, must be exactly the version text.
        assertEquals("版本名稱:2.0", printed.toString().trim());
    }
}
