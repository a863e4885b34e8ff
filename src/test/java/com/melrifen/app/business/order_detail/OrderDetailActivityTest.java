/*
 * Checks order-detail actions reached from main tab 4's filters: reminding the seller to ship,
 * paying an unpaid order, and deleting a finished one. Each action is verified both on screen,
 * through toasts and dialog titles, and in the server's "orders" row by orderId.
 */
package com.melrifen.app.business.order_detail;

import static com.melrifen.app.business.shoppingcart.TradeKit.item;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What an order's detail does besides receipt and cancellation: remind, pay, delete. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /**
     * Casts the view with that id name to TextView and returns its text; it fails if the view is
     * of another type.
     */
    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void sellerIsRemindedToShipOnceADay() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_ship");
        s.click("v_order_goods_item");
        s.top(OrderDetailActivity.class);
        assertEquals("等待发货", text(s, "tv_status_desc"));
        s.click("tv_to_remind_delivery");
        assertEquals("已提醒卖家尽快发货", TradeKit.toast());
        // hastenNum counts the reminders stored for order 8002.
        assertEquals(1, record("orders", "orderId", 8002).get("hastenNum").getAsInt());
        s.click("tv_to_remind_delivery");
        assertEquals("今天已经提醒过商家了，请耐心等待", TradeKit.toast());
        // The second reminder is refused with a toast and leaves the count at 1, so the once-a-day
        // limit is enforced on the server side.
        assertEquals(1, record("orders", "orderId", 8002).get("hastenNum").getAsInt());
    }

    @Test
    public void unpaidOrderGoesToTheCashierAndAFinishedOneIsDeletedAfterAsking() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_pay");
        s.click("tv_pay");
        s.top(OrderPayActivity.class);
        assertEquals("¥198.00", text(s, "tv_pay_money"));
        // Leaving the cashier asks first; giving up goes back to the list, the order still unpaid.
        s.back();
        assertEquals("订单尚未支付，确定要离开吗？", text(s, "tv_title"));
        s.click("tv_cancel");
        s.top(OrderListActivity.class);
        // Status "1" shows that leaving the cashier did not change the order.
        assertEquals("1", record("orders", "orderId", 8001).get("status").getAsString());
        s.back();

        s.click("ll_all_orders");
        item(s, "rv_list", "20W快充充电器套装").performClick();
        s.settle();
        s.top(OrderDetailActivity.class);
        // Deleting asks for confirmation first; only tv_sure performs it.
        s.click("btn_to_delete");
        assertEquals("订单删除后将无法恢复，确定删除吗？", text(s, "tv_title"));
        s.click("tv_sure");
        assertEquals("订单已删除", TradeKit.toast());
        s.top(OrderListActivity.class);
        // The order is flagged deleted = 1 and not removed from the list, so record() still finds
        // it.
        assertEquals(1, record("orders", "orderId", 8005).get("deleted").getAsInt());
    }
}
