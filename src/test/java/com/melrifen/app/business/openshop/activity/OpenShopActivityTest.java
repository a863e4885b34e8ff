/*
 * Walks user 1003, who has no shop, through the gift goods page and the open-shop screen. There,
 * two rank buttons lead either to a free join or to the pay screen. Payment is tried three ways:
 * Alipay that fails, the wallet with a wrong and then a right password, and a WeChat answer posted
 * on EventBus. After each path, the users and joinOrders records show whether rank and balance
 * moved. The rank buttons are found by walking the view tree with collect.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.openLink;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.openshop.GiftGoodsDetailActivity;
import com.melrifen.app.business.order_detail.widget.WeChatRespWrapper;
import com.melrifen.app.testing.Screens;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Opening a shop, for a user without one (1003, invited by 1001): the gift goods and the ranks. */
@RunWith(RobolectricTestRunner.class)
public class OpenShopActivityTest {

    @Test
    public void giftGoodsShowTheirBenefitsAndTheRanksOpenPaidOrFree() {
        Screens s = signedInMain("13800000003", "hello888");
        openLink(s, "jxsg://jxsg.mobile/shop/giftgoods?goodsId=1001");
        s.top(GiftGoodsDetailActivity.class);
        assertEquals("每日坚果混合装 750g（30袋）", ((TextView) s.view("tv_good_name")).getText().toString());
        assertTrue(shows(s, "¥ 99.00") && shows(s, "我的专属店主") && shows(s, "开通店主享权益"));
        // The cart rows are counted first, so the add can be proven by exactly one new row.
        int carts = count("carts", "userId", 1003);
        s.click("v_bottom_buy");
        // buying opens the cart's spec panel: a spec at the page's price, then into the cart
        tapText(s, "750g（30袋）");
        assertTrue(shows(s, "¥99.00"));
        s.click("tv_add_shopping_car");
        assertEquals("加入购物车成功", Screens.toast());
        assertEquals(carts + 1, count("carts", "userId", 1003));
        s.back();

        // as the coupon centre's "upgrade" and the team and points screens start it: started directly
        s.start(new Intent(Screens.app(), OpenShopActivity.class));
        assertEquals("小林 邀请你一起开店", ((TextView) s.view("tv_invite_people")).getText().toString());
        List<TextView> open = new ArrayList<>();
        // Two visible rank buttons are found; index 0 is the free member rank and index 1 the paid
        // shop owner rank, as the clicks below show.
        collect(s.top().getWindow().getDecorView(), open);
        assertEquals(2, open.size());

        // the shop owner rank is paid for: Alipay's stand-in is cancelled, so nothing changes
        open.get(1).performClick();
        // settle runs the pending work, so the pay screen is on top before it is checked.
        s.settle();
        s.top(OpenShopPayActivity.class);
        assertEquals("¥399.00", ((TextView) s.view("tv_pay_money")).getText().toString());
        s.click("v_alipay");
        s.click("tv_pay");
        assertEquals("支付失败", Screens.toast());
        // A failed payment leaves userRank at "0".
        assertEquals("0", record("users", "id", 1003).get("userRank").getAsString());
        // back returns to the open-shop screen, whose collected buttons are still its live views,
        // so open.get(0) can be clicked.
        s.back();

        // the member rank is free
        s.top(OpenShopActivity.class);
        open.get(0).performClick();
        s.settle();
        assertEquals("已免费加入，无需支付", Screens.toast());
        s.top(MainActivity.class);
        // The free join writes rank 8 and lands on the main screen.
        assertEquals("8", record("users", "id", 1003).get("userRank").getAsString());
    }

    @Test
    public void shopOwnerRankPaidFromTheWalletOpensTheShop() {
        Screens s = signedInMain("13900001104", "store1104");
        s.start(new Intent(Screens.app(), OpenShopActivity.class));
        List<TextView> open = new ArrayList<>();
        collect(s.top().getWindow().getDecorView(), open);
        open.get(1).performClick();
        s.settle();
        // The wallet option shows the 520.00 balance that the record checks below compare against.
        assertEquals("余额支付（可用¥520.00）", ((TextView) s.view("tv_wallet_pay")).getText().toString());
        s.click("v_wallet_pay");
        s.click("tv_pay");
        s.type("et_psw", "111111");
        s.click("tv_confirm");
        assertEquals("钱包密码错误", Screens.toast());
        // A wrong wallet password leaves the balance untouched.
        assertEquals("520.00", record("users", "id", 1104).get("balance").getAsString());
        s.type("et_psw", "135790");
        s.click("tv_confirm");
        assertEquals("支付成功", Screens.toast());
        s.top(OpenShopSuccessActivity.class);
        s.back();
        s.top(MainActivity.class);
        assertEquals("4", record("users", "id", 1104).get("userRank").getAsString());
        // 520.00 − 399.00, the price the pay screen shows, gives 121.00; rank becomes 4 and join
        // order 5001 reaches status 1.
        assertEquals("121.00", record("users", "id", 1104).get("balance").getAsString());
        assertEquals("1", record("joinOrders", "id", 5001).get("status").getAsString());
    }

    @Test
    public void cancelledWeChatPaymentKeepsThePayScreenToTryAgain() {
        Screens s = signedInMain("13800000003", "hello888");
        s.start(new Intent(Screens.app(), OpenShopActivity.class));
        List<TextView> open = new ArrayList<>();
        collect(s.top().getWindow().getDecorView(), open);
        open.get(1).performClick();
        s.settle();
        s.top(OpenShopPayActivity.class);
        s.click("v_weixin_pay");
        s.click("tv_pay");
        // WeChat's answer, posted as WXPayEntryActivity posts it: the user cancelled
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // The answer is posted while the pay screen is open, and settle then lets it be handled
        // before the checks.
        EventBus.getDefault().post(new WeChatRespWrapper(resp));
        s.settle();
        assertEquals("支付已取消", Screens.toast());
        s.top(OpenShopPayActivity.class);
        // The pay button is enabled again for a retry, and the rank stays 0.
        assertTrue(s.view("tv_pay").isEnabled());
        assertEquals("0", record("users", "id", 1003).get("userRank").getAsString());
    }

    /**
     * Depth-first in child order, so the list follows layout order; a button that is not shown is
     * left out.
     */
    private static void collect(android.view.View v, List<TextView> out) {
        if (v.getId() == com.melrifen.app.R.id.tv_open_shop_right && v.isShown()) {
            out.add((TextView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
