package com.melrifen.app.business.order_detail;

import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TradeFlowProbe {
    @Test
    public void walk() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 3);
        s.click("tv_buy");
        System.out.println(s.describe());
        s.click("tv_commit_order");
        System.out.println(s.describe());
        System.out.println("TOAST " + TradeKit.toast());
    }
}
