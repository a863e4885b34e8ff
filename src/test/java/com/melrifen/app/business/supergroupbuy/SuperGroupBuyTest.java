/*
 * Covers super group buy through the GroupbuyKit helpers. It goes from the home tab's group buys
 * to a group buy's page, its spec dialog and SuperGroupBuyOrderConfirmActivity. It also covers the
 * materials screen reached by sharing, and the login and per-user quota checks on buying. The
 * screen is configured 2400dp tall, so more of each page is laid out at once. Checks read both
 * screen texts and the server state's tuanMaterials records.
 */
package com.melrifen.app.business.supergroupbuy;

import static com.melrifen.app.business.groupshopping.GroupbuyKit.records;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.shows;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.melrifen.app.business.groupshopping.GroupbuyKit;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order_confirm.SuperGroupBuyOrderConfirmActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Super group buy (超级团): the home tab's group buys, a group buy's page, its order and its materials. */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class SuperGroupBuyTest {

    @Test
    public void homeGroupBuyOpensItsPageAndBuyingASkuOpensItsOrder() {
        Screens s = GroupbuyKit.signedIn();
        GroupbuyKit.openMain(s);
        assertTrue(shows(s, "今日必抢"));
        tapText(s, "四川爱媛38号果冻橙");
        s.top(SuperGroupBuyGoodsDetailActivity.class);
        assertTrue(shows(s, "爆款 四川爱媛38号果冻橙 新鲜当季"));
        // ¥39.90 is the price outside the group, and the group price of ¥29.90 is on the buy
        // button. 10% of ¥29.90 is ¥2.99.
        assertTrue(shows(s, "¥39.90"));
        assertTrue(shows(s, "¥29.90 立即抢购"));
        // User 1001 owns a shop: sharing earns 10% of the group price.
        assertTrue(shows(s, "分享赚¥2.99"));

        s.click("tv_bottom_buy");
        // The spec dialog picks 9斤装, so the order page lists that spec with count 1 at the group
        // price.
        tapText(s, "9斤装");
        s.click("tv_ok");
        s.top(SuperGroupBuyOrderConfirmActivity.class);
        assertTrue(shows(s, "规格：9斤装 x1"));
        assertTrue(shows(s, "¥29.90"));
    }

    @Test
    public void sharingOpensTheMaterialsAndATextIsCopiedButCountsOnlyWhenShared() {
        Screens s = GroupbuyKit.signedIn();
        GroupbuyKit.openMain(s);
        tapText(s, "四川爱媛38号果冻橙");
        s.click("tv_bottom_share");
        s.top(SuperGroupBuyGoodsMaterialActivity.class);
        // The group buy's share tip shows first.
        assertTrue(shows(s, "橙子季限时拼团价，分享给好友一起囤"));
        // tv_ok closes the share tip so that the materials show.
        s.click("tv_ok");
        assertTrue(shows(s, "推荐文案"));
        assertTrue(shows(s, "实拍图文"));
        assertTrue(shows(s, "342人已分享"));

        // The text goes to the clipboard and to WeChat, which is not there: nothing is counted.
        tapText(s, "复制文案发给好友");
        ClipboardManager clipboard = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("【今日必抢】四川爱媛38号果冻橙"));
        // shareNum stays at 342, the same as the shown count, because the share to WeChat never
        // happens.
        assertEquals(342, records("tuanMaterials", "tmId", 503).get(0).get("shareNum").getAsInt());
    }

    @Test
    public void buyingAsksToLogInFirstAndKeepsToTheQuotaPerUser() {
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/supergroupbuy/detail?tId=1"));
        // This Screens has no login, so buying sends the guest to LoginActivity.
        s.click("tv_bottom_buy");
        s.top(LoginActivity.class);

        // Five pieces a user: six are refused with what is left, and no order page opens.
        s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/supergroupbuy/detail?tId=1"));
        s.click("tv_bottom_buy");
        tapText(s, "9斤装");
        // Six is over the quota of five, and the user has bought none yet, so the toast says five
        // are left.
        s.type("et_goods_count", "6");
        s.click("tv_ok");
        // The detail page stays on top, so no order page opened.
        s.top(SuperGroupBuyGoodsDetailActivity.class);
        assertEquals("每人限购5件，您还可购买5件", GroupbuyKit.toast());
    }
}
