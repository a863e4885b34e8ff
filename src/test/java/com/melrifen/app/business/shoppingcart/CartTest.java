/*
 * Exercises the cart tab of MainActivity for user 1001 through TradeKit. Each tap inside a cart
 * row goes through tapIn, and results are checked both on screen (the total and the settle count)
 * and in the server state's carts and collections records. The tests cover count changes,
 * selection, deletion with its confirm, moving an item to the collection, the spec dialog, a
 * per-buyer quota, edit mode, and buying again from an order. Rows are looked up again after each
 * change because the list rebinds its views.
 */
package com.melrifen.app.business.shoppingcart;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static com.melrifen.app.business.shoppingcart.TradeKit.item;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static com.melrifen.app.business.shoppingcart.TradeKit.tapIn;
import static com.melrifen.app.business.shoppingcart.TradeKit.textIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cart tab of MainActivity: the stand-in's cart by shop, and what its buttons change there. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

    @Test
    public void cartTabListsSelectsCountsDeletesCollectsAndSettles() {
        Screens s = TradeKit.signedIn();
        // Tab index 3 is the cart, and two of its items start selected, as 结算(2) shows.
        TradeKit.mainTab(s, 3);
        assertTrue(s.texts().contains("全棉床上四件套 简约纯色"));
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));
        assertTrue(s.texts().contains("结算(2)"));

        // One more mask (recId 2): the stand-in's count and the total follow.
        tapIn(s, item(s, "rv_list", "补水保湿面膜 25片装"), "iv_goods_add");
        assertEquals(2, record("carts", "recId", 2).get("num").getAsInt());
        // Later the orange is left alone at ¥79.80, so two masks account for ¥198.00 of this
        // ¥277.80 total.
        assertTrue(s.texts().contains("合计：¥277.80"));

        // Selecting the bed linen (recId 3) adds it to what is settled.
        tapIn(s, item(s, "rv_list", "全棉床上四件套 简约纯色"), "iv_goods_select");
        // The selection is stored on the server as selected 1, not only on the screen.
        assertEquals(1, record("carts", "recId", 3).get("selected").getAsInt());
        assertTrue(s.texts().contains("结算(3)"));

        // Deleting it asks first, then takes it out of the cart.
        tapIn(s, item(s, "rv_list", "全棉床上四件套 简约纯色"), "tv_item_delete");
        // The confirm dialog's title counts one kind of goods, since only this row is being
        // deleted.
        assertEquals("确定要删除这1种商品吗？", ((android.widget.TextView) s.view("tv_title")).getText().toString());
        s.click("tv_sure");
        // A null from record means the cart row was removed from the server state.
        assertNull(record("carts", "recId", 3));
        assertTrue(s.texts().contains("结算(2)"));

        // The mask moves to the collection.
        tapIn(s, item(s, "rv_list", "补水保湿面膜 25片装"), "tv_item_collect");
        assertNull(record("carts", "recId", 2));
        // The collection entry is matched on user and goods id, since it has no recId.
        assertNotNull(record("collections", "userId", 1001, "goodsId", 1007));
        assertEquals("已移入收藏", TradeKit.toast());
        assertTrue(s.texts().contains("合计：¥79.80"));
        assertTrue(s.texts().contains("结算(1)"));

        // Settling opens the order page with what is left selected.
        s.click("tv_buy");
        s.top(OrderConfirmActivity.class);
        // Only the orange is still selected, so it is what the order page lists.
        assertTrue(s.texts().contains("四川爱媛38号果冻橙 新鲜当季"));
    }

    @Test
    public void specDialogStartsAtTheItemsCountAndMovesItToTheChosenSku() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        // The bed linen (recId 3) is one of 浅灰 1.8m床 (SKU 1012002); 雾蓝 1.8m床 is 1012004.
        tapIn(s, item(s, "rv_list", "全棉床上四件套 简约纯色"), "v_sku");
        // The count field opens at the cart row's own count, 1.
        assertEquals("1", ((android.widget.TextView) s.view("et_goods_count")).getText().toString());
        TradeKit.tapText(s, "雾蓝");
        s.click("tv_ok");
        // Choosing the other colour changes the skuId of the same cart record, recId 3, in place.
        assertEquals(1012004, record("carts", "recId", 3).get("skuId").getAsInt());
    }

    @Test
    public void itemOverItsQuotaCannotGrowOrBeSelectedUntilBackWithinIt() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        // Baby formula is limited to 2 a buyer and 3 are in the cart (recId 11).
        View formula = item(s, "rv_list", "婴儿配方奶粉 3段 800g");
        assertEquals("每人限购2件", textIn(formula, "tv_goods_stock"));
        // Over the quota, the select button is not visible, so the item cannot be selected.
        assertTrue(formula.findViewById(com.melrifen.app.R.id.iv_goods_select).getVisibility() != View.VISIBLE);

        tapIn(s, formula, "iv_goods_add");
        // The add is refused with the quota text, and the count on the server stays at 3.
        assertEquals("每人限购2件", TradeKit.toast());
        assertEquals(3, record("carts", "recId", 11).get("num").getAsInt());

        // The row is looked up again because the earlier view may have been rebound after the
        // refused add.
        tapIn(s, item(s, "rv_list", "婴儿配方奶粉 3段 800g"), "iv_goods_reduce");
        assertEquals(2, record("carts", "recId", 11).get("num").getAsInt());
        // At 2 the item is within the quota, so the row fetched afresh shows its select button.
        formula = item(s, "rv_list", "婴儿配方奶粉 3段 800g");
        assertEquals(View.VISIBLE, formula.findViewById(com.melrifen.app.R.id.iv_goods_select).getVisibility());
        tapIn(s, formula, "iv_goods_select");
        assertEquals(1, record("carts", "recId", 11).get("selected").getAsInt());
        // Selecting it raises the settle count from 2 to 3.
        assertTrue(s.texts().contains("结算(3)"));
    }

    @Test
    public void editModeKeepsChangesUntilDoneAndAsksForASelectionBeforeDeleting() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        s.click("tv_edit");
        assertTrue(s.isShown("tv_delete"));

        // In edit mode a count change stays on the screen until 完成 sends them all.
        tapIn(s, item(s, "rv_list", "补水保湿面膜 25片装"), "iv_goods_add");
        // The server still holds 1 after the tap, because edit mode keeps the change on screen.
        assertEquals(1, record("carts", "recId", 2).get("num").getAsInt());
        // This second tap on tv_edit is 完成, which sends the held change.
        s.click("tv_edit");
        assertEquals(2, record("carts", "recId", 2).get("num").getAsInt());

        // Nothing selected: delete only says so.
        s.click("tv_edit");
        s.click("tv_select_all");
        // Select all toggles, so a second tap is made only if the first left everything selected.
        // Either way nothing is selected afterwards.
        if (s.view("tv_select_all").isSelected()) {
            s.click("tv_select_all");
        }
        s.click("tv_delete");
        assertEquals("请先选择商品", TradeKit.toast());
        // User 1001 still has four cart rows, so the delete removed nothing.
        assertEquals(4, count("carts", "userId", 1001));
    }

    @Test
    public void buyAgainFromAnOrderOpensTheCartScreenWithItsGoodsSelected() {
        Screens s = TradeKit.signedIn();
        // Tab 4 holds the order entries, and v_to_receive opens the orders that are waiting to be
        // received.
        TradeKit.mainTab(s, 4);
        s.click("v_to_receive");
        s.click("v_order_goods_item");
        s.click("btn_to_buy");
        s.top(ShoppingCartActivity.class);
        View plates = item(s, "rv_list", "日式陶瓷餐具套装 10件套");
        assertTrue(plates.findViewById(com.melrifen.app.R.id.iv_goods_select).isSelected());
        // The plates are found by user and goods id, since buy again created their cart row and
        // its recId is not known here.
        assertEquals(1, record("carts", "userId", 1001, "goodsId", 1011).get("selected").getAsInt());
    }
}
