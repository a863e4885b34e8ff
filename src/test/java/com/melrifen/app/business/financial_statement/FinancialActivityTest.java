/*
 * Opens the older statement screen for user 1001 and reads the descriptions of the wallet-log rows
 * from the list adapter, skipping the header views. The tests search by keyword and add logs so a
 * pull-up loads a second page. They also set an end date before the start date through the wheel
 * popups, and set one past day as both start and end. The dates are built relative to today, so
 * the seeded logs fall on known days.
 */
package com.melrifen.app.business.financial_statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.model.financial.FinancialItem;
import com.melrifen.app.testing.Screens;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import stub.api.ApiServer;
import stub.api.Json;
import stub.api.routes.Account;

/** The older statement screen: the signed-in user's wallet logs, searched, paged, between two dates. */
@RunWith(RobolectricTestRunner.class)
public class FinancialActivityTest {

    private static Screens signedIn() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        return s;
    }

    /**
     * The activity is started with a plain intent and no extras, and the first page loads as it
     * opens.
     */
    private static Screens open(Screens s) {
        // Nothing in the app opens FinancialActivity (no caller, no link): started directly.
        s.start(new Intent(Screens.app(), FinancialActivity.class));
        s.top(FinancialActivity.class);
        return s;
    }

    /** The descriptions of the rows the list holds (the search header aside). */
    private static List<String> rows(Screens s) {
        ListView list = (ListView) s.view("pull_refresh_list");
        List<String> out = new ArrayList<>();
        // Counting starts after the header views, because the search header sits inside the list
        // as a header and has no FinancialItem.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(((FinancialItem) list.getAdapter().getItem(i)).getChangeDesc());
        }
        return out;
    }

    @Test
    public void theLogsShowAndAKeywordSearchNarrowsThem() {
        Screens s = open(signedIn());
        // Six seeded logs fit on one page, newest first.
        assertEquals(6, rows(s).size());
        assertEquals("订单收益结算", rows(s).get(0));
        assertTrue(s.texts().contains("+¥128.00"));
        assertTrue(s.texts().contains("-¥99.00"));

        // The keyword is applied only when the query button is pressed, and it narrows the list to
        // the single withdrawal log.
        s.type("keyword_edit", "提现");
        s.click("query_button");
        assertEquals(1, rows(s).size());
        assertEquals("提现到招商银行（尾号5678）", rows(s).get(0));
    }

    @Test
    public void aSecondPageLoadsOnPullUpAndAnEndBeforeTheStartIsRefused() throws Exception {
        Screens s = signedIn();
        JsonArray logs = ApiServer.get().state.list("walletLogs");
        // Eight added logs plus the six seeded make 14, so the first page holds 10 and the second
        // the other 4.
        for (int i = 0; i < 8; i++) {
            logs.add(Json.obj("logId", 100 + i, "userId", 1001, "money", "10.00", "changeType", "income",
                    "changeDesc", "订单收益结算" + i, "daysAgo", 2 + i, "hour", 9));
        }
        open(s);
        assertEquals(10, rows(s).size());
        // loadMore is not public, so it is called through reflection to do what a pull-up gesture
        // would.
        Method loadMore = PullToRefreshView.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        loadMore.invoke(s.view("pull_refresh_view"));
        s.settle();
        assertEquals(14, rows(s).size());

        // the end date a year back, the start date today
        s.click("end_date_view");
        // The picker opens as a popup window, and the latest one is fetched from the application's
        // shadow.
        View picker = shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
        WheelView years = picker.findViewById(R.id.wv_year);
        // Moving the year wheel back one year puts the end date a year before today.
        years.setCurrentItem(years.getCurrentItem() - 1);
        picker.findViewById(R.id.tv_confirm).performClick();
        s.settle();
        s.click("start_date_view");
        // The start picker is confirmed unchanged, which leaves the start date at today.
        PopupWindow startPicker = shadowOf(Screens.app()).getLatestPopupWindow();
        startPicker.getContentView().findViewById(R.id.tv_confirm).performClick();
        s.settle();
        s.click("query_button");
        // A start after the end is refused with a toast, and the 14 rows already shown stay as
        // they were.
        assertEquals("开始日期不能晚于结束日期", Screens.toast());
        assertEquals(14, rows(s).size());
    }

    @Test
    public void theSamePastDayAsStartAndEndShowsThatDaysLogs() {
        Screens s = open(signedIn());
        // The date pickers write the chosen day through setDateText; four days back holds one log.
        String day = Account.today().minusDays(4).toString();
        FinancialActivity activity = s.top(FinancialActivity.class);
        // Index 0 and index 1 each set one of the two date fields, so both hold the same day four
        // days back.
        activity.setDateText(day, 0);
        activity.setDateText(day, 1);
        s.click("query_button");
        // Only one log, a balance payment, falls on that day.
        assertEquals(1, rows(s).size());
        assertEquals("余额支付订单", rows(s).get(0));
    }
}
