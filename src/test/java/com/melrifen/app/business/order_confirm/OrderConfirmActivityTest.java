/*
 * Drives the cart's settle flow through Robolectric, with the screens driven by Screens and
 * TradeKit and the data read from the shared ApiServer state. Each test signs in, switches to main
 * tab 3, taps tv_buy and waits for OrderConfirmActivity to be on top. Order counts for user 1001
 * are read just before submitting, so the assertions check how many orders the submit added rather
 * than depending on how many orders were seeded. The second test edits the address list in the
 * server state before the page loads, because the page reads addresses when it opens.
 */
package com.melrifen.app.business.order_confirm;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.business.shipping_address.AddAddressActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** The order page the cart's settle button opens: address, goods, amounts, and the submit. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmActivityTest {

    /**
     * Reads the text of the view with that id name. It throws a ClassCastException if that view is
     * not a TextView.
     */
    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void settledCartShowsAddressGoodsAmountsAndSubmitsOneOrderAShop() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        s.click("tv_buy");
        s.top(OrderConfirmActivity.class);
        // The default address of user 1001, the selected goods and the amounts the stand-in computed.
        assertEquals("林晓", text(s, "tv_name"));
        assertTrue(text(s, "tv_address").contains("科技园科苑路15号"));
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));
        // The amount to pay is the goods total minus the discount: 178.80 − 18.00 = 160.80.
        assertTrue(s.texts().contains("¥160.80"));
        assertTrue(s.texts().contains("商品总额¥178.80，已优惠¥18.00"));

        // Taken just before the submit, so only orders created by this tap count.
        int before = count("orders", "userId", 1001);
        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        // The oranges and the mask come from two shops: two unpaid orders, out of the cart.
        assertEquals(before + 2, count("orders", "userId", 1001));
        assertEquals("¥160.80", text(s, "tv_pay_money"));
        // Both cart rows (recId 1 and 2) are gone once the orders exist, so submitting also
        // empties the settled lines from the cart.
        assertNull(record("carts", "recId", 1));
        assertNull(record("carts", "recId", 2));
    }

    @Test
    public void withoutAnAddressSubmitSaysSoAndOpensTheNewAddressPage() {
        Screens s = TradeKit.signedIn();
        // A user who has no address yet.
        ApiServer.get().state.list("addresses").forEach(e -> e.getAsJsonObject().addProperty("userId", 1003));
        TradeKit.mainTab(s, 3);
        s.click("tv_buy");
        s.top(OrderConfirmActivity.class);
        assertTrue(s.isShown("ll_address_empty"));

        int before = count("orders", "userId", 1001);
        s.click("tv_commit_order");
        assertEquals("请先添加收货地址", TradeKit.toast());
        s.top(AddAddressActivity.class);
        // An unchanged count proves the missing-address check stops the submit before any order is
        // created.
        assertEquals(before, count("orders", "userId", 1001));
    }
}
