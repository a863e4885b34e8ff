/*
 * Walks from the wallet's withdraw screen to the bound card on BankActivity, then through
 * VerifyWalletPasswordActivity. It continues into the two-step BindCardInfoActivity and
 * BindCardUserInfoActivity flow that replaces the card. Each toast is checked right after the
 * click that raises it, and the result is read back from the bankCards records in ApiServer's
 * state.
 */
package com.melrifen.app.business.bindbank;

import static com.melrifen.app.business.my_store.StoreMoneyViews.count;
import static com.melrifen.app.business.my_store.StoreMoneyViews.openWallet;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** The bound bank card, as the withdraw screen's account line opens it, and changing it. */
@RunWith(RobolectricTestRunner.class)
public class BankActivityTest {

    @Test
    public void theCardIsChangedAfterTheWalletPassword() {
        Screens s = openWallet();
        s.click("tv_withdraw_cash");
        s.click("ll_account");
        s.top(BankActivity.class);
        assertEquals("招商银行", ((TextView) s.view("tv_bank_name")).getText().toString());
        // Only the last four digits of the bound card are shown.
        assertEquals("5678", ((TextView) s.view("tv_bank_card_num")).getText().toString());

        s.click("tv_change_bank");
        s.top(VerifyWalletPasswordActivity.class);
        // An all-digit password is refused by the format check before any comparison; a
        // well-formed wrong one gets 钱包密码错误, and in both cases the screen stays.
        s.type("et_password", "111111");
        s.click("tv_pay");
        assertEquals("请输入6-16位字母和数字组合的密码", Screens.toast());
        s.top(VerifyWalletPasswordActivity.class);
        s.type("et_password", "pay889");
        s.click("tv_pay");
        assertEquals("钱包密码错误", Screens.toast());
        s.top(VerifyWalletPasswordActivity.class);

        s.type("et_password", "pay888");
        s.click("tv_pay");
        s.top(BindCardInfoActivity.class);
        assertEquals("更换银行卡", ((TextView) s.view("tv_title")).getText().toString());
        // The holder's name comes filled in from the account rather than typed here.
        assertEquals("林晓", ((TextView) s.view("et_user_name")).getText().toString());

        // the new card: the bank and the city from their pickers, the number, the branch
        s.click("tv_next");
        // tv_next with nothing chosen stops at the bank first.
        assertEquals("请选择开户银行", Screens.toast());
        s.click("v_bank_name");
        // Confirming at once accepts whatever the picker starts on, which the next screen shows as
        // 中国工商银行.
        s.click("tv_confirm");
        s.type("et_bank_card_num", "6222021234567890123");
        s.click("v_city");
        s.click("tv_confirm");
        s.type("et_sub_bank", "福田支行");
        s.click("tv_next");
        s.top(BindCardUserInfoActivity.class);
        assertEquals("中国工商银行", ((TextView) s.view("tv_bank_name")).getText().toString());
        // The card is shown by its last four digits: 6222021234567890123 ends in 0123.
        assertEquals("卡号：0123", ((TextView) s.view("tv_card_num")).getText().toString());

        // the card's phone gets an SMS code, which binds the new card
        s.type("et_phone", "13800000001");
        s.click("tv_code");
        s.type("et_code", ApiServer.get().state.smsCodes.get("13800000001"));
        s.click("tv_ok");
        assertEquals("银行卡绑定成功", Screens.toast());
        assertEquals("6222021234567890123", record("bankCards", "userId", 1001).get("cardNumber").getAsString());
        // The user still has one card after the change, and it carries the new number.
        assertEquals(1, count("bankCards", "userId", 1001));
    }
}
