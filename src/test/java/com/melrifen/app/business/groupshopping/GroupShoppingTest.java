/*
 * Robolectric tests of group shopping across GroupHomeActivity, the three goods detail pages
 * (cheap, regular and lottery), BuyDetailsActivity, MyGroupShoppingActivity and
 * PintuanOrderConfirmActivity. Most tests start from the home entrance or a jxsg pintuan link,
 * using GroupbuyKit for the signed-in Screens and the text helpers. GroupbuyKit.records counts
 * pintuanGroups rows in ApiServer's state to prove that a group was or was not created. The last
 * test builds GroupHomeActivity directly, recreates it, and counts its fragments.
 */
package com.melrifen.app.business.groupshopping;

import static com.melrifen.app.business.groupshopping.GroupbuyKit.records;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.shows;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.melrifen.app.business.groupshopping.detail.CheapGSGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingWinningDetailActivity;
import com.melrifen.app.business.groupshopping.detail.LotteryGSGoodsDetailActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/** Group shopping (拼团): the home entrance, a goods page, joining and opening groups, my groups. */
/* A tall screen, so that the lists lay out all of their few items. */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class GroupShoppingTest {

    @Test
    public void homeEntranceListsGroupGoodsAndJoiningAGroupOpensItsOrder() {
        Screens s = GroupbuyKit.signedIn();
        GroupbuyKit.openMain(s);
        // The home entrance text opens GroupHomeActivity, which must list goods from more than one
        // group kind with their group price.
        tapText(s, "超值拼团");
        s.top(GroupHomeActivity.class);
        assertTrue(shows(s, "智利进口车厘子 JJ级 2斤装"));
        assertTrue(shows(s, "新疆长绒棉毛巾 4条装"));
        assertTrue(shows(s, "拼团价¥99.00"));

        // 惠拼团 goods: the groups gathering for it, each open to join.
        tapText(s, "智利进口车厘子");
        s.top(CheapGSGoodsDetailActivity.class);
        assertTrue(shows(s, "¥99.00"));
        assertTrue(shows(s, "还差1人拼成"));
        // A second visit shows the groups again.
        s.back();
        tapText(s, "智利进口车厘子");
        assertTrue(shows(s, "还差1人拼成"));
        // The first listed group's join button opens a confirmation of which group is being
        // joined.
        s.click("tv_item_join_1");
        assertTrue(shows(s, "参与周***的拼团"));
        // Confirming the join goes to order confirmation at the group price, not the regular
        // price.
        s.click("tv_join");
        s.top(PintuanOrderConfirmActivity.class);
        assertTrue(shows(s, "智利进口车厘子 JJ级 2斤装"));
        assertTrue(shows(s, "¥99.00"));
    }

    @Test
    public void openingAFreeGroupMakesTheUserItsLeaderAndListsItInMyGroups() {
        Screens s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        tapText(s, "小苏打美白牙膏");
        s.top(GroupShoppingGoodsDetailActivity.class);
        assertTrue(shows(s, "成团返¥9.90"));
        // 拼团规则 is a page of the app's own web host, shown in its web viewer.
        s.click("v_group_rules");
        s.top(WebViewerActivity.class);
        s.back();

        // 0元购: the leader opens the group without paying and gets the group's page.
        s.click("tv_start_group_shopping");
        s.top(BuyDetailsActivity.class);
        assertTrue(shows(s, "开团成功，还差2人成团"));
        // Exactly one row for this goods and leader proves the tap created a single group. Its
        // status is compared as the string "0".
        List<JsonObject> mine = records("pintuanGroups", "pId", 12, "leaderId", 1001);
        assertEquals(1, mine.size());
        assertEquals("0", mine.get(0).get("status").getAsString());

        // My groups: the new group and the one the user led before, still gathering.
        s.back();
        s.top(GroupHomeActivity.class);
        tapText(s, "小苏打美白牙膏");
        s.click("v_my_group_shopping");
        s.top(MyGroupShoppingActivity.class);
        assertTrue(shows(s, "小苏打美白牙膏 3支装"));
        assertTrue(shows(s, "新疆长绒棉毛巾 4条装"));
        tapText(s, "新疆长绒棉毛巾");
        s.top(BuyDetailsActivity.class);
        assertTrue(shows(s, "拼团中"));
        // A 3-person group with only its leader in it: 3 − 1 leaves 2 still needed.
        assertTrue(shows(s, "3人团/还差2人成团"));
    }

    @Test
    public void joiningSignedOutAsksToLogInAndALeaderSeesItsGroupInsteadOfOpeningAnother() {
        // A Screens with no login acts as a guest, so joining must end on LoginActivity.
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        tapText(s, "智利进口车厘子");
        s.click("tv_item_join_1");
        s.click("tv_join");
        s.top(LoginActivity.class);

        // User 1001 leads a gathering group of the towels (pId 11): the page offers that group.
        s = GroupbuyKit.signedIn();
        // The link carries both the goods id and the group product id, and opens the same goods
        // page as the list does.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/open/detail?goodsId=1013&pId=11"));
        assertTrue(shows(s, "查看拼团详情"));
        s.click("tv_start_group_shopping");
        s.top(BuyDetailsActivity.class);
        assertTrue(shows(s, "3人团/还差2人成团"));
        // Still one row for this leader and product, so pressing the button opened the existing
        // group instead of a new one.
        assertEquals(1, records("pintuanGroups", "pId", 11, "leaderId", 1001).size());
    }

    @Test
    public void lotteryGoodsFollowTheirSaleFromComingToTheDrawnWinner() {
        Screens s = GroupbuyKit.signedIn();
        // Starts tomorrow: nothing to buy yet.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/draw/detail?pId=17"));
        s.top(LotteryGSGoodsDetailActivity.class);
        assertTrue(shows(s, "距开始还剩"));
        assertTrue(shows(s, "拼团未开始"));
        s.click("tv_start_group_shopping");
        // While the sale has not started, the button must leave the lottery page on top.
        s.top(LotteryGSGoodsDetailActivity.class);

        // Drawn: the result page names the winner among the three who took part.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/draw/detail?pId=15"));
        assertTrue(shows(s, "已开奖"));
        s.click("tv_start_group_shopping");
        s.top(GroupShoppingWinningDetailActivity.class);
        assertTrue(shows(s, "陈***"));
        assertTrue(shows(s, "139****1101"));
        assertTrue(shows(s, "3人已参与"));
    }

    @Test
    public void theGroupHomeShowsOnePageAfterARotation() {
        Screens s = new Screens();
        // The activity is built from an explicit intent, not from a link. setup takes it through
        // create, start and resume.
        ActivityController<GroupHomeActivity> c = Robolectric.buildActivity(GroupHomeActivity.class,
                new android.content.Intent(Screens.app(), GroupHomeActivity.class)).setup();
        s.settle();
        // recreate rebuilds the activity as a configuration change would, keeping the fragment
        // manager's saved state.
        c.recreate();
        s.settle();
        int pages = 0;
        for (Fragment f : c.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof GroupHomeFragment) {
                pages++;
            }
        }
        // A restored fragment plus a freshly added one would count 2; only one GroupHomeFragment
        // may remain.
        assertEquals(1, pages);
    }
}
