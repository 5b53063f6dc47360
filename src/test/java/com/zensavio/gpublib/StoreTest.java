/*
 * Exercises the billing path from AppBillingUtil to GRStoreKit's native callbacks, which a shadow
 * records as strings. A purchase starts a store screen for result; the test answers it, and the
 * answer comes back through AppActivity.onActivityResult. Purchases are put into the helper with
 * recordPurchase before the step under test. The expected native states are then read from the
 * recorded calls in order.
 */
package com.zensavio.gpublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zensavio.gpublib.util.Purchase;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StoreTest.ShadowGRStoreKit.class)
public class StoreTest {

    /** Stands in for the game's C++ side: each native call as "name state json signature". */
    @Implements(GRStoreKit.class)
    public static class ShadowGRStoreKit {
        /**
         * Static and shared across tests, so setUp clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void storeResult(int state, String purcheseJson, String signature) {
            calls.add("storeResult " + state + " " + purcheseJson + " " + signature);
        }

        @Implementation
        protected static void consumeResult(int state) {
            calls.add("consumeResult " + state);
        }

        @Implementation
        protected static void checkUnfinishedPurchaseResult(int state, String purcheseJson, String signature) {
            calls.add("checkUnfinishedPurchaseResult " + state + " " + purcheseJson + " " + signature);
        }
    }

    private static final String GEM_JSON = "{\"orderId\":\"GPA.1\",\"productId\":\"gem100\"}";

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        ShadowGRStoreKit.calls.clear();
        // The controller is kept so a test can later drive the activity through pause, stop and
        // destroy.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** Goes through the store's screen as the user would, and back through AppActivity. */
    private void purchase(String sku) {
        AppBillingUtil.startPurchase(sku);
        // The screen must carry the requested SKU as its extra.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(sku, screen.intent.getStringExtra("sku"));
        // Answering with RESULT_OK and no data sends the result through AppActivity to
        // AppBillingUtil.handleActivityResult.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void storeOpensAtStartAndClosesOnDestroy() {
        assertTrue(GRStoreKit.isOpened);

        controller.pause().stop().destroy();
        assertFalse(GRStoreKit.isOpened);
        assertNull(GRStoreKit.mHelper);
    }

    @Test
    public void purchaseIsCancelledUnlessPaid() throws Exception {
        purchase("gem100");
        // Only after a purchase is recorded does the second attempt report state 1 with its JSON
        // and signature. The first attempt, with nothing recorded, reports state 3 with nulls.
        GRStoreKit.mHelper.recordPurchase(GEM_JSON, "sig-1");
        purchase("gem100");

        assertEquals("storeResult 3 null null", ShadowGRStoreKit.calls.get(0));
        assertEquals("storeResult 1 " + GEM_JSON + " sig-1", ShadowGRStoreKit.calls.get(1));
    }

    @Test
    public void purchaseBeforeTheStoreIsOpenFails() {
        // Right after storeOpen, the purchase is expected to report state 9 and start no store
        // screen.
        AppBillingUtil.storeOpen();
        AppBillingUtil.startPurchase("gem100");

        assertEquals("storeResult 9 null null", ShadowGRStoreKit.calls.get(0));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void unfinishedPurchaseIsResumedAndConsumed() throws Exception {
        AppBillingUtil.resumeUnfinishedPurchase();
        // Before this, resuming finds nothing and reports state 0 with nulls.
        GRStoreKit.mHelper.recordPurchase(GEM_JSON, "sig-1");
        AppBillingUtil.resumeUnfinishedPurchase();
        // Consuming the recorded purchase reports state 0, and resuming afterwards finds nothing
        // again.
        AppBillingUtil.consumeProduct(GEM_JSON, "sig-1");
        AppBillingUtil.resumeUnfinishedPurchase();

        assertEquals("checkUnfinishedPurchaseResult 0 null null", ShadowGRStoreKit.calls.get(0));
        assertEquals("checkUnfinishedPurchaseResult 1 " + GEM_JSON + " sig-1", ShadowGRStoreKit.calls.get(1));
        assertEquals("consumeResult 0", ShadowGRStoreKit.calls.get(2));
        assertEquals("checkUnfinishedPurchaseResult 0 null null", ShadowGRStoreKit.calls.get(3));
    }

    @Test
    public void unreadablePurchaseFailsToConsume() {
        // Text that is not JSON is expected to report consume state 1.
        AppBillingUtil.consumeProduct("not json", "sig-1");

        assertEquals("consumeResult 1", ShadowGRStoreKit.calls.get(0));
    }

    @Test
    public void inventoryKeepsNonConsumablesAndConsumesTheRest() throws Exception {
        GRStoreKit.mHelper.recordPurchase("{\"productId\":\"nc_vip\"}", "sig-2");
        GRStoreKit.mHelper.recordPurchase(GEM_JSON, "sig-1");
        // Of the two purchases, only the nc_vip one is expected to be kept, and only one consume
        // is reported.
        GRStoreKit.handleInventory(new Purchase("inapp", "{\"productId\":\"nc_vip\"}", "sig-2"));
        GRStoreKit.handleInventory(new Purchase("inapp", GEM_JSON, "sig-1"));

        assertEquals("[nc_vip]", GRStoreKit.nonConsuActivityInstanceItem.toString());
        assertEquals("[consumeResult 0]", ShadowGRStoreKit.calls.toString());
        AppBillingUtil.resumeUnfinishedPurchase();
        // The kept purchase is still found by resumeUnfinishedPurchase, unlike the consumed one.
        assertEquals("checkUnfinishedPurchaseResult 1 {\"productId\":\"nc_vip\"} sig-2", ShadowGRStoreKit.calls.get(1));
    }
}
