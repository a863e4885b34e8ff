/*
 * Exercises WalletPasswordActivity, opened from 账户与安全. One user sets a wallet password with the
 * phone's SMS code. Another user meets each of the form's checks in the order tv_ok applies them.
 * Outcomes are read from Toasts.last() and from the userProfiles records in ApiServer's state.
 */
package com.melrifen.app.business.accountsecurity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 钱包密码, from 账户与安全: set with the phone's SMS code, its rules checked. */
@RunWith(RobolectricTestRunner.class)
public class WalletPasswordActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Signs in and opens 账户与安全 the way the settings screen does. */
    private void openSigningIn(String phone, String password) {
        screens.login(phone, password);
        screens.start(AccountSecurityActivity.newIntent(Screens.app()));
        screens.top(AccountSecurityActivity.class);
    }

    private String text(String id) {
        return ((TextView) screens.view(id)).getText().toString();
    }

    private static String smsCode(String phone) {
        return ApiServer.get().state.smsCodes.get(phone);
    }

    @Test
    public void walletPasswordIsSetWithTheSmsCode() {
        // This user starts without a wallet password, shown as 未设置.
        openSigningIn("13800000002", "pass2020");
        assertEquals("未设置", text("tv_wallet_password"));

        screens.click("v_wallet_password");
        screens.top(WalletPasswordActivity.class);
        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000002"));
        screens.type("et_password1", "pay2021a");
        screens.type("et_password2", "pay2021a");
        screens.click("tv_ok");

        assertEquals("支付密码设置成功", Toasts.last());
        screens.top(AccountSecurityActivity.class);
        assertEquals("已设置", text("tv_wallet_password"));
        JsonObject profile = ApiServer.get().state.find("userProfiles", "userId", 1002);
        // The userProfiles record of user 1002 holds the password exactly as typed.
        assertEquals("pay2021a", profile.get("payPassword").getAsString());
    }

    @Test
    public void walletPasswordRulesAreChecked() {
        openSigningIn("13800000001", "abc12345");
        screens.click("v_wallet_password");
        // With every field empty, the first check that fails is the SMS code.
        screens.click("tv_ok");
        assertEquals("请输入验证码", Toasts.last());

        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000001"));
        // Six digits alone fail the letters-and-digits rule even though the length lies inside 6
        // to 16.
        screens.type("et_password1", "123456");
        screens.click("tv_ok");
        assertEquals("密码须为6-16位字母和数字组合", Toasts.last());

        screens.type("et_password1", "pay2021a");
        screens.click("tv_ok");
        // Only the first password field is filled, so the confirmation check is the next to fail.
        assertEquals("请再次输入钱包密码", Toasts.last());

        screens.type("et_password2", "pay2021b");
        screens.click("tv_ok");
        // The two entries differ only in their last character, which is enough to fail the match
        // check.
        assertEquals("两次输入的密码不一致", Toasts.last());

        screens.type("et_password1", "pay888aa");
        screens.type("et_password2", "pay888aa");
        // Writing the same value into user 1001's profile makes the new password equal the stored
        // one, so the unchanged-password check is what fails.
        ApiServer.get().state.find("userProfiles", "userId", 1001).addProperty("payPassword", "pay888aa");
        screens.click("tv_ok");
        assertEquals("新密码不能与原密码相同", Toasts.last());
        // The activity stays open after each refusal.
        screens.top(WalletPasswordActivity.class);
    }
}
