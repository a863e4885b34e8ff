/*
 * Signs in user 1107 and reaches the open-shop screen through the coupon centre's upgrade. It
 * checks that, with no inviter, the screen asks for an invite code. The filter screen lists shops,
 * narrows them by a typed name, and hands the picked shop's code back into the open-shop field.
 * Joining then sets the user's rank and parent in the users record.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.itemWith;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.coupon.CouponCenterActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A user nobody invited (1107) opens a shop: the open-shop screen asks for an invite code, which
 * the shop filter finds by name.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterShopActivityTest {

    @Test
    public void inviteCodeIsPickedFromTheFoundShopsAndJoinsThatShop() {
        Screens s = signedInMain("13900001107", "store1107");
        // the coupon centre's "upgrade" opens the open-shop screen (the centre itself is opened by nothing: started directly)
        s.start(new Intent(Screens.app(), CouponCenterActivity.class));
        RecyclerView coupons = (RecyclerView) s.view("rv_coupon");
        // The coupon whose amount reads 50 is the one whose operate button leads on; settle lets
        // what it opens appear before tv_upgrade is clicked.
        itemWith(s, coupons, "tv_coupon_amount", "50").findViewById(R.id.tv_coupon_operate).performClick();
        s.settle();
        s.click("tv_upgrade");
        s.top(OpenShopActivity.class);
        assertTrue(s.isShown("et_invite_code"));
        // Only the code field shows and no inviter line, because 1107 has no inviter.
        assertFalse(s.isShown("tv_invite_people"));

        // the ranks open only while the agreement is ticked
        assertTrue(s.view("tv_open_shop_left").isEnabled());
        s.click("cb_enter_agreement");
        assertFalse(s.view("tv_open_shop_left").isEnabled());
        s.click("cb_enter_agreement");
        assertTrue(s.view("tv_open_shop_left").isEnabled());
        // no code typed: the screen asks for one
        tapText(s, "免费开店");
        // The toast repeats the field's hint, so the assert reads the hint rather than fixing the
        // string.
        assertEquals(((TextView) s.view("et_invite_code")).getHint().toString(), Screens.toast());

        s.click("tv_filter_shop");
        s.top(FilterShopActivity.class);
        ListView shops = (ListView) s.view("lv_shop");
        // Seven shops are listed before filtering; searching for the one character leaves the two
        // whose names contain it.
        assertEquals(7, shops.getAdapter().getCount());
        s.type("et_search", "王");
        s.click("iv_search");
        assertEquals(2, shops.getAdapter().getCount());
        assertTrue(shows(s, "王雅") && shows(s, "王芳"));
        // confirming with no shop picked keeps the screen
        clickConfirm(s);
        assertEquals("请先选择店铺", Screens.toast());
        s.top(FilterShopActivity.class);
        // Position 1 is the second match; its invite code is what comes back into the open-shop
        // field.
        shops.performItemClick(shops.getChildAt(1), 1, 1);
        clickConfirm(s);

        s.top(OpenShopActivity.class);
        assertEquals("wangfang", ((TextView) s.view("et_invite_code")).getText().toString());
        tapText(s, "免费开店");
        assertEquals("已免费加入，无需支付", Screens.toast());
        s.top(MainActivity.class);
        // Joining free sets rank 8, the same value the free member rank gives in
        // OpenShopActivityTest.
        assertEquals("8", record("users", "id", 1107).get("userRank").getAsString());
        // parentId becomes 1105, the owner of the picked shop, so the code chosen decides the
        // parent.
        assertEquals("1105", record("users", "id", 1107).get("parentId").getAsString());
    }

    /** The confirm button FilterShopActivity puts at the right of its title bar. */
    private static void clickConfirm(Screens s) {
        // The title-bar button is found by its text, R.string.ok, so the match follows that string
        // if it changes.
        tapText(s, Screens.app().getString(R.string.ok));
    }
}
