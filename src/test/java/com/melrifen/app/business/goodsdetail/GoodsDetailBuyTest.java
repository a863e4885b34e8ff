/*
 * Robolectric tests of buying from GoodsDetailActivity, reusing the helpers of
 * GoodsDetailActivityTest through static imports. v_left_button opens the spec dialog for adding
 * to the cart, and v_right_button opens it for buying now. The dialog's spec choice and count go
 * either into an ApiServer carts row or into string extras on the OrderConfirmActivity intent. The
 * last test checks that the server's purchase limit comes back as a toast and that the dialog
 * keeps its count for a retry.
 */
package com.melrifen.app.business.goodsdetail;

import static com.melrifen.app.business.goodsdetail.GoodsDetailActivityTest.assertShows;
import static com.melrifen.app.business.goodsdetail.GoodsDetailActivityTest.clickText;
import static com.melrifen.app.business.goodsdetail.GoodsDetailActivityTest.findRow;
import static com.melrifen.app.business.goodsdetail.GoodsDetailActivityTest.openGoods;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrifen.app.business.order_confirm.OrderConfirmActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying from the goods page (opened from a goods link): the spec dialog of 加入购物车 and 立即购买,
 * what reaches the cart and the order confirmation, and the server's refusal over a goods' quota.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailBuyTest {

    @Test
    public void addToCartNeedsASpecAndPutsTheChosenOneInTheCart() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        // v_left_button is the add-to-cart side of the bottom bar and opens the spec dialog
        // without picking a spec.
        s.click("v_left_button");
        assertShows(s.texts(), "请选择规格", "750g（30袋）", "1050g（42袋）");
        // Without a spec the dialog only tells what is missing.
        s.click("tv_ok");
        assertEquals("请选择商品规格", Screens.toast());
        // The refused press must write nothing to the carts list.
        assertTrue(findRow("carts", "userId", "1002", "goodsId", "1001") == null);

        clickText(s, "1050g（42袋）");
        // The count starts at 1, so one add makes it 2, which the num check below expects.
        s.click("iv_goods_add");
        s.click("tv_ok");
        assertEquals("加入购物车成功", Screens.toast());
        JsonObject row = findRow("carts", "userId", "1002", "goodsId", "1001");
        assertNotNull(row);
        // The chosen spec is recorded as the sku of the cart row.
        assertEquals("1001002", row.get("skuId").getAsString());
        assertEquals(2, row.get("num").getAsInt());
    }

    @Test
    public void aClearedCountGoesToTheCartAsTheOneItShows() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        s.click("v_left_button");
        clickText(s, "1050g（42袋）");
        // Typing 3 and then clearing the field must fall back to 1 rather than keep 3 or leave the
        // field empty. The cart row then gets num 1.
        s.type("et_goods_count", "3");
        s.type("et_goods_count", "");
        assertEquals("1", ((TextView) s.view("et_goods_count")).getText().toString());
        s.click("tv_ok");
        assertEquals("加入购物车成功", Screens.toast());
        assertEquals(1, findRow("carts", "userId", "1002", "goodsId", "1001").get("num").getAsInt());
    }

    @Test
    public void buyNowGoesToOrderConfirmWithTheChosenSpecAndCount() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        s.click("v_right_button");
        clickText(s, "750g（30袋）");
        s.click("v_buy_now");
        OrderConfirmActivity confirm = s.top(OrderConfirmActivity.class);
        Intent intent = confirm.getIntent();
        // Every extra is a string: items carries the goods id, goodsAttrId the chosen sku, and
        // nums the count.
        assertEquals("1001", intent.getStringExtra("items"));
        assertEquals("1001001", intent.getStringExtra("goodsAttrId"));
        assertEquals("1", intent.getStringExtra("nums"));
        // The confirmation page must show both the goods name and the spec line with its count.
        assertShows(s.texts(), "每日坚果混合装 750g（30袋）", "规格：750g（30袋） x1");
    }

    @Test
    public void buyNowOverTheGoodsQuotaIsRefusedWithTheServersMessage() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1004");
        s.click("v_right_button");
        // Its only spec is chosen already; six pieces are one more than a user may buy.
        for (int i = 0; i < 5; i++) {
            s.click("iv_goods_add");
        }
        assertEquals("6", ((TextView) s.view("et_goods_count")).getText().toString());
        s.click("v_buy_now");
        assertEquals("每人限购5件", Screens.toast());
        // After the refusal, the goods page is still on top and no confirmation page has opened.
        s.top(GoodsDetailActivity.class);

        // The spec dialog stays open under the closed loading dialog: the button closes it, and
        // opens it again with the count chosen before.
        s.click("v_right_button");
        // The first press closes the dialog that is still showing, and the second press opens it
        // again.
        s.click("v_right_button");
        assertEquals("6", ((TextView) s.view("et_goods_count")).getText().toString());
        // One reduce brings the count from 6 to 5, which the server accepts. The test then checks
        // nums is "5" on the confirmation intent.
        s.click("iv_goods_reduce");
        s.click("v_buy_now");
        OrderConfirmActivity confirm = s.top(OrderConfirmActivity.class);
        assertEquals("5", confirm.getIntent().getStringExtra("nums"));
    }
}
