/*
 * A signed-in user taps the home's coupon entrance. The red packet list shows the user's unused,
 * unexpired coupons in order. Tapping the first coupon opens the goods screen for that coupon,
 * which names its rule and lists a goods it covers.
 */
package com.melrifen.app.business.coupon;

import static com.melrifen.app.business.my_store.StoreMoneyViews.item;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static com.melrifen.app.business.my_store.StoreMoneyViews.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The red packets (the user's coupons) that the home's coupon entrance opens. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingRedPacketActivityTest {

    @Test
    public void homeEntranceListsTheUnusedCouponsAndOpensTheirGoods() {
        Screens s = signedInMain();
        // The entrance is found by its text on the home screen, and s.top then confirms the red
        // packet list opened.
        tapText(s, "领券中心");
        s.top(ShoppingRedPacketActivity.class);
        RecyclerView list = (RecyclerView) s.view("rv_list");
        // coupons 1, 2 and 5 of user 1001 are unused and valid (7 has expired, 8 is used)
        assertEquals("20", textIn(item(s, list, 0), "tv_coupon_amount"));
        assertEquals("10", textIn(item(s, list, 1), "tv_coupon_amount"));
        assertEquals("8", textIn(item(s, list, 2), "tv_coupon_amount"));

        // The operate button of the 20-valued coupon leads to the goods it applies to.
        item(s, list, 0).findViewById(R.id.tv_coupon_operate).performClick();
        s.settle();
        s.top(SpecialPerformanceActivity.class);
        assertEquals("满199元减20元", ((TextView) s.view("tv_special_coupon_info")).getText().toString());
        // The list of texts is passed as the failure message, so a missing goods name shows what
        // was on screen instead.
        assertTrue(s.texts().toString(), s.texts().contains("自营 负离子速干吹风机 1800W"));
    }
}
