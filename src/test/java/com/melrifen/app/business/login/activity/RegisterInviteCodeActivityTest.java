/*
 * Robolectric tests of registration. register, which RecommendShopActivityTest also uses, sends a
 * new phone through the SMS-code login; that creates the account, signs it in and lands on
 * RegisterInviteCodeActivity. The tests then submit invite codes and check the new user's parentId
 * in ApiServer state. The last test closes the screen instead and checks that the session is gone
 * on both the client and the server.
 */
package com.melrifen.app.business.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonObject;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** Registration: a new phone's code on the login screen registers it, then the invite code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterInviteCodeActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Login screen, phone, the SMS code: a new account, then the invite code screen. */
    static JsonObject register(Screens screens, String phone) {
        screens.start(LoginActivity.createIntent(Screens.app()));
        screens.type("et_phone", phone);
        screens.click("v_login");
        String code = ApiServer.get().state.smsCodes.get(phone);
        for (int i = 0; i < 4; i++) {
            screens.type("et_number_" + (i + 1), code.substring(i, i + 1));
        }
        return ApiServer.get().state.find("users", "phone", phone);
    }

    @Test
    public void newPhoneRegistersAndTakesTheInviteCode() {
        JsonObject user = register(screens, "13900000101");

        assertNotNull(user);
        assertEquals(user.get("id").getAsString(), UserSession.getInstance().getUserId());
        screens.top(RegisterInviteCodeActivity.class);
        assertTrue(screens.texts().contains("没有邀请码？选择推荐人"));

        screens.type("et_invite_code", "xiaolin");
        // A valid code binds its owner as parent; here that is user 1001.
        screens.click("tv_ok");

        assertEquals("注册成功", Toasts.last());
        assertNull(screens.top());
        assertEquals("1001", user.get("parentId").getAsString());
    }

    @Test
    public void inviteCodeMistakesAreAnswered() {
        JsonObject user = register(screens, "13900000102");

        screens.click("tv_ok");
        assertEquals("请输入邀请码", Toasts.last());

        screens.type("et_invite_code", "nobody");
        screens.click("tv_ok");
        assertEquals("邀请码不存在，请核对后重新输入", Toasts.last());

        // A user's own invite code is its "domain" field, so this entry must be refused.
        screens.type("et_invite_code", user.get("domain").getAsString());
        screens.click("tv_ok");
        assertEquals("不能填写自己的邀请码", Toasts.last());

        screens.top(RegisterInviteCodeActivity.class);
        // None of the three rejected attempts binds a parent.
        assertEquals("0", user.get("parentId").getAsString());
    }

    @Test
    public void leavingWithoutACodeSignsOut() {
        register(screens, "13900000103");
        // The token is kept first because after sign-out the session no longer gives it.
        String session = UserSession.getInstance().getAccessToken();

        screens.click("iv_close");

        assertNull(screens.top());
        assertFalse(UserSession.getInstance().isLoggedIn());
        // The server's sessions map is keyed by token, so the removal is checked with containsKey.
        assertFalse(ApiServer.get().state.sessions.containsKey(session));
    }
}
