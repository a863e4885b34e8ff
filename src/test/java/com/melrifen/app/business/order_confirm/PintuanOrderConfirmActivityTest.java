package com.melrifen.app.business.order_confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        TradeKit.tapText(s, "智利进口车厘子 JJ级 2斤装");
        s.click("tv_start_group_shopping");
        s.top(PintuanOrderConfirmActivity.class);
        assertEquals("林晓", ((TextView) s.view("tv_name")).getText().toString());
        assertTrue(s.texts().contains("¥99.00"));

        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        assertEquals("¥99.00", ((TextView) s.view("tv_pay_money")).getText().toString());
        JsonObject order = null;
        for (JsonElement e : ApiServer.get().state.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if ("pintuan".equals(o.get("kind").getAsString()) && o.get("userId").getAsInt() == 1001) {
                order = o;
            }
        }
        assertNotNull(order);
        assertEquals("1", order.get("status").getAsString());
        assertEquals("13", order.get("pId").getAsString());
        assertTrue(order.get("amount").getAsString().equals("99.00"));
    }
}
