/*
 * Runs purchases through Platform's pay path against the local game server and a billing client
 * whose products are registered in setup. Each test begins logged in with a role that has entered
 * server 101, so orders carry a uid and server id. BillingClient.allowNextPurchase lets the next
 * purchase succeed; without it the purchase ends with onPayResult -1. Checks read the server's
 * orders and requests, the transaction database and the game's result log.
 */
package com.rendanex.utils.Pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.rendanex.SdkTest;
import com.rendanex.channels.core.Platform;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.sdk.transaction.Transaction;
import com.rendanex.sdk.transaction.TransactionDBHelper;
import com.rendanex.sdk.transaction.TransactionHelper;
import com.rendanex.sdk.ui.HRGPayRecordActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.utils.Pay.Activity.HRGPayLoading;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.GameServer;
import standin.Order;
import standin.Request;

/**
 * Google Play purchases through the pay module, goods info, pay records and the re-upload of
 * stored transactions, from the example's buttons.
 */
public class PayTest extends SdkTest {

    @Before
    public void loggedInWithARole() {
        // gem_60 exists both on the server and in the store, while gem_300 exists only in the
        // store and is used by the goods-info test.
        server.putGoods("gem_60", 0.99);
        BillingClient.putProduct("gem_60", "60 Gems", "$0.99");
        BillingClient.putProduct("gem_300", "300 Gems", "$4.99");
        initSdk();
        quickStart();
        // Entering the game sets the role and server 101 that each order is expected to carry.
        press("Role enter game");
    }

    /**
     * Presses Pay and plays the system's part: the loading screen it starts is shown before the
     * server's answers are handled.
     */
    private HRGPayLoading pay() {
        press("Pay");
        // The loading activity is the next one the game started. Keeping it lets tests check that
        // it finishes.
        return next(game);
    }

    @Test
    public void anAllowedPurchaseIsDeliveredConsumedAndReported() {
        BillingClient.allowNextPurchase();
        HRGPayLoading loading = pay();

        // The reported OrderInfo begins with an orderId starting with "game-order-".
        awaitResult("onPayResult 0 OrderInfo{orderId=game-order-");
        Order order = server.orders().get(0);
        assertTrue(order.delivered);
        assertEquals("gem_60", order.goodsId);
        assertEquals("101", order.serverId);
        assertEquals(AccountUtil.getInstance().getCurrentUser().getUid(), order.uid);
        // The loading screen closes once the result is reported.
        assertTrue(loading.isFinishing());

        // A second successful purchase must reuse the existing network queue; assertOneQueueSince
        // checks this against the thread count taken here.
        int threads = networkThreads();
        BillingClient.allowNextPurchase();
        pay();
        await(() -> count("onPayResult 0") == 2);
        assertOneQueueSince(threads);
    }

    @Test
    public void anUnpaidPurchaseFailsAndDeliversNothing() {
        // No purchase is allowed, so billing answers with USER_CANCELED.
        HRGPayLoading loading = pay();

        awaitResult("onPayResult -1");
        // The order is created on the server first but never delivered, and no sendGoods request
        // is made.
        assertEquals(1, server.orders().size());
        assertFalse(server.orders().get(0).delivered);
        assertTrue(server.requests("/pay/sendGoods").isEmpty());
        assertTrue(loading.isFinishing());
        await(() -> !server.requests("/pay/report").isEmpty());
        // Settling after the first report makes sure no second report follows.
        settle();
        assertEquals(1, server.requests("/pay/report").size());
        Request report = server.requests("/pay/report").get(0);
        assertEquals(server.orders().get(0).orderId, report.param("order_id"));
        // The report sends the billing response code as its error_code.
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.USER_CANCELED), report.param("error_code"));
    }

    @Test
    public void goodsInfoGivesTheStoresTitlesAndPrices() {
        press("getGoodsInfo");

        awaitResult("\"method\":\"getGoodsInfo\"");
        String result = game.getResults();
        // The goods JSON sits escaped inside the result string, hence the escaped quotes. Titles
        // and prices come from the store products, with each price as a number.
        assertTrue(result.contains("\\\"ID\\\":\\\"gem_60\\\",\\\"Title\\\":\\\"60 Gems\\\",\\\"Price\\\":0.99"));
        assertTrue(result.contains("\\\"ID\\\":\\\"gem_300\\\",\\\"Title\\\":\\\"300 Gems\\\",\\\"Price\\\":4.99"));
    }

    @Test
    public void payRecordsShowTheAccountsOrders() {
        BillingClient.allowNextPurchase();
        pay();
        awaitResult("onPayResult 0");

        press("Pay records");
        HRGPayRecordActivity records = next(game);
        ListView list = (ListView) view(records, "lv_paycord_content");
        // The record list fills asynchronously, so the test waits for three rows before checking
        // the text.
        await(() -> list.getAdapter().getCount() == 3);
        assertTrue(shows(records, "gem_60"));
        assertTrue(shows(records, "0.99"));
    }

    @Test
    public void aStoredTransactionIsUploadedAndThenRemoved() {
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        Transaction t = new Transaction();
        t.setSrc(3);
        t.setAppId(GameServer.DEFAULT_APP_ID);
        t.setGameId(GameServer.DEFAULT_GAME_ID);
        t.setUid(uid);
        t.setRoleId("30001");
        t.setServerId("101");
        t.setServerName("Server 101");
        t.setOrderId("900777");
        t.setProductId("gem_60");
        t.setPurchaseData("{\"orderId\":\"GPA.1\"}");
        t.setDataSignature("sig");
        // The sign is the MD5 of game id, uid, order id, product id, purchase data, app id and
        // secret key, joined with "|" in that order.
        t.setSign(MD5Util.encode(String.join("|", GameServer.DEFAULT_GAME_ID, uid, "900777", "gem_60",
                "{\"orderId\":\"GPA.1\"}", GameServer.DEFAULT_APP_ID, GameServer.DEFAULT_SECRET_KEY)));
        // Committing stores the transaction and uploads it. The server gets one Google report,
        // after which the stored row is deleted.
        TransactionHelper.getInstance(game).commit(t);

        await(() -> server.googleReports().size() == 1);
        assertEquals("900777", server.googleReports().get(0).get("order_id"));
        await(() -> new TransactionDBHelper(game).getAllTransactions().isEmpty());
    }

    @Test
    public void anOrderWithoutItsIdOrProductIsRefused() {
        // An empty order id and a null product id are each refused without creating a server
        // order.
        Platform.getInstance().pay(game, new OrderInfo("", "gem_60"), null);
        awaitResult("onPayResult -1");
        Platform.getInstance().pay(game, new OrderInfo("game-order-1", null), null);
        await(() -> count("onPayResult -1") == 2);
        settle();
        assertTrue(server.orders().isEmpty());
    }

    /** A game whose package is not the one game.json names. */
    public static class OtherGame extends Activity {
        @Override
        public String getPackageName() {
            return "com.example.other";
        }
    }

    @Test
    public void anAppWhosePackageDiffersFromGameJsonIsRefused() {
        Activity other = Robolectric.buildActivity(OtherGame.class).setup().get();
        Platform.getInstance().pay(other, new OrderInfo("game-order-1", "gem_60"), null);

        awaitResult("onPayResult -1");
        settle();
        // Settling first ensures no order reaches the server late.
        assertTrue(server.orders().isEmpty());
    }
}
