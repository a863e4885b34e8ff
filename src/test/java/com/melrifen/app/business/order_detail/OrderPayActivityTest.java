/*
 * Walks the whole cashier path: the cart's settle and submit create two orders, Alipay payment
 * fails and leaves them unpaid, a wrong wallet password is refused with the balance untouched, and
 * the right one pays both. newOrders counts only orders whose ids are above the seeded range, so
 * the checks see just the orders this test created.
 */
package com.melrifen.app.business.order_detail;

import static com.melrifen.app.business.shoppingcart.TradeKit.item;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static com.melrifen.app.business.shoppingcart.TradeKit.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** The cashier after an order is submitted: Alipay stays unpaid, the wallet pays with its password. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayActivityTest {

    @Test
    public void alipayStaysUnpaidWrongPasswordRefusedWalletPaysAndShowsSuccess() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        s.click("tv_buy");
        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        // The wallet balance 1280.50 is the starting point for the deduction checked later.
        assertTrue(s.texts().contains("可用余额¥1280.50"));

        // Alipay's stand-in answers that the user left: the orders stay unpaid.
        tapIn(s, item(s, "rv_list", "支付宝支付"), "v_pay_item");
        s.click("tv_confirm");
        s.top(OrderPayActivity.class);
        assertEquals("支付失败", TradeKit.toast());
        // Both orders created by the submit are still status "1", so the failed Alipay result did
        // not mark anything paid.
        assertEquals(2, newOrders("1"));

        // The wallet: a wrong password is refused, the right one pays both orders.
        tapIn(s, item(s, "rv_list", "余额支付"), "v_pay_item");
        s.click("tv_confirm");
        s.top(OrderPayByWalletActivity.class);
        s.type("et_psw", "123456");
        s.click("tv_confirm");
        assertEquals("钱包密码错误", TradeKit.toast());
        // A refused password must not touch the balance.
        assertEquals("1280.50", record("users", "id", 1001).get("balance").getAsString());

        s.type("et_psw", "pay888");
        s.click("tv_confirm");
        s.top(OrderPaySuccessActivity.class);
        assertTrue(s.texts().contains("支付成功"));
        assertTrue(s.texts().contains("¥160.80"));
        assertEquals(2, newOrders("2"));
        // Paying both orders takes their total from the balance: 1280.50 − 160.80 = 1119.70. The
        // 0.001 tolerance absorbs double rounding.
        assertEquals(1119.70, record("users", "id", 1001).get("balance").getAsDouble(), 0.001);

        // 查看订单: the paid order, now waiting to be shipped.
        s.click("tv_to_my_order");
        s.top(OrderDetailActivity.class);
        assertEquals("等待发货", ((android.widget.TextView) s.view("tv_status_desc")).getText().toString());
    }

    /** The orders placed in this test (ids past the seeded ones) with that status. */
    private static int newOrders(String status) {
        int n = 0;
        for (JsonElement e : ApiServer.get().state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Orders with ids up to 8010 are seeded and are excluded. The status is compared as a
            // string, as the server state stores it.
            if (o.get("orderId").getAsLong() > 8010 && status.equals(o.get("status").getAsString())) {
                n++;
            }
        }
        return n;
    }
}
