/*
 * Robolectric tests of the forgotten-password flow. From the login screen they switch to the
 * password form and tap forget; FindPasswordActivity then takes the phone number and SMS code, and
 * FindPassword2Activity takes the new password. The code typed back is read from ApiServer's
 * smsCodes map, keyed by phone. Outcomes are checked on the server's user record: passwordMd5 is
 * set after a success, and the plain password is left alone after a rejection. setUp gives each
 * test a fresh Screens.
 */
package com.melrifen.app.business.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** "忘记密码" on the login screen: the phone's SMS code, then a new login password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    private void openFromLogin() {
        screens.start(LoginActivity.createIntent(Screens.app()));
        // The login screen opens on the SMS form, and the forget link only appears on the password
        // form.
        screens.click("tv_toggle_login_register");
        screens.click("tv_forget_password");
        screens.top(FindPasswordActivity.class);
    }

    @Test
    public void forgottenPasswordIsSetAgainBySmsCode() {
        openFromLogin();
        screens.type("et_phone", "13800000002");
        screens.click("tv_code");
        assertEquals("验证码已发送，请注意查收", Toasts.last());
        // This reads the code that the tv_code click has just issued; before that click, get would
        // return null.
        screens.type("et_code", ApiServer.get().state.smsCodes.get("13800000002"));
        screens.click("tv_next");
        screens.top(FindPassword2Activity.class);

        screens.type("et_password", "newpass99");
        screens.click("tv_set_password");
        screens.top(FindPasswordSuccessActivity.class);
        JsonObject user = ApiServer.get().state.find("users", "id", 1002);
        // The server stores the MD5 hex of the new password, so it is compared with Md5Util's
        // digest of the same string.
        assertEquals(Md5Util.md5Hex("newpass99"), user.get("passwordMd5").getAsString());

        screens.click("tv_login");
        // Signing in with the new password, and getting user 1002 back, proves the change took
        // effect.
        screens.signIn("13800000002", "newpass99");
        assertEquals("1002", UserSession.getInstance().getUserId());
    }

    @Test
    public void phoneCodeAndPasswordAreChecked() {
        openFromLogin();
        screens.type("et_phone", "139");
        screens.click("tv_code");
        // "139" is rejected for its format.
        assertEquals("请输入正确的手机号", Toasts.last());

        screens.type("et_phone", "13912345678");
        screens.click("tv_code");
        // A well-formed number with no account is refused, and the assertion below shows that no
        // code was issued for it.
        assertEquals("手机号不正确", Toasts.last());
        assertTrue(ApiServer.get().state.smsCodes.isEmpty());

        screens.type("et_phone", "13800000003");
        screens.click("tv_code");
        String issued = ApiServer.get().state.smsCodes.get("13800000003");
        screens.click("tv_next");
        assertEquals("请输入验证码", Toasts.last());
        // This picks a code that always differs from the issued one: "1111" when the issued code
        // is "0000", otherwise "0000".
        screens.type("et_code", issued.equals("0000") ? "1111" : "0000");
        screens.click("tv_next");
        assertEquals("验证码错误", Toasts.last());
        screens.top(FindPasswordActivity.class);

        screens.type("et_code", issued);
        screens.click("tv_next");
        screens.type("et_password", "12345678");
        screens.click("tv_set_password");
        // "12345678" has digits only, so it breaks the letters-and-digits rule and the flow stays
        // on step two.
        assertEquals("请输入6-16位字母和数字组合的密码", Toasts.last());
        screens.top(FindPassword2Activity.class);
        // The untouched plain password and the absent passwordMd5 show that nothing was saved.
        assertEquals("hello888", ApiServer.get().state.find("users", "id", 1003).get("password").getAsString());
        assertTrue(!ApiServer.get().state.find("users", "id", 1003).has("passwordMd5"));
    }
}
