/*
 * Message center tests. The first opens the center from main tab 4 and reads each category's
 * unread count from the rows of lv_message. It then opens the customer and order messages. Opening
 * an order message must mark it read in ApiServer's messages list and clear the order category's
 * count. The second test builds and binds one row of MessageOrderAdapter directly, for a
 * dividend-type order message, without any screen.
 */
package com.melrifen.app.business.messagecenter;

import static com.melrifen.app.business.material.ContentViews.item;
import static com.melrifen.app.business.material.ContentViews.record;
import static com.melrifen.app.business.material.ContentViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.business.messagecenter.adapter.MessageOrderAdapter;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.order_detail.ShipDetailActivity;
import com.melrifen.app.model.messagecenter.MessageOrderItem;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The message center as the user tab opens it: the categories, their messages, read marks. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /** The unread count the message center shows beside a category ("" when none shows). */
    private static String unread(Screens s, String category) {
        // Only the visible rows of the ListView are searched, so the category must be on screen;
        // "" comes back when tv_count is not shown, as after every message of the category is
        // read.
        ListView list = (ListView) s.view("lv_message");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screens.withText(row, category) != null) {
                TextView count = row.findViewById(com.melrifen.app.R.id.tv_count);
                return count.isShown() ? count.getText().toString() : "";
            }
        }
        throw new AssertionError("no category " + category + " on " + s.describe());
    }

    private static boolean readBy(int messageId, int userId) {
        // The \b around the id keeps 1001 from matching inside a longer number such as 10012 in
        // the readBy array's JSON text.
        return record("messages", "id", messageId).getAsJsonArray("readBy").toString().matches(".*\\b" + userId + "\\b.*");
    }

    @Test
    public void userTabOpensTheMessageCenterWhoseMessagesOpenAndTurnRead() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // Tab index 4 holds the message entry iv_message.
        ContentViews.mainTab(s, 4);
        s.click("iv_message");
        s.top(MessageCenterActivity.class);
        assertEquals("2", unread(s, "官方公告"));
        assertEquals("1", unread(s, "订单消息"));
        assertEquals("1", unread(s, "客服消息"));

        // The shops' messages to the user.
        tapRow(s, "lv_message", "客服消息");
        s.top(MessageCustomerActivity.class);
        assertTrue(s.texts().contains("甄选自营旗舰店"));
        assertTrue(s.texts().contains("鲜果时光专营店"));
        s.back();

        // The order messages: the shipped one opens its order's parcel and is read from then on.
        tapRow(s, "lv_message", "订单消息");
        s.top(MessageOrderActivity.class);
        assertTrue(s.texts().contains("订单支付成功"));
        assertTrue(s.texts().contains("运单编号：ZT7700008003"));
        // item() returns the row without clicking, so the click and the settle that follows are
        // done here.
        item(s, "rv_list", "您的订单已发货").performClick();
        s.settle();
        s.top(ShipDetailActivity.class);
        assertTrue(s.texts().contains("ZT7700008003"));
        assertTrue(readBy(14, 1001));
        s.back();
        // The paid one opens its order.
        item(s, "rv_list", "订单支付成功").performClick();
        s.settle();
        s.top(OrderDetailActivity.class);
        assertTrue(s.texts().contains("四川爱媛38号果冻橙 新鲜当季"));
        s.back();
        s.back();
        s.back();
        s.click("iv_message");
        s.top(MessageCenterActivity.class);
        // The order category showed 1 unread before; opening the shipped message cleared it, while
        // the official notices stay at 2.
        assertEquals("", unread(s, "订单消息"));
        assertEquals("2", unread(s, "官方公告"));
    }

    @Test
    public void anOrderMessageOfADividendGetsARow() {
        // A dividend notice (remind type 7) as the first order message: its row is built and bound.
        MessageOrderItem dividend = new MessageOrderItem();
        dividend.setRemindType(MessageOrderItem.TYPE_ORDER_SHAREHOLDER_DIVIDENDS);
        dividend.setTitle("分红到账");
        ArrayList<MessageOrderItem> items = new ArrayList<>();
        items.add(dividend);
        MessageOrderAdapter adapter = new MessageOrderAdapter(Screens.app(), items, null);
        // The row is built the way the adapter itself would do it: view type for position 0 first,
        // then a holder for that type, then binding, so the title set on the item must reach
        // titleView.
        int type = adapter.getAdapterItemViewType(0);
        MessageOrderAdapter.MessageViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(Screens.app()), type, true);
        adapter.onBindViewHolder(holder, 0, true);
        assertEquals("分红到账", holder.titleView.getText().toString());
    }
}
