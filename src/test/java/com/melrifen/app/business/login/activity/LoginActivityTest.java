/*
 * Robolectric tests of LoginActivity's two forms, password and SMS code. Each test drives the
 * screen through Screens and reads the toast through Toasts.last. UserSession and ApiServer's
 * sessions and smsCodes then confirm whether a login happened. The screen opens on the SMS form,
 * and tv_toggle_login_register switches to the password form. After a successful login the screen
 * finishes and no activity is left on top.
 */
package com.melrifen.app.business.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    private void openLogin() {
        screens.start(LoginActivity.createIntent(Screens.app()));
    }

    @Test
    public void passwordLoginOpensASession() {
        screens.login("13800000001", "abc12345");

        assertEquals("登录成功", Toasts.last());
        // A null top means the login screen finished and nothing was underneath it.
        assertNull(screens.top());
        assertTrue(UserSession.getInstance().isLoggedIn());
        assertEquals("1001", UserSession.getInstance().getUserId());
        // The server's session map holds the user id "1001" as a value, keyed by token.
        assertTrue(ApiServer.get().state.sessions.containsValue("1001"));
    }

    @Test
    public void passwordLoginAnswersMistakes() {
        openLogin();
        screens.click("tv_toggle_login_register");
        // The checks run in order: account, password, then the server. Each later case keeps the
        // fields filled by the cases before it.
        screens.type("et_account", "");
        screens.click("v_login");
        assertEquals("请输入账号", Toasts.last());

        screens.type("et_account", "13800000001");
        screens.click("v_login");
        assertEquals("请输入密码", Toasts.last());

        // A password that is one character off gives the credential error.
        screens.type("et_password", "abc123456");
        screens.click("v_login");
        assertEquals("账号或密码错误", Toasts.last());

        // An unknown account with the same password gets its own message.
        screens.type("et_account", "13899999999");
        screens.click("v_login");
        assertEquals("账号不存在", Toasts.last());

        // None of the errors moves off the screen or starts a session.
        assertTrue(screens.top() instanceof LoginActivity);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void smsCodeLoginSignsInTheOwnerOfThePhone() {
        openLogin();
        screens.type("et_phone", "13800000002");
        // On the SMS form, v_login sends the code and opens the code-entry screen.
        screens.click("v_login");
        screens.top(LoginRegisterCodeActivity.class);
        assertEquals("验证码已发送，请注意查收", Toasts.last());

        // Typing the fourth digit submits the code; there is no separate button.
        typeCode(ApiServer.get().state.smsCodes.get("13800000002"));

        assertEquals("登录成功", Toasts.last());
        assertNull(screens.top());
        assertEquals("1002", UserSession.getInstance().getUserId());
    }

    @Test
    public void smsCodeLoginAnswersMistakes() {
        openLogin();
        screens.click("v_login");
        assertEquals("请输入手机号", Toasts.last());

        screens.type("et_phone", "1380000");
        screens.click("v_login");
        // A seven-digit number fails the format check.
        assertEquals("手机号格式不正确", Toasts.last());

        screens.type("et_phone", "13800000003");
        screens.click("v_login");
        String issued = ApiServer.get().state.smsCodes.get("13800000003");
        // Choosing "1111" or "0000" guarantees a code different from the issued one.
        typeCode(issued.equals("0000") ? "1111" : "0000");

        assertEquals("验证码错误", Toasts.last());
        screens.top(LoginRegisterCodeActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
    }

    /**
     * Each of the first four characters goes into its own field, et_number_1 to et_number_4. A
     * code shorter than four characters makes substring throw.
     */
    private void typeCode(String code) {
        for (int i = 0; i < 4; i++) {
            screens.type("et_number_" + (i + 1), code.substring(i, i + 1));
        }
    }
}
