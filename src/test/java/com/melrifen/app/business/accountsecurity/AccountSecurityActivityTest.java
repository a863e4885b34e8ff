/*
 * Checks 账户与安全 for two signed-in users. The first changes the bound phone, which takes an SMS code
 * for the old phone on ModifyPhoneActivity and then one for the new phone on SetPhoneActivity. The
 * real-name row shows masked details for a verified user and the way to verify for one who is not.
 * SMS codes are read from ApiServer's state rather than received, and the phone change is checked
 * against the users record there.
 */
package com.melrifen.app.business.accountsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 账户与安全, reached from the user tab's settings: the phone and the real name. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    /**
     * Replaced by setUp before each test, and midway through the real-name test to start over with
     * another user.
     */
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /**
     * Signs in, opens the fifth tab of MainActivity, its settings button, then 账户与安全. A user
     * without WeChat is asked for it on the tab first: that prompt is closed.
     */
    private void openAccountSecurity(String phone, String password) {
        screens.login(phone, password);
        screens.start(new Intent(Screens.app(), MainActivity.class));
        screens.click("tabs[4]");
        if (screens.isShown("et_weixin")) {
            screens.click("iv_close");
        }
        screens.click("iv_set");
        screens.click("v_account");
        screens.top(AccountSecurityActivity.class);
    }

    /** Signs in and opens 账户与安全 the way the settings screen does (for the rule checks). */
    private void openSigningIn(String phone, String password) {
        screens.login(phone, password);
        screens.start(AccountSecurityActivity.newIntent(Screens.app()));
        screens.top(AccountSecurityActivity.class);
    }

    private String text(String id) {
        return ((TextView) screens.view(id)).getText().toString();
    }

    /**
     * Reads the code ApiServer stored for the phone, so it is called only after tv_code has asked
     * for one for that same phone.
     */
    private static String smsCode(String phone) {
        return ApiServer.get().state.smsCodes.get(phone);
    }

    @Test
    public void phoneIsChangedWithCodesOfTheOldAndTheNewPhone() {
        openAccountSecurity("13800000002", "pass2020");
        assertEquals("已绑定", text("tv_phone"));

        screens.click("v_phone");
        screens.top(ModifyPhoneActivity.class);
        // ModifyPhoneActivity masks the current phone, keeping its first three and last three
        // digits.
        assertEquals("当前手机号：138*****002", text("tv_phone"));
        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000002"));
        screens.click("tv_ok");

        screens.top(SetPhoneActivity.class);
        screens.type("et_phone", "13900000777");
        screens.click("tv_code");
        // The new phone gets its own code, separate from the old phone's code used on the previous
        // screen.
        screens.type("et_code", smsCode("13900000777"));
        screens.click("tv_ok");

        assertEquals("手机号更换成功", Toasts.last());
        screens.top(AccountSecurityActivity.class);
        // The users record with id 1002 belongs to the account signed in above, and its phone
        // field now holds the new number.
        assertEquals("13900000777", ApiServer.get().state.find("users", "id", 1002).get("phone").getAsString());
    }

    @Test
    public void realNameShowsTheVerifiedIdentityMaskedOrTheWayToVerify() {
        openSigningIn("13800000001", "abc12345");
        assertEquals("已认证", text("tv_real_name_verify"));
        screens.click("v_real_name_verify");
        screens.top(RealNameVerifyEntryActivity.class);
        // The verified identity is masked: the name keeps only its last character, and the ID
        // number keeps its first three and last four with 11 stars between them.
        assertEquals("*晓", text("tv_user_name"));
        assertEquals("440***********1520", text("tv_id_card_number"));

        // A fresh Screens gives the second user a new session that carries none of the first
        // user's activities.
        screens = new Screens();
        openSigningIn("13800000003", "hello888");
        assertEquals("未认证", text("tv_real_name_verify"));
        screens.click("v_real_name_verify");
        // An unverified user gets the v_verify_add entry instead of masked details.
        assertTrue(screens.isShown("v_verify_add"));
        screens.click("v_verify_add");
        assertTrue(screens.texts().contains("为保障资金安全，提现前请先完成实名认证"));
    }
}
