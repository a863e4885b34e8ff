/*
 * Drives the orders under the 我的 tab for a user signed in through TradeKit. It follows orders by
 * state into their detail, parcel, receipt, cancellation, buy-again and search, and checks each
 * change in the orders and carts records. The last test uses OrderSearchHistoryStore directly to
 * check that the search history is kept per user id.
 */
package com.melrifen.app.business.order;

import static com.melrifen.app.business.shoppingcart.TradeKit.item;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static com.melrifen.app.business.shoppingcart.TradeKit.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melrifen.app.business.order.search.OrderSearchResultActivity;
import com.melrifen.app.business.order.search.data.OrderSearchHistoryStore;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.order_detail.ShipDetailActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.model.order.OrderSearchHistory;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The orders of 我的 by state, an order's detail, its parcel, receipt and cancellation. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    /**
     * Returns the current text of the TextView with that id name.
     */
    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void toReceiveOrderShowsItsParcelAndLeavesTheTabOnceReceiptIsConfirmed() {
        Screens s = TradeKit.signedIn();
        // Main tab 4 holds the order shortcuts that the clicks below use.
        TradeKit.mainTab(s, 4);
        s.click("v_to_receive");
        s.top(OrderListActivity.class);
        assertTrue(s.texts().contains("订单号：2026121021058003"));
        assertTrue(s.texts().contains("日式陶瓷餐具套装 10件套"));

        s.click("v_order_goods_item");
        s.top(OrderDetailActivity.class);
        assertEquals("卖家已发货", text(s, "tv_status_desc"));
        assertEquals("¥118.00", text(s, "tv_price"));

        s.click("btn_to_see_ship");
        s.top(ShipDetailActivity.class);
        assertEquals("中通快递", text(s, "tv_ship_name"));
        assertEquals("ZT7700008003", text(s, "tv_ship_number"));
        s.back();

        s.click("btn_to_receive");
        s.click("jbf__sd_ok");
        assertEquals("已确认收货", TradeKit.toast());
        // Confirming receipt moves order 8003 to status 4 and hides its receive button.
        assertEquals("4", record("orders", "orderId", 8003).get("status").getAsString());
        assertTrue(!s.isShown("btn_to_receive"));

        // Back on the list the tab has nothing left to receive and recommends goods instead.
        s.back();
        s.top(OrderListActivity.class);
        // Back on the list, 8003 no longer shows under to-receive, so the empty message appears.
        assertTrue(s.texts().contains("您还没有相关订单"));
    }

    @Test
    public void unpaidOrderIsCancelledOnlyWithAReason() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_pay");
        s.click("v_order_goods_item");
        s.top(OrderDetailActivity.class);
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));

        s.click("btn_to_cancel");
        s.click("tv_cancel_commit");
        assertEquals("请选择取消原因", TradeKit.toast());
        // With no reason picked, the commit is refused and order 8001 stays at status 1.
        assertEquals("1", record("orders", "orderId", 8001).get("status").getAsString());

        // item finds the rv_cancel_reason row with that text, and tapIn clicks its
        // v_cancel_reason_item.
        View reason = item(s, "rv_cancel_reason", "卖家缺货");
        tapIn(s, reason, "v_cancel_reason_item");
        s.click("tv_cancel_commit");
        assertEquals("0", record("orders", "orderId", 8001).get("status").getAsString());
        // The cancel sets status 0 and stores the reason's text on the order.
        assertEquals("卖家缺货", record("orders", "orderId", 8001).get("cancelReason").getAsString());

        // Bought again: the mask of its spec (补水款) joins the one in the cart.
        s.click("btn_to_buy");
        s.top(ShoppingCartActivity.class);
        // Cart row 2 now reads 3, so the order's goods are added to the existing row rather than
        // to a new one.
        assertEquals(3, record("carts", "recId", 2).get("num").getAsInt());
    }

    @Test
    public void buyAgainOnTheListPutsEachGoodsOfTheOrderInTheCartWithItsSpec() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_ship");
        // The order is found in rv_list by its total of ¥147.90, and buying again opens the cart.
        tapIn(s, item(s, "rv_list", "¥147.90"), "tv_buy_again");
        s.top(ShoppingCartActivity.class);
        // Each goods of the order gets its own row, with its spec where it has one, at quantity 1.
        assertEquals(1, record("carts", "goodsId", 1003, "skuId", 1003002).get("num").getAsInt());
        assertEquals(1, record("carts", "userId", 1001, "goodsId", 1005).get("num").getAsInt());
    }

    @Test
    public void searchAsksForAWordThenListsTheOrdersWithThatGoods() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("ll_all_orders");
        s.click("iv_search");
        ((EditText) s.view("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.settle();
        assertEquals("请输入搜索内容", TradeKit.toast());

        s.type("et_search", "面膜");
        ((EditText) s.view("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.settle();
        s.top(OrderSearchResultActivity.class);
        assertTrue(s.texts().contains("订单号：2026121420308001"));
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));
        // Only orders holding a goods that matches the word are listed; the tableware order is
        // left out.
        assertTrue(!s.texts().contains("日式陶瓷餐具套装 10件套"));
    }

    @Test
    public void aWordAnotherUserSearchesStaysInTheFirstUsersHistory() throws Exception {
        TradeKit.signedIn();
        // The store is used directly, without going through the search screen.
        OrderSearchHistoryStore store = new OrderSearchHistoryStore();
        store.saveHistory(new OrderSearchHistory("1001", "保湿面膜", 1000L));
        store.saveHistory(new OrderSearchHistory("1002", "保湿面膜", 2000L));
        assertEquals(Arrays.asList("保湿面膜"), store.getRecentKeywords("1001", 10));
        // The same keyword saved for two user ids must stay in each user's recent list (capped at
        // 10), so saving it for 1002 leaves 1001's entry in place.
        assertEquals(Arrays.asList("保湿面膜"), store.getRecentKeywords("1002", 10));
    }
}
