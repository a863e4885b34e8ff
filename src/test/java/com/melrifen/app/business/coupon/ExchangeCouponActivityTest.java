/*
 * Opens the bean exchange through its link for a signed-in user holding 280 beans. The test
 * exchanges a 200-bean coupon twice. The first exchange succeeds, adds one userCoupons record and
 * leaves 80 beans; the second is refused with a toast and adds nothing. Each exchange needs the
 * row's exchange button and then the confirm text of the dialog that follows, in that order.
 */
package com.melrifen.app.business.coupon;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.itemWith;
import static com.melrifen.app.business.my_store.StoreMoneyViews.openLink;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static com.melrifen.app.business.my_store.StoreMoneyViews.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bean exchange that the link /exchange/envelope opens. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCouponActivityTest {

    @Test
    public void beansBuyACouponUntilTheyRunShort() {
        Screens s = signedInMain();
        openLink(s, "jxsg://jxsg.mobile/exchange/envelope");
        s.top(ExchangeCouponActivity.class);
        assertTrue(s.texts().contains("我的京选币：280"));
        // the list starts with the beans the user holds
        RecyclerView list = (RecyclerView) s.view("rv_coupon");
        // Rows are found by their bean price rather than by position, and this row's coupon is
        // worth 20.
        View coupon = itemWith(s, list, "tv_bean", "200");
        assertEquals("20", textIn(coupon, "tv_coupon_money"));
        // The user's coupon count before the exchange, so later checks measure only the records
        // the exchanges add.
        int before = count("userCoupons", "userId", 1001);

        // The row is looked up again instead of reusing the earlier view, because the list may
        // have rebound its rows.
        itemWith(s, list, "tv_bean", "200").findViewById(R.id.tv_exchange).performClick();
        s.settle();
        tapText(s, "确定");
        assertTrue(s.texts().toString(), s.texts().contains("兑换成功，优惠券已放入您的账户"));
        assertEquals(before + 1, count("userCoupons", "userId", 1001));
        // the user closes the result (its one button goes to the coupons)
        ShadowDialog.getLatestDialog().dismiss();
        s.settle();
        // After the dialog closes the header is refreshed from the server: 280 minus 200 leaves
        // 80.
        assertTrue(s.texts().toString(), s.texts().contains("我的京选币：80"));

        // 80 beans left for a 200 bean coupon
        itemWith(s, list, "tv_bean", "200").findViewById(R.id.tv_exchange).performClick();
        s.settle();
        tapText(s, "确定");
        // With 80 beans against a price of 200 the exchange is refused, and the coupon count stays
        // one above where it started.
        assertEquals("京选币不足，无法兑换", Screens.toast());
        assertEquals(before + 1, count("userCoupons", "userId", 1001));
    }
}
