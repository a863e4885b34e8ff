/*
 * Starts the wallet password screen directly, checks when its pay button is enabled, and reads the
 * toast each click raises to see which passwords its rule refuses.
 */
package com.melrifen.app.business.openshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The open-shop wallet password screen: its password rule (the payment itself is not written yet: "开发中"). */
@RunWith(RobolectricTestRunner.class)
public class OpenShopWalletActivityTest {

    @Test
    public void passwordMustMixLettersAndDigits() {
        Screens s = new Screens();
        // nothing in the app opens this screen (OpenShopPayActivity pays by wallet in a dialog): started directly
        s.start(new Intent(Screens.app(), OpenShopWalletActivity.class));
        // The pay button is disabled while the field is empty.
        assertFalse(s.view("tv_pay").isEnabled());
        s.type("et_password", "123456");
        // Six digits are enough to enable the button, so the letter-and-digit rule applies only on
        // click.
        assertTrue(s.view("tv_pay").isEnabled());
        s.click("tv_pay");
        // Six digits alone are refused for lacking letters.
        assertEquals("请输入6-16位字母和数字组合的密码", Screens.toast());
        // "abc12" mixes both kinds but has five characters, below the six the message asks for.
        s.type("et_password", "abc12");
        s.click("tv_pay");
        assertEquals("请输入6-16位字母和数字组合的密码", Screens.toast());
        // Six characters mixing letters and digits pass the rule.
        s.type("et_password", "abc123");
        s.click("tv_pay");
        assertEquals("开发中...", Screens.toast());
    }
}
