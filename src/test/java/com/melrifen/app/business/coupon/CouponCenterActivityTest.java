/*
 * Opens the coupon centre directly for a signed-in user and reads the action labels on the first
 * three rows. It takes the third coupon and checks the new userCoupons record. It then closes the
 * result dialog and follows an already held coupon to the goods it applies to. The row count is
 * read before the tap, so the check depends only on the difference and not on the seeded number.
 */
package com.melrifen.app.business.coupon;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.item;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.textIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The coupon centre: taking a coupon (nothing in the built app opens it; CouponActivity, its caller, is opened by nothing). */
@RunWith(RobolectricTestRunner.class)
public class CouponCenterActivityTest {

    @Test
    public void couponCentreTakesACouponAndShowsOneGone() {
        // The main screen is opened as a signed-in user, because taking a coupon writes a
        // userCoupons record for that user.
        Screens s = signedInMain();
        s.start(new Intent(Screens.app(), CouponCenterActivity.class));
        RecyclerView list = (RecyclerView) s.view("rv_coupon");
        // already taken, then snapped up by others, then one to take
        assertEquals("去使用", textIn(item(s, list, 0), "tv_coupon_operate"));
        assertEquals("已抢光", textIn(item(s, list, 1), "tv_coupon_operate"));
        View third = item(s, list, 2);
        assertEquals("30", textIn(third, "tv_coupon_amount"));
        // Counting before the tap means the check rests on the one record the tap adds, not on the
        // seeded total.
        int before = count("userCoupons", "couponId", 3);

        // The tap goes to the operate button found inside the row view, not to the row itself.
        third.findViewById(R.id.tv_coupon_operate).performClick();
        s.settle();
        assertEquals(before + 1, count("userCoupons", "couponId", 3));
        // The row is looked up again after the tap because the list may rebind the row, and its
        // label now shows the coupon as held.
        assertEquals("去使用", textIn(item(s, list, 2), "tv_coupon_operate"));

        // the result shows in a dialog, which the user closes
        ShadowDialog.getLatestDialog().dismiss();
        // a coupon held and not used yet opens the goods it applies to
        item(s, list, 0).findViewById(R.id.tv_coupon_operate).performClick();
        s.settle();
        // The held coupon opens the special performance screen, which names the coupon's threshold
        // and discount.
        s.top(SpecialPerformanceActivity.class);
        assertEquals("满199元减20元", ((TextView) s.view("tv_special_coupon_info")).getText().toString());
    }
}
