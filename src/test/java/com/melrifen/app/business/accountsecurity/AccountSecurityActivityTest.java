package com.melrifen.app.business.accountsecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrifen.app.MainActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityStack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 账户与安全, reached from the user tab's settings: phone, wallet password, real name. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
        ActivityStack.getInstance().finishAll();
        UserSession.getInstance().logout("test");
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

    private String text(String id) {
        return ((TextView) screens.view(id)).getText().toString();
    }

    private static String smsCode(String phone) {
        return ApiServer.get().state.smsCodes.get(phone);
    }

    @Test
    public void phoneIsChangedWithCodesOfTheOldAndTheNewPhone() {
        openAccountSecurity("13800000002", "pass2020");
        assertEquals("已绑定", text("tv_phone"));

        screens.click("v_phone");
        screens.top(ModifyPhoneActivity.class);
        assertEquals("当前手机号：138*****002", text("tv_phone"));
        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000002"));
        screens.click("tv_ok");

        screens.top(SetPhoneActivity.class);
        screens.type("et_phone", "13900000777");
        screens.click("tv_code");
        screens.type("et_code", smsCode("13900000777"));
        screens.click("tv_ok");

        assertEquals("手机号更换成功", Toasts.last());
        screens.top(AccountSecurityActivity.class);
        assertEquals("13900000777", ApiServer.get().state.find("users", "id", 1002).get("phone").getAsString());
    }

    @Test
    public void walletPasswordIsSetWithTheSmsCode() {
        openAccountSecurity("13800000002", "pass2020");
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
        assertEquals("pay2021a", profile.get("payPassword").getAsString());
    }

    @Test
    public void walletPasswordRulesAreChecked() {
        openAccountSecurity("13800000001", "abc12345");
        screens.click("v_wallet_password");
        screens.click("tv_ok");
        assertEquals("请输入验证码", Toasts.last());

        screens.click("tv_code");
        screens.type("et_code", smsCode("13800000001"));
        screens.type("et_password1", "123456");
        screens.click("tv_ok");
        assertEquals("密码须为6-16位字母和数字组合", Toasts.last());

        screens.type("et_password1", "pay2021a");
        screens.click("tv_ok");
        assertEquals("请再次输入钱包密码", Toasts.last());

        screens.type("et_password2", "pay2021b");
        screens.click("tv_ok");
        assertEquals("两次输入的密码不一致", Toasts.last());

        screens.type("et_password1", "pay888aa");
        screens.type("et_password2", "pay888aa");
        ApiServer.get().state.find("userProfiles", "userId", 1001).addProperty("payPassword", "pay888aa");
        screens.click("tv_ok");
        assertEquals("新密码不能与原密码相同", Toasts.last());
        screens.top(WalletPasswordActivity.class);
    }

    @Test
    public void realNameShowsTheVerifiedIdentityMaskedOrTheWayToVerify() {
        openAccountSecurity("13800000001", "abc12345");
        assertEquals("已认证", text("tv_real_name_verify"));
        screens.click("v_real_name_verify");
        screens.top(RealNameVerifyEntryActivity.class);
        assertEquals("*晓", text("tv_user_name"));
        assertEquals("440***********1520", text("tv_id_card_number"));

        screens = new Screens();
        ActivityStack.getInstance().finishAll();
        openAccountSecurity("13800000003", "hello888");
        assertEquals("未认证", text("tv_real_name_verify"));
        screens.click("v_real_name_verify");
        assertTrue(screens.isShown("v_verify_add"));
        screens.click("v_verify_add");
        assertTrue(screens.texts().contains("为保障资金安全，提现前请先完成实名认证"));
    }
}
