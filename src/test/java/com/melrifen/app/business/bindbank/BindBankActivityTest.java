/*
 * Covers BindBankActivity, a single form holding the holder, bank, card number, city, branch,
 * phone and SMS code. openForm signs in and starts the form in change or bind mode. One test
 * follows a complete change that stores the card in ApiServer's state. The other meets each
 * validation in turn and ends at a refusal from the server. Pickers are confirmed as they open, so
 * the tests take whatever bank and city those pickers start on.
 */
package com.melrifen.app.business.bindbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melrifen.app.business.bindbank.dialog.BankSelectDialog;
import com.melrifen.app.business.bindbank.dialog.RegionSelectDialog;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.api.ApiServer;

/** The one-page bank card form: bank and city from their pickers, the card's phone gets an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class BindBankActivityTest {

    /**
     * The change flag goes to createIntent: true gives the 更换银行卡 title and false gives 绑定银行卡, as
     * the tests check.
     */
    private static Screens openForm(String phone, String password, boolean change) {
        Screens s = new Screens();
        s.login(phone, password);
        // Nothing in the app opens BindBankActivity (no caller, no link): started directly.
        s.start(BindBankActivity.createIntent(Screens.app(), change));
        s.top(BindBankActivity.class);
        return s;
    }

    /** Typing alone sends nothing, so the form is filled without waiting on the app. */
    private static void fill(Screens s, String id, String text) {
        ((EditText) s.view(id)).setText(text);
    }

    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    @Test
    public void theCardIsChangedWithThePickedBankAndCity() {
        Screens s = openForm("13800000001", "abc12345", true);
        assertEquals("更换银行卡", text(s, "tv_title"));
        // The code button starts disabled and is enabled once et_phone holds a phone number, which
        // is checked again below.
        assertFalse(s.view("tv_code").isEnabled());

        s.type("et_user_name", "林晓");
        s.click("v_bank_name");
        // getLatestDialog confirms the row opened BankSelectDialog, so the following tv_confirm
        // belongs to that picker.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BankSelectDialog);
        s.click("tv_confirm");
        assertEquals("中国工商银行", text(s, "tv_bank_name"));
        s.type("et_bank_card_num", "6222021234567890123");
        s.click("v_city");
        assertTrue(ShadowDialog.getLatestDialog() instanceof RegionSelectDialog);
        s.click("tv_confirm");
        // The city is whatever the region picker starts on; it is kept to build the expected
        // stored branch.
        String city = text(s, "tv_city");
        assertFalse(city.isEmpty());
        s.type("et_sub_bank", "福田支行");

        s.type("et_phone", "13800000001");
        assertTrue(s.view("tv_code").isEnabled());
        s.click("tv_code");
        assertEquals("验证码已发送，请注意查收", Screens.toast());
        s.type("et_code", ApiServer.get().state.smsCodes.get("13800000001"));
        s.click("tv_ok");

        assertEquals("银行卡更换成功", Screens.toast());
        // After success the form is gone: either nothing is on top or another activity is.
        assertTrue(s.top() == null || !(s.top() instanceof BindBankActivity));
        JsonObject card = ApiServer.get().state.find("bankCards", "userId", "1001");
        assertEquals("6222021234567890123", card.get("cardNumber").getAsString());
        // The stored bankId is 1 for the bank confirmed in the picker above.
        assertEquals(1, card.get("bankId").getAsInt());
        // The stored branch joins city and branch with no separator, so city C with 福田支行 is stored
        // as C福田支行.
        assertEquals(city + "福田支行", card.get("bankBranches").getAsString());
    }

    @Test
    public void theFormIsCheckedInOrderAndTheServerWantsAVerifiedHolder() {
        // This user has no verified real name, which is what the server refuses at the end.
        Screens s = openForm("13800000002", "pass2020", false);
        assertEquals("绑定银行卡", text(s, "tv_title"));

        // Each tv_ok stops at the first failing field, in the order name, name format, bank, city
        // and branch format; fill sets the texts directly, so no settling is needed between
        // checks.
        s.click("tv_ok");
        assertEquals("请输入持卡人姓名", Screens.toast());
        // A one-character name fails the format check.
        fill(s, "et_user_name", "王");
        s.click("tv_ok");
        assertEquals("持卡人姓名格式不正确", Screens.toast());
        fill(s, "et_user_name", "王明");
        s.click("tv_ok");
        assertEquals("请选择开户银行", Screens.toast());
        s.click("v_bank_name");
        s.click("tv_confirm");
        fill(s, "et_bank_card_num", "6222021234567890123");
        s.click("tv_ok");
        assertEquals("请选择开户城市", Screens.toast());
        s.click("v_city");
        s.click("tv_confirm");
        // A one-character branch fails its format check.
        fill(s, "et_sub_bank", "浦");
        s.click("tv_ok");
        assertEquals("开户支行名称格式不正确", Screens.toast());
        fill(s, "et_sub_bank", "浦东支行");
        fill(s, "et_phone", "13800000002");

        // a holder without a verified real name must give an ID number, which this form has no field for
        fill(s, "et_code", "123456");
        s.click("tv_ok");
        // The server's message follows 请求失败：, and the form stays open.
        assertEquals("请求失败：请输入身份证号码", Screens.toast());
        s.top(BindBankActivity.class);
        // No bankCards record is created for user 1002.
        assertEquals(null, ApiServer.get().state.find("bankCards", "userId", "1002"));
    }
}
