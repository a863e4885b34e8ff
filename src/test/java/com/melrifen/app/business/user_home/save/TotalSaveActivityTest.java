/*
 * Opens the savings screen through the app's link and checks its two-page ViewPager. The all-time
 * page fills the header on load, and page 1 switches the header to this month's figures. Tests
 * change ApiServer's order list and flip pages before replies arrive. This covers a failed month
 * load with its retry, and a late reply that must not overwrite the header of the page being
 * shown.
 */
package com.melrifen.app.business.user_home.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 累计节省, the app's /mine/savedmoney link: what the user spent and saved, in all and this month. */
@RunWith(RobolectricTestRunner.class)
public class TotalSaveActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    private String text(String id) {
        return ((TextView) screens.view(id)).getText().toString();
    }

    @Test
    public void savingsOfAllTimeAndOfTheMonth() {
        screens.login("13800000001", "abc12345");
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/savedmoney"));
        screens.top(TotalSaveActivity.class);
        // 1001's paid orders: spent at their prices, saved against the market prices.
        assertEquals("累计消费\n460.60元", text("tv_total_consume"));
        assertEquals("共节省\n212.20元", text("tv_total_save"));

        ((ViewPager) screens.view("vp_chart")).setCurrentItem(1);
        screens.settle();
        // Page index 1 is the month page: the title, totals and selected dot all follow the
        // switch.
        assertEquals("本月节省", text("tv_title"));
        // The month's total depends on today's orders, so only its form is checked: digits, a
        // point, two decimals, then 元.
        assertTrue(text("tv_total_consume"), text("tv_total_consume").matches("本月消费\n\\d+\\.\\d\\d元"));
        assertTrue(screens.view("v_dot[1]").isSelected());
    }

    @Test
    public void theMonthPageLoadsAgainOnRetry() {
        screens.login("13800000001", "abc12345");
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/savedmoney"));
        screens.top(TotalSaveActivity.class);
        // An order the stand-in cannot read makes the month's request fail once.
        JsonObject broken = ApiServer.get().state.find("orders", "orderId", "8001").deepCopy();
        // Copied from order 8001 so the record has every other field, then given a new id, status
        // 2 and the current time in seconds so that it falls within this month, with a goods value
        // that is a plain string.
        broken.addProperty("orderId", "8999");
        broken.addProperty("status", "2");
        broken.addProperty("addTime", System.currentTimeMillis() / 1000);
        broken.addProperty("goods", "none");
        ApiServer.get().state.list("orders").add(broken);
        ((ViewPager) screens.view("vp_chart")).setCurrentItem(1);
        screens.settle();
        assertTrue(screens.isShown("default_data_load_error_text"));

        // Retry asks for the month again, not for all time.
        ApiServer.get().state.list("orders").remove(broken);
        // With the record gone the retry can succeed; the title still reading 本月节省 shows the retry
        // stayed on the month page.
        screens.click("default_data_load_error_refresh");
        assertEquals("本月节省", text("tv_title"));
        assertTrue(text("tv_total_consume"), text("tv_total_consume").matches("本月消费\n\\d+\\.\\d\\d元"));
    }

    @Test
    public void theHeaderKeepsTheShownPagesFigures() {
        screens.login("13800000001", "abc12345");
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/savedmoney"));
        screens.top(TotalSaveActivity.class);
        // The user looks at the month and back before its figures come in.
        ViewPager pager = (ViewPager) screens.view("vp_chart");
        // Both switches happen before settle, so the month's reply lands while page 0 is shown;
        // the header must still hold the all-time figures.
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        screens.settle();
        assertEquals("累计节省", text("tv_title"));
        assertEquals("累计消费\n460.60元", text("tv_total_consume"));
        assertEquals("共节省\n212.20元", text("tv_total_save"));
    }
}
