/*
 * Reaches WeChatInfoActivity from the user info screen opened by its link. It checks that a blank
 * WeChat id is refused, that a real one is saved to the user's wechat field in the server state,
 * and that binding reports WeChat as not installed.
 */
package com.melrifen.app.business.shopinfo;

import static org.junit.Assert.assertEquals;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 微信号, from the user info (the app's /mine/userinfo link): the shop owner's WeChat id. */
@RunWith(RobolectricTestRunner.class)
public class WeChatInfoActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    @Test
    public void weChatIdIsSavedAndBindingNeedsWeChat() {
        screens.login("13800000002", "pass2020");
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/userinfo"));
        screens.top(UserInfoActivity.class);
        screens.click("v_weixin");
        screens.top(WeChatInfoActivity.class);

        // Two spaces count as no input, so a blank id is refused before anything is saved.
        screens.type("et_weChat", "  ");
        screens.click("tv_weChat_save");
        assertEquals("请输入微信号", Toasts.last());

        screens.type("et_weChat", "azhen_2021");
        screens.click("tv_weChat_save");
        assertEquals("保存成功", Toasts.last());
        assertEquals("azhen_2021", ApiServer.get().state.find("users", "id", 1002).get("wechat").getAsString());

        // Binding signs in with WeChat, which this phone doesn't have.
        screens.click("tv_weChat_bind");
        assertEquals("您还没有安装微信", Toasts.last());
    }
}
