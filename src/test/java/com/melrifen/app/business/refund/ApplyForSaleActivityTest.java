/*
 * Exercises the after-sale flows under Robolectric, from an order's goods into
 * ApplyForSaleActivity, and from the after-sale list into the progress, return record and shipping
 * screens. Each test signs in through TradeKit, opens main tab 4 and clicks down to its screen. It
 * then checks the toast for each refused submit and the backOrders entries in the ApiServer state
 * for what was sent. Choices on the form are made by tapping a selector and confirming a wheel,
 * sometimes after moving the wheel with setCurrentItem.
 */
package com.melrifen.app.business.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.business.refund.scan.ScanBarCodeActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** After-sale: applying for a refund from an order's goods, and the list of applications. */
@RunWith(RobolectricTestRunner.class)
public class ApplyForSaleActivityTest {

    /** The newest application the stand-in holds for the order, or null. */
    private static JsonObject backOrderOf(String orderId) {
        JsonObject found = null;
        for (JsonElement e : ApiServer.get().state.list("backOrders")) {
            // The loop runs to the end and keeps the last match, so when an order has several
            // applications the one latest in the list wins. Every entry must carry an orderId, or
            // getAsString is called on null.
            if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString())) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    @Test
    public void returnIsAppliedForOnceStatusReasonTextAndNeededVoucherAreRight() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_receive");
        s.click("v_order_goods_item");
        s.click("btn_tuikuang");
        s.top(ApplyForSaleActivity.class);

        // Submitting before the goods state is chosen stops at the first check.
        s.click("tv_commit");
        assertEquals("请选择", TradeKit.toast());
        // Goods received: returned for a refund.
        s.click("v_select_receive");
        s.click("tv_confirm");
        assertEquals("退货退款", ((android.widget.TextView) s.view("tv_deal_type")).getText().toString());
        // The first reason (quality) needs a picture as proof.
        s.click("v_select_reason");
        s.click("tv_confirm");
        // Each refused submit names the next missing piece: first the description, then a voucher
        // picture for the reason chosen.
        s.click("tv_commit");
        assertEquals("请填写问题描述", TradeKit.toast());
        s.type("et_reason_des", "盘子不喜欢，想退掉");
        s.click("tv_commit");
        assertEquals("该原因需要上传凭证图片", TradeKit.toast());

        s.click("v_select_reason");
        ((com.melrifen.app.business.refund.widget.WheelView) s.view("wv_province")).setCurrentItem(3);
        s.click("tv_confirm");
        assertEquals("七天无理由退货", ((android.widget.TextView) s.view("tv_reason_content")).getText().toString());
        s.click("tv_commit");
        assertEquals("提交成功", TradeKit.toast());
        assertTrue(s.texts().contains("退款原因：七天无理由退货"));
        JsonObject applied = backOrderOf("8003");
        assertNotNull(applied);
        assertEquals("七天无理由退货", applied.get("reason").getAsString());
        // The stored application carries the chosen reason and the amount, read back from the
        // backOrders entry for order 8003.
        assertEquals("118.00", applied.get("money").getAsString());

