/*
 * Follows a signed-in user without a shop from the group-buy list, through a goods detail, to the
 * invite-friends page. It checks the page's web fragment and the address it was given, and that
 * back returns to the detail. A second test starts the page with an empty address and expects it
 * to close at once.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.tapText;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The invite-friends page a user without a shop is sent to when a group needs a higher rank. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsActivityTest {

    @Test
    public void groupGoodsSendAUserWithoutAShopToTheInvitePage() {
        Screens s = signedInMain("13800000003", "hello888");
        // The group-buy home is reached through JumpActivity with an in-app link, as tapping such
        // a link would do.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        tapText(s, "新疆长绒棉毛巾");
        s.top(GroupShoppingGoodsDetailActivity.class);
        s.click("tv_start_group_shopping");
        // Confirming the dialog that starting a group raises is the step that sends this user on
        // to the invite page.
        s.click("jbf__sd_ok");

        s.top(InviteFriendsActivity.class);
        assertTrue(s.texts().contains("邀请好友"));
        // the page the group detail gave, in the screen's web view
        Fragment web = ((InviteFriendsActivity) s.top()).getSupportFragmentManager()
                .findFragmentByTag("invite_friends_fragment");
        assertTrue(web.isResumed());
        String page = web.getArguments().getString(".web_url");
        // Only the start and end of the address are checked, so the parameters between them may
        // vary.
        assertTrue(page, page.startsWith("https://m.shop.example/pintuan/invite?pId=11"));
        assertTrue(page, page.endsWith("&domain=xiaoyu"));
        s.back();
        s.top(GroupShoppingGoodsDetailActivity.class);
    }

    @Test
    public void withoutAPageTheScreenCloses() {
        Screens s = new Screens();
        // as a caller whose server gave no invite page would open it: started directly
        s.start(InviteFriendsActivity.createIntent(Screens.app(), ""));
        // top() is null because the screen finishes at once when the address is empty, leaving no
        // activity open.
        assertNull(s.top());
    }
}
