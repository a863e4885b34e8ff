/*
 * A Robolectric test of the flow from opening a pintuan group to its pay result page. A signed-in
 * user opens a group from the pintuan link and confirms the order on PintuanOrderConfirmActivity.
 * The user then pays on OrderPayActivity with a wallet password and must land on
 * GroupPayResultActivity, which shows the group and how many it still needs. GroupbuyKit provides
 * the signed-in Screens and the text helpers. The tall screen qualifier lets every line of the
 * result page lay out so shows can find it.
 */
package com.melrifen.app.business.groupshopping;

import static com.melrifen.app.business.groupshopping.GroupbuyKit.shows;
import static com.melrifen.app.business.groupshopping.GroupbuyKit.tapText;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.order_detail.OrderPayActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page after paying a group order: the cashier follows the link user/is_jump_page gives for a
 * paid pintuan order to the order's group and how many it still needs.
 */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class GroupPayResultActivityTest {

    @Test
    public void walletPaidGroupOrderShowsItsGroupAndWhatItStillNeeds() {
        // User 1001 opens a group of the bread (2 needed) and pays it from the wallet.
        Screens s = GroupbuyKit.signedIn();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/index"));
        tapText(s, "手撕面包整箱");
        // Opening a group goes through the order confirmation first, rather than straight to
        // payment.
        s.click("tv_start_group_shopping");
        s.top(PintuanOrderConfirmActivity.class);
        s.click("tv_commit_order");
        s.top(OrderPayActivity.class);
        // tv_confirm is pressed twice: once before the password is typed into et_psw, and once
        // after it to pay.
        s.click("tv_confirm");
        s.type("et_psw", "pay888");
        s.click("tv_confirm");
        s.top(GroupPayResultActivity.class);
        assertTrue(shows(s, "开团成功"));
        // The group needs 2 and its leader counts as one, so 2 − 1 leaves 1 still needed.
        assertTrue(shows(s, "还差 1人成团，快去邀请好友参团吧"));
        assertTrue(shows(s, "邀请好友参团"));
        assertTrue(shows(s, "手撕面包整箱 1kg 早餐代餐"));
        assertTrue(shows(s, "团长"));

        // My groups from here.
        s.click("v_my_group_shopping");
        s.top(MyGroupShoppingActivity.class);
        assertTrue(shows(s, "手撕面包整箱 1kg 早餐代餐"));
    }
}