        // Taking the request back asks first; the button that does it says so.
        s.click("tv_undo");
        assertEquals("确定要撤销本次售后申请吗？", ((android.widget.TextView) s.view("tv_title")).getText().toString());
        assertEquals("确定撤销", ((android.widget.TextView) s.view("btn_cancel")).getText().toString());
        // Confirming the dialog updates the same application, read again through backOrderOf, to
        // status 5.
        s.click("btn_cancel");
        assertEquals(5, backOrderOf("8003").get("status").getAsInt());
    }

    @Test
    public void formIsSentAfterTheReasonWasClearedWhileTheVoucherUploaded() throws Exception {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_receive");
        s.click("v_order_goods_item");
        s.click("btn_tuikuang");
        s.click("v_select_receive");
        s.click("tv_confirm");
        s.click("v_select_reason");
        s.click("tv_confirm");
        s.type("et_reason_des", "盘子不喜欢，想退掉");
        s.click("v_add_pic_layout");
        // One picture is picked so that a voucher upload starts with the commit below.
        ContentViews.pickPictures(s, 1);
        // Sent, and before the voucher is up the goods are set to not received: the reason is cleared.
        s.view("tv_commit").performClick();
        // These two taps call performClick on the views directly, putting the change of goods
        // state right after the commit tap.
        s.view("v_select_receive").performClick();
        ((com.melrifen.app.business.refund.widget.WheelView) s.view("wv_province")).setCurrentItem(1);
        s.click("tv_confirm");
        s.click("v_select_reason");
        s.click("tv_confirm");
        s.click("tv_commit");
        assertEquals("提交成功", TradeKit.toast());
        assertNotNull(backOrderOf("8003"));
        // back on the order list, which reloads for the new application while still signed in
        s.back();
        s.back();
        s.top(com.melrifen.app.business.order.OrderListActivity.class);
    }

    @Test
    public void aRecreatedFormKeepsWhatWasTyped() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_receive");
        s.click("v_order_goods_item");
        s.click("btn_tuikuang");
        s.type("et_reason_des", "盘子不喜欢，想退掉");
        // A rotation recreates the activity from its saved state.
        s.top(ApplyForSaleActivity.class).recreate();
        s.settle();
        assertEquals("盘子不喜欢，想退掉", ((android.widget.TextView) s.view("et_reason_des")).getText().toString());
    }

    @Test
    public void agreedReturnShowsTheTalkAndTakesTheParcelsCompanyAndNumber() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_return");
        s.top(AfterSaleListActivity.class);
        assertTrue(s.texts().contains("待商家处理"));
        assertTrue(s.texts().contains("待寄回商品"));
        // A pending record opens its progress, not a new form.
        TradeKit.tapIn(s, TradeKit.item(s, "rv_list", "大连鲜活扇贝 2.5kg 顺丰冷链"), "v_tomall");
        assertTrue(s.texts().contains("退款原因：拍错/多拍/不想要了"));
        s.back();

        TradeKit.tapIn(s, TradeKit.item(s, "rv_list", "小苏打美白牙膏 3支装"), "v_tomall");
        assertTrue(s.texts().contains("退货地址：广东省广州市天河区黄埔大道西100号甄选商城售后部"));
        s.click("v_see_record");
        s.top(ReturnRecordActivity.class);
        // The buyer's application and the shop's answer, each in its own block.
        View buyer = TradeKit.item(s, "rv_details", "买家发起了退货退款申请");
        assertTrue(buyer.findViewById(com.melrifen.app.R.id.v_buyer).isShown());
        View shop = TradeKit.item(s, "rv_details", "商家同意了退货申请");
        assertTrue(shop.findViewById(com.melrifen.app.R.id.v_seller).isShown());
        s.back();

        s.click("tv_commit_ship");
        s.top(ExpressInfoActivity.class);
        s.click("tv_commit");
        // Missing fields are refused in turn: first the company, which is then picked through
        // v_select and the wheel, then the number.
        assertEquals("请从列表中选择物流公司", TradeKit.toast());
        s.click("v_select");
        s.click("tv_confirm");
        s.click("tv_commit");
        assertEquals("请填写物流单号", TradeKit.toast());
        // The scanner finds nothing here; backing out of it keeps the number empty.
        s.click("iv_scan");
        s.top(ScanBarCodeActivity.class);
        s.back();
        s.top(ExpressInfoActivity.class);
        s.type("tv_ship_number", "sf1234567890");
        s.click("tv_commit");
        assertEquals("提交成功", TradeKit.toast());
        JsonObject back = TradeKit.record("backOrders", "backId", "9002");
        assertEquals(4, back.get("status").getAsInt());
        // The number typed in lower case, sf1234567890, is stored as SF1234567890, and application
        // 9002 moves to status 4.
        assertEquals("SF1234567890", back.get("shippingNo").getAsString());
    }

    @Test
    public void returnedNumberStaysBetweenOneAndTheNumberBoughtAndSetsTheRefund() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);
        s.click("v_to_comment");
        s.click("v_order_goods_item");
        // Two bottles of shampoo were bought in this order.
        android.widget.ListView goods = (android.widget.ListView) s.view("lv_goods");
        View shampoo = null;
        for (int i = 0; i < goods.getChildCount(); i++) {
            if (TradeKit.shows(goods.getChildAt(i), "氨基酸控油洗发水 500ml")) {
                shampoo = goods.getChildAt(i);
            }
        }
        TradeKit.tapIn(s, shampoo, "btn_tuikuang");
        s.top(ApplyForSaleActivity.class);
        s.click("v_select_receive");
        s.click("tv_confirm");
        assertEquals("2", text(s, "et_goods_count"));
        // Two bottles at ¥99.80 in all work out to ¥49.90 each.
        assertEquals("¥99.80", text(s, "tv_sale_money"));

        s.click("iv_goods_reduce");
        assertEquals("1", text(s, "et_goods_count"));
        // Reducing the count to one halves the money, 99.80 / 2 = 49.90; startsWith accepts both
        // ¥49.9 and ¥49.90.
        assertTrue(text(s, "tv_sale_money").startsWith("¥49.9"));
        // At one, reduce is disabled and add stays enabled, so the count can't go below one.
        assertTrue(!s.view("iv_goods_reduce").isEnabled());
        assertTrue(s.view("iv_goods_add").isEnabled());

        s.click("iv_goods_add");
        assertEquals("2", text(s, "et_goods_count"));
        assertTrue(text(s, "tv_sale_money").startsWith("¥99.8"));
        // Back at two, the number bought, add is disabled too, so the count can't go above the
        // quantity in the order.
        assertTrue(!s.view("iv_goods_add").isEnabled());
    }

    private static String text(Screens s, String id) {
        return ((android.widget.TextView) s.view(id)).getText().toString();
    }
}
