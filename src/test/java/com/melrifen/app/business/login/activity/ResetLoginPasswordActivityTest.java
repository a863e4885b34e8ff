/*
 * One Robolectric test of changing the login password while signed in. It logs in, opens
 * AccountSecurityActivity, requests an SMS code, has a short password refused, then sets a valid
 * one. Success signs the user out and stores the MD5 of the new password on the server record.
 * Signing in again with that password must give back the same user id.
 */
package com.melrifen.app.business.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.melrifen.app.business.accountsecurity.AccountSecurityActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 修改登录密码, from 账户与安全: the phone's SMS code and a new password, then log in again. */
@RunWith(RobolectricTestRunner.class)
public class ResetLoginPasswordActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Signs in and opens 账户与安全 the way the settings screen does. */
    private void openSigningIn(String phone, String password) {
        screens.login(phone, password);
        // The security screen is started directly through its newIntent.
        screens.start(AccountSecurityActivity.newIntent(Screens.app()));
        screens.top(AccountSecurityActivity.class);
    }

    private static String smsCode(String phone) {
        // Returns null until tv_code has requested a code for that phone.
        return ApiServer.get().state.smsCodes.get(phone);
    }

    @Test
    public void loginPasswordIsResetWithTheSmsCodeAndTheUserSignsInAgain() {
        openSigningIn("13800000003", "hello888");
        screens.click("v_login_password");
        screens.top(ResetLoginPasswordActivity.class);
        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000003"));
        // "hello" has five letters and no digit, so the rule rejects it.
        screens.type("et_password", "hello");
        screens.click("tv_ok");
        assertEquals("请输入6-16位字母和数字组合的密码", Toasts.last());

        screens.type("et_password", "hello2021");
        screens.click("tv_ok");
        assertEquals("密码修改成功", Toasts.last());
        screens.top(ResetLoginPasswordSuccessActivity.class);
        // A successful change drops the old session before the new login.
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(Md5Util.md5Hex("hello2021"),
                ApiServer.get().state.find("users", "id", 1003).get("passwordMd5").getAsString());

        // 重新登录: the login screen over the main screen takes the new password.
        screens.click("tv_login");
        screens.top(LoginActivity.class);
        screens.signIn("13800000003", "hello2021");
        assertEquals("1003", UserSession.getInstance().getUserId());
    }
}
