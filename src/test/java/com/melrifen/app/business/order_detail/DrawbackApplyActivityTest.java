/*
 * Starts the refund form directly with the extras it reads, because nothing in the app navigates
 * to it. The form is filled in, a reason is confirmed from the popup wheel, the form is submitted,
 * and the test checks both the toast and the "backOrders" row stored for order 8003.
 */
package com.melrifen.app.business.order_detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.model.order.Goods;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The refund form, which nothing in the app opens: started with its extras, it applies for a goods line. */
@RunWith(RobolectricTestRunner.class)
public class DrawbackApplyActivityTest {

    @Test
    public void refundIsAppliedForTheOrdersGoods() {
        Screens s = TradeKit.signedIn();
        // Only the goods and attribute ids are set, which is enough for the form to build its
        // request.
        Goods goods = new Goods();
        goods.setGoodsId("1011");
        goods.setGoodsAttrId("1011001");
        // The extra keys must match what the activity reads, including the lowercase "orderid".
        s.start(new Intent(Screens.app(), DrawbackApplyActivity.class).putExtra("goods", goods)
                .putExtra("orderSn", "2026121021058003").putExtra("orderid", "8003"));
        s.type("et_name", "林晓");
        s.type("et_phone", "13800000001");
        // the reason wheel pops up over the form; confirming takes the first reason
        s.click("tv_reason");
        // The wheel is a PopupWindow and not part of the activity's layout, so its confirm button
        // is reached through Robolectric's latest popup.
        shadowOf(Screens.app()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm_reason).performClick();
        assertEquals("拍错/多拍/不想要了", ((TextView) s.view("tv_reason")).getText().toString());
        s.click("btn_commit");
        assertEquals("提交成功", TradeKit.toast());
        // The row is looked up by the string "8003", the same value passed as the orderid extra.
        assertEquals("拍错/多拍/不想要了", TradeKit.record("backOrders", "orderId", "8003").get("reason").getAsString());
    }
}
