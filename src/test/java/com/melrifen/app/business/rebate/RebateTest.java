package com.melrifen.app.business.rebate;

import static com.melrifen.app.business.groupshopping.GroupbuyKit.currentPageTexts;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.records;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.shows;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.groupshopping.GroupbuyKit;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.business.rebate.fragment.RebateGoodsImageTextFragment;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.PersonalInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.api.ApiServer;

/** Rebate (返利): the home tab's rebate goods, the rebate home, a goods page, my rebate orders. */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class RebateTest {

    @Test
    public void homeRebateSectionOpensTheRebateHomeAndAGoodsPageThatCollectsAndShares() {
        Screens s = GroupbuyKit.signedIn();
        GroupbuyKit.openMain(s);
        assertTrue(shows(s, "返利好货"));
        // The section's "more" is the first of the home tab.
        tapText(s, "更多 >");
        s.top(RebateGatherActivity.class);
        assertTrue(shows(s, "京东好货"));
        // The guide is a page of the app's own web host, shown in its web viewer.
        tapText(s, "返利攻略");
        s.top(WebViewerActivity.class);
        s.back();
        // The goods titles begin with two spaces, and shows is matched against the text with those
        // spaces included.
        assertTrue(shows(s, "  高钙纯牛奶 250ml×24盒"));
        assertTrue(shows(s, "  快充数据线 1米 两条装"));

        tapText(s, "  高钙纯牛奶");
        s.top(RebateGoodsDetailActivity.class);
        assertTrue(shows(s, "¥54.90"));
        assertTrue(shows(s, "15.00元优惠券"));
        // 8% of the price after the coupon comes back.
        assertTrue(shows(s, "分享赚¥4.39"));

        s.click("tv_bottom_collect");
        // Collecting must write exactly one collections record for user 1001 and goods 100010446.
        assertEquals(1, records("collections", "userId", 1001, "goodsId", "100010446").size());

        s.click("v_bottom_share");
        s.top(RebateGoodsShareActivity.class);
        assertTrue(shows(s, "好友通过你的分享下单，确认收货后你可赚¥4.39"));
    }

    @Test
    public void aTaobaoGoodsFoundBySearchShowsItsPageWhoseBarLeadsHome() {
        Screens s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/media_index/index"));
        s.click("v_scroll_search");
        ContentViews.search(s, "et_search", "抽纸");
        // The platform tab is tapped before the goods, so the goods is picked from that platform's
        // results.
        tapText(s, "淘宝");
        tapText(s, "  加厚抽纸");
        s.top(RebateGoodsShowActivity.class);
        assertTrue(shows(s, "  加厚抽纸 4层 24包整箱"));
        assertTrue(shows(s, "20.00元优惠券"));
        // Buy with the coupon, or share for 30% of the price after it.
        assertTrue(shows(s, "领券购买"));
        assertTrue(shows(s, "分享赚¥7.77"));
        s.click("tv_bottom_home");
        s.top(MainActivity.class);
    }

    @Test
    public void myRebateOrdersListByStatusAndLeadToTheSettlements() {
        Screens s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/media_index/index"));
        tapText(s, "我的返利");
        s.top(RebateOrderActivity.class);
        assertTrue(shows(s, "快充数据线 1米 两条装"));
        assertTrue(shows(s, "好友阿***购买"));
        assertTrue(shows(s, "预估返 ¥11.96"));
        assertTrue(shows(s, "已返 ¥20.90"));
        s.click("tv_retrieve_order");
        s.top(WebViewerActivity.class);
        s.back();

        // The settled tab: only settled orders.
        tapText(s, "已结算");
        // currentPageTexts reads only the page shown in vp_page, so texts from the other tab's
        // page don't count toward these checks.
        List<String> settled = currentPageTexts(s, "vp_page");
        assertTrue(settled.toString(), settled.contains("高钙纯牛奶 250ml×24盒"));
        assertTrue(settled.contains("网红辣条零食大礼包"));
        assertFalse(settled.contains("快充数据线 1米 两条装"));

        // tv_last_income leads from the order list into SettlementRecordActivity, whose amounts
        // are checked below.
        s.click("tv_last_income");
        s.top(SettlementRecordActivity.class);
        assertTrue(shows(s, "待结算"));
        assertTrue(shows(s, "¥ 7.77"));
        assertTrue(shows(s, "25.29"));
    }

    @Test
    public void aGoodsWithoutPicturesSharesItsText() {
        Screens s = GroupbuyKit.signedIn();
        // Every mediaGoods entry gets an empty gallery before s.start, so the detail page opened
        // next loads the goods with no pictures.
        for (JsonElement e : ApiServer.get().state.list("mediaGoods")) {
            e.getAsJsonObject().add("gallery", new JsonArray());
        }
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/rebategoods/detail?platformType=1&goodsId=100010446"));
        s.click("v_bottom_share");
        tapText(s, "图文分享");
        // The WeChat button sits inside the image-text fragment's view, so it is found through the
        // share activity's fragment manager rather than through s.
        for (Fragment f : s.top(RebateGoodsShareActivity.class).getSupportFragmentManager().getFragments()) {
            if (f instanceof RebateGoodsImageTextFragment) {
                f.getView().findViewById(R.id.tv_wx_friends).performClick();
            }
        }
        s.settle();
        // With no pictures to pick, the text alone goes to WeChat, whose stand-in cancels it.
        assertEquals("分享已取消", Screens.toast());
    }

    @Test
    public void aTaobaoGoodsOpensItsShareScreenOnceTheChannelIsAuthorized() {
        Screens s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/rebategoods/tbdetail?goodsId=602355178"));
        // The user has authorized the Taobao channel (the Taobao app's part, not here).
        PersonalInfoHolder.getInstance().setChannel(true);
        // Both tabs of the share screen watch its messages.
        s.click("v_bottom_share");
        s.top(RebateGoodsShareActivity.class);
        tapText(s, "图文分享");
        // The loaded text shows, not the empty page.
        assertTrue(currentPageTexts(s, "vp_page").contains("  加厚抽纸 4层 24包整箱"));
    }

    @Test
    public void myRebatesNeedALoginAndAGoneGoodsCanNeitherBeBoughtNorShared() {
        // A fresh Screens has no signed-in user, so the rebate orders entry leads to LoginActivity
        // instead.
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/media_index/index"));
        tapText(s, "我的返利");
        s.top(LoginActivity.class);

        // The second half signs in anew and opens goods 100011093, whose page marks it as gone and
        // hides both the buy and share views.
        s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/rebategoods/detail?platformType=1&goodsId=100011093"));
        s.top(RebateGoodsDetailActivity.class);
        assertTrue(shows(s, "  儿童保温杯 带吸管 500ml"));
        assertTrue(shows(s, "商品已失效"));
        assertFalse(s.isShown("v_bottom_buy"));
        assertFalse(s.isShown("v_bottom_share"));
    }
}
