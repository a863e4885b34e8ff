/*
 * Tests the super group buy path: the detail page is opened by deep link with tId=1, a spec is
 * chosen in the buy sheet, and the confirm page is checked and submitted. The sheet refuses tv_ok
 * until a spec is chosen. The first test checks the created "tuan" order's status, shipping fee
 * and amount, and the second checks that a double tap creates exactly one order.
 */
package com.melrifen.app.business.order_confirm;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** The order page of a super group buy (超级团购) goods, opened by its buy button, and its submit. */
@RunWith(RobolectricTestRunner.class)
public class SuperGroupBuyOrderConfirmActivityTest {

    @Test
    public void groupBuyGoodsIsOrderedAtTheGroupPriceWithItsShippingFee() {
        Screens s = TradeKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/supergroupbuy/detail?tId=1"));
        // tv_ok is tapped once before a spec is picked, to check that the sheet refuses to
        // continue without one.
        s.click("tv_bottom_buy");
        s.click("tv_ok");
        assertEquals("请选择商品规格", TradeKit.toast());
        TradeKit.tapText(s, "5斤装");
        s.click("tv_ok");

        s.top(SuperGroupBuyOrderConfirmActivity.class);
        assertEquals("林晓", ((TextView) s.view("tv_name")).getText().toString());
        // The free-shipping threshold is 59.00 and 29.10 is still missing, so the 5斤装 goods costs
        // 59.00 − 29.10 = 29.90.
        assertTrue(s.texts().contains("满59.00元包邮，还差29.10元"));
        // 29.90 for the goods plus the 10.00 shipping fee checked below gives 39.90.
        assertTrue(s.texts().contains("¥39.90"));

        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        assertEquals("¥39.90", ((TextView) s.view("tv_pay_money")).getText().toString());
        JsonObject order = null;
        for (JsonElement e : ApiServer.get().state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            // Keeps the last "tuan" order of user 1001 in list order, which is the one this submit
            // appended.
            if ("tuan".equals(o.get("kind").getAsString()) && o.get("userId").getAsInt() == 1001) {
                order = o;
            }
        }
        assertNotNull(order);
        assertEquals("1", order.get("status").getAsString());
        assertEquals("10.00", order.get("shippingFee").getAsString());
        assertEquals("39.90", order.get("amount").getAsString());
    }

    @Test
    public void aQuickDoubleTapOnSubmitPlacesOneOrder() {
        Screens s = TradeKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/supergroupbuy/detail?tId=1"));
        s.click("tv_bottom_buy");
        TradeKit.tapText(s, "5斤装");
        s.click("tv_ok");
        s.top(SuperGroupBuyOrderConfirmActivity.class);

        int before = count("orders", "userId", 1001);
        View commit = s.view("tv_commit_order");
        // Two synchronous clicks before settle(), so the second arrives while the first request is
        // still in flight. The count check below proves only one order results.
        commit.performClick();
        commit.performClick();
        s.settle();
        s.top(OrderPayActivity.class);
        assertEquals(before + 1, count("orders", "userId", 1001));
    }
}
