/*
 * A signed-in user goes from the account tab through the wallet to the recharge screen and tries
 * to pay with Alipay. The flow is refused first when the amount is empty, then fails at payment.
 * The check then compares the server state to what it was before: the wallet balance is unchanged.
 */
package com.melrifen.app.business.charge;

import static com.melrifen.app.business.shoppingcart.TradeKit.count;
import static com.melrifen.app.business.shoppingcart.TradeKit.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Topping up the wallet from 我的钱包: the amount is asked for, Alipay's stand-in leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class ChargePayActivityTest {

    @Test
    public void rechargeAsksForAnAmountThenAlipayLeavesTheWalletAsItWas() {
        Screens s = TradeKit.signedIn();
        // Tab index 4 is the one holding the wallet entrance.
        TradeKit.mainTab(s, 4);
        s.click("v_my_wallet");
        s.top(MyWalletActivity.class);
        s.click("tv_recharge");
        s.top(ChargePayActivity.class);
        assertTrue(s.texts().contains("账户余额：¥1280.50"));

        s.click("v_pay_alipay");
        s.click("tv_confirm");
        // Choosing a pay method without an amount is refused before any payment starts.
        assertEquals("请输入充值金额", TradeKit.toast());

        s.type("et_charge_money", "100");
        s.click("tv_confirm");
        assertEquals("支付失败", TradeKit.toast());
        s.top(ChargePayActivity.class);
        // Exactly one wallet-type payment record exists, and the balance in the user record still
        // reads 1280.50, so the failed payment credited nothing.
        assertEquals(1, count("payments", "type", "wallet"));
        assertEquals("1280.50", record("users", "id", 1001).get("balance").getAsString());
    }
}
