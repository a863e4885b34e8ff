/*
 * Opens three of the shop owner's order pages by app link from main tab 4: fans' orders, the data
 * overview and the income details. Each is checked by its texts, then left with back so the next
 * link starts from the same screen.
 */
package com.melrifen.app.business.my_order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.shoppingcart.TradeKit;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop owner's order pages, opened by the app's links: fans' orders, the overview, the income. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderListActivityTest {

    private static String text(Screens s, String id) {
        return ((TextView) s.view(id)).getText().toString();
    }

    private static void open(Screens s, String link) {
        // The prefix is added here, so callers pass only the path and query; the link opens from
        // whatever activity is on top.
        AppUrlNavigator.openUrl(s.top(), "jxsg://jxsg.mobile/" + link);
        s.settle();
    }

    @Test
    public void linksOpenFansOrdersOverviewAndIncome() {
        Screens s = TradeKit.signedIn();
        TradeKit.mainTab(s, 4);

        open(s, "shop/rewards?selectedIndex=0");
        s.top(MyOrderListActivity.class);
        assertTrue(s.texts().contains("买家阿明 共1件 实付¥15.90"));
        // In this data the estimated income of 1.59 is a tenth of the order's 15.90 paid.
        assertTrue(s.texts().contains("预估收益 ¥1.59"));
        s.back();

        open(s, "shop/datacenter");
        s.top(MyOrderTotalInfoActivity.class);
        // The overview and the income page must show the same total of 21.70.
        assertEquals("21.70", text(s, "tv_total_income"));
        assertEquals("31.39", text(s, "tv_total_await_income"));
        s.back();

        open(s, "shop/income");
        s.top(MyOrderFinancialDetailsActivity.class);
        assertEquals("21.70", text(s, "tv_total"));
        assertTrue(s.texts().contains("订单号：2026120113308009"));
        assertTrue(s.texts().contains("+11.80"));
    }
}
