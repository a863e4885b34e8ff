/*
 * Covers the group-buy order page, opened either through the group home's deep link or directly
 * through PintuanOrderConfirmActivity.createIntent with group "13". Submits are checked by
 * scanning the server's "orders" list for a "pintuan" order of user 1001, or by the change in that
 * user's order count. The retry test edits the pintuanGoods row for group 13 in place, first to
 * make the load fail and then to let the retry succeed. The tall screen qualifier lets the group
 * home lay out the goods row the first test taps.
 */
package com.melrifen.app.business.order_confirm;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.annotation.Config;

import stub.api.ApiServer;

/** The order page of a group buy (拼团) opened from the goods' page, and its submit. */
/* A tall screen, so that the group home lays out its goods. */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class PintuanOrderConfirmActivityTest {

    @Test
    public void openingAGroupShowsTheGroupPriceAndSubmitsAnUnpaidGroupOrder() {
        Screens s = TradeKit.signedIn();
        // Enters through JumpActivity with the group home link, which is the same route an in-app
        // link takes.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        TradeKit.tapText(s, "智利进口车厘子 JJ级 2斤装");
        s.click("tv_start_group_shopping");
        s.top(PintuanOrderConfirmActivity.class);
        assertEquals("林晓", ((TextView) s.view("tv_name")).getText().toString());
        assertTrue(s.texts().contains("¥99.00"));

        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        assertEquals("¥99.00", ((TextView) s.view("tv_pay_money")).getText().toString());
        // The loop keeps the last matching order in list order. If earlier pintuan orders of user
        // 1001 were seeded, the newest one appended by this submit is the one checked.
        JsonObject order = null;
        for (JsonElement e : ApiServer.get().state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("pintuan".equals(o.get("kind").getAsString()) && o.get("userId").getAsInt() == 1001) {
                order = o;
            }
        }
        assertNotNull(order);
        // Status "1" is the unpaid state, as the other order tests also show.
        assertEquals("1", order.get("status").getAsString());
        // pId "13" ties the order to the group the cherries were started from, the same id the
        // other two tests open directly.
        assertEquals("13", order.get("pId").getAsString());
        // Compared as a string, so the stored amount must keep two decimals ("99.00", not "99").
        assertTrue(order.get("amount").getAsString().equals("99.00"));
    }

    @Test
    public void aQuickDoubleTapOnSubmitPlacesOneGroupOrder() {
        Screens s = TradeKit.signedIn();
        // Opens the page directly for group "13", skipping the group home.
        s.start(PintuanOrderConfirmActivity.createIntent(Screens.app(), "13", "", "hui_pintuan_order", 1));
        s.top(PintuanOrderConfirmActivity.class);
        int before = count("orders", "userId", 1001);
        View commit = s.view("tv_commit_order");
        // Both clicks run before settle(), so the second lands while the first submit is still
        // pending. A count rising by exactly 1 shows the page ignores the repeat.
        commit.performClick();
        commit.performClick();
        s.settle();
        s.top(OrderPayActivity.class);
        assertEquals(before + 1, count("orders", "userId", 1001));
    }

    @Test
    public void retryAfterAFailedLoadShowsThePageOfAUserWithoutAnAddress() {
        Screens s = TradeKit.signedIn();
        // A user who has no address yet.
        ApiServer.get().state.list("addresses").forEach(e -> e.getAsJsonObject().addProperty("userId", 1003));
        // The group's goods cannot be found for a moment, so the first load fails.
        JsonObject group = ApiServer.get().state.find("pintuanGoods", "pId", 13);
        // The test relies on find returning the row held in the server state, so this edit takes
        // effect with no re-insert.
        group.addProperty("goodsId", 0);
        s.start(PintuanOrderConfirmActivity.createIntent(Screens.app(), "13", "", "hui_pintuan_order", 1));
        s.top(PintuanOrderConfirmActivity.class);
        assertTrue(s.isShown("default_data_load_error_refresh"));

        // Restored before the refresh tap, so the retry's load finds the goods again.
        group.addProperty("goodsId", 1004);
        s.click("default_data_load_error_refresh");
        assertFalse(s.isShown("default_data_load_error_refresh"));
        // After the retry the page shows the empty-address block, because the addresses were moved
        // away before the first load.
        assertTrue(s.isShown("ll_address_empty"));
        assertTrue(s.texts().contains("¥99.00"));
    }
}
