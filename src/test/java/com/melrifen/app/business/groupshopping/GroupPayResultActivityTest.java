package com.melrifen.app.business.groupshopping;

import static com.melrifen.app.business.groupshopping.GroupbuyKit.shows;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page after paying a group order: the link user/is_jump_page gives for a paid pintuan
 * order, the order's group and how many it still needs.
 */
@Config(qualifiers = "w360dp-h2400dp")
@RunWith(RobolectricTestRunner.class)
public class GroupPayResultActivityTest {

    @Test
    public void paidGroupOrderShowsItsGroupAndWhatItStillNeeds() {
        Screens s = new Screens();
        // User 1002 paid order 8010 and leads group 6001 of the bread (2 needed).
        s.login("13800000002", "pass2020");
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/pintuan/paysuccess?orderId=8010"));
        s.top(GroupPayResultActivity.class);
        assertTrue(shows(s, "开团成功"));
        assertTrue(shows(s, "还差 1人成团，快去邀请好友参团吧"));
        assertTrue(shows(s, "手撕面包整箱 1kg 早餐代餐"));
        assertTrue(shows(s, "团长"));

        // My groups from here.
        s.click("v_my_group_shopping");
        s.top(MyGroupShoppingActivity.class);
        assertTrue(shows(s, "手撕面包整箱 1kg 早餐代餐"));
    }
}
