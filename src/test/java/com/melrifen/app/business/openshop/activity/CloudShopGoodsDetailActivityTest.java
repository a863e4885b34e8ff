/*
 * Starts the cloud-shop detail screen with an intent carrying the goods id. It checks the gift's
 * name, price and image indicator, then follows a purchase through login, the spec panel and the
 * extras of the order confirmation's intent. A goods id that is not a gift must leave the buy
 * button hidden.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud-shop gift detail: its gift, and buying it through the spec panel and the quota check. */
@RunWith(RobolectricTestRunner.class)
public class CloudShopGoodsDetailActivityTest {

    /**
     * Both tests start the screen through this intent; the extra key ".goodsId", leading dot
     * included, is what the screen is given.
     */
    private static Intent detail(String goodsId) {
        return new Intent(Screens.app(), CloudShopGoodsDetailActivity.class).putExtra(".goodsId", goodsId);
    }

    @Test
    public void giftShowsAndIsBoughtThroughSpecAndQuota() {
        Screens s = new Screens();
        // nothing in the app opens this screen (the /shop/giftgoods link goes to GiftGoodsDetailActivity): started directly
        s.start(detail("1001"));
        assertEquals("每日坚果混合装 750g（30袋）", ((TextView) s.view("tv_good_name")).getText().toString());
        assertEquals("99.00", ((TextView) s.view("tv_normal_shop_price")).getText().toString());
        // "1/1" means the gift's banner holds a single image.
        assertEquals("1/1", ((TextView) s.view("tv_ad_indicator")).getText().toString());
        assertEquals("立即购买", ((TextView) s.view("tv_buy")).getText().toString());
        // a guest is sent to log in
        s.click("tv_buy");
        s.top(LoginActivity.class);
        s.signIn("13800000003", "hello888");

        // After signing in, the detail screen is on top again, so buying is retried from the same
        // screen.
        s.top(CloudShopGoodsDetailActivity.class);
        s.click("tv_buy");
        // Picking the larger spec changes only goodsAttrId in the confirm intent; the shown name
        // stays the gift's.
        tapText(s, "1050g（42袋）");
        s.click("tv_ok");
        OrderConfirmActivity confirm = s.top(OrderConfirmActivity.class);
        assertTrue(shows(s, "每日坚果混合装 750g（30袋）"));
        // the gift, the spec picked in the panel, one of it
        assertEquals("1001", confirm.getIntent().getStringExtra("items"));
        // 1001002 is the spec id behind the label picked in the panel.
        assertEquals("1001002", confirm.getIntent().getStringExtra("goodsAttrId"));
        assertEquals("1", confirm.getIntent().getStringExtra("nums"));
    }

    @Test
    public void goodsThatAreNoGiftShowTheErrorView() {
        Screens s = new Screens();
        s.start(detail("1002"));
        // isShown is false both for a hidden button and for one inside a hidden view.
        assertFalse(s.isShown("tv_buy"));
    }
}
