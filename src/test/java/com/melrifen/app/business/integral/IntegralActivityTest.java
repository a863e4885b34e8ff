/*
 * Tests the points screen for user 1001, started directly by intent after logging in. Expected
 * totals are summed from the user's log records in the ApiServer state. Rows are read through the
 * IntegralViews helpers page and rows. The tests cover the source filters on each tab, opening on
 * a tab named in the intent, and loading pages of 10 until a short page ends the list.
 */
package com.melrifen.app.business.integral;

import static com.melrifen.app.business.integral.IntegralViews.logs;
import static com.melrifen.app.business.integral.IntegralViews.page;
import static com.melrifen.app.business.integral.IntegralViews.rows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Points: the points tabs, their source filters and paging, and the way to the points spent. */
@RunWith(RobolectricTestRunner.class)
public class IntegralActivityTest {

    private static Screens openPoints() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // nothing in the app opens the points screen (no caller, no link): started directly
        s.start(new Intent(Screens.app(), IntegralActivity.class));
        s.top(IntegralActivity.class);
        return s;
    }

    @Test
    public void listsThePointsByTabAndSourceAndOpensThePointsSpent() {
        Screens s = openPoints();
        int usable = 0;
        // Usable points are the sum of every log entry not frozen, so the frozen order's +32
        // counts in today's total but not here.
        for (JsonObject log : logs(1001)) {
            usable += log.get("frozen").getAsInt() == 1 ? 0 : log.get("integral").getAsInt();
        }
        View all = page(s, "0").getView();
        assertEquals(String.valueOf(usable), ((TextView) all.findViewById(com.melrifen.app.R.id.tv_all_integral)).getText().toString());
        // today: the merchants' 100 and the frozen order's 32; yesterday: the order's 45
        assertEquals("+132积分", ((TextView) all.findViewById(com.melrifen.app.R.id.tv_today_integral)).getText().toString());
        assertEquals("+45积分", ((TextView) all.findViewById(com.melrifen.app.R.id.tv_yesterday_integral)).getText().toString());
        RecyclerView rv = all.findViewById(com.melrifen.app.R.id.rv_integral);
        List<String> rows = rows(rv);
        // newest first, a page of 10
        assertEquals(10, rows.size());
        assertEquals("订单JX10016008待收货，积分冻结中 +32", rows.get(0));
        assertEquals("团队商户销售奖励 +100", rows.get(1));

        // the merchants' filter lists the merchants' points only; the order filter takes its place
        all.findViewById(com.melrifen.app.R.id.tv_tab_merchants).performClick();
        s.settle();
        assertEquals(List.of("团队商户销售奖励 +100", "邀请商户开店奖励 +150", "团队商户销售奖励 +200", "邀请商户开店奖励 +300"), rows(rv));
        all.findViewById(com.melrifen.app.R.id.tv_tab_order).performClick();
        s.settle();
        // The two filters exclude each other: turning on the order filter turns the merchants'
        // filter off.
        assertFalse(all.findViewById(com.melrifen.app.R.id.tv_tab_merchants).isSelected());
        rows = rows(rv);
        assertEquals(6, rows.size());
        assertTrue(rows.toString(), rows.stream().allMatch(r -> r.startsWith("订单")));
        // neither filter on: every source again
        all.findViewById(com.melrifen.app.R.id.tv_tab_order).performClick();
        s.settle();
        assertEquals("团队商户销售奖励 +100", rows(rv).get(1));

        // the spending tab
        tapText(s, "支出");
        assertEquals(List.of("积分抵扣订单JX10016006 -60", "积分兑换优惠券 -80", "积分抵扣订单JX10016003 -150"),
                rows(page(s, "2").getView().findViewById(com.melrifen.app.R.id.rv_integral)));

        s.click("tv_integral_expend");
        s.top(IntegralExpenseActivity.class);
    }

    @Test
    public void opensOnTheTabItsIntentNames() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // The extra holds the tab index as a string; "1" selects the second page of vp_integral.
        s.start(new Intent(Screens.app(), IntegralActivity.class).putExtra("key_integral_type", "1"));
        s.top(IntegralActivity.class);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) s.view("vp_integral")).getCurrentItem());
        // the income tab: the usable points got, not the spent or frozen ones
        List<String> rows = rows(page(s, "1").getView().findViewById(com.melrifen.app.R.id.rv_integral));
        assertEquals("团队商户销售奖励 +100", rows.get(0));
        assertTrue(rows.toString(), rows.stream().noneMatch(r -> r.contains(" -") || r.contains("冻结")));
    }

    @Test
    public void loadsTheNextPageAtTheEndAndThenHasNoMore() {
        Screens s = openPoints();
        View all = page(s, "0").getView();
        RecyclerView rv = all.findViewById(com.melrifen.app.R.id.rv_integral);
        XRefreshView refresh = all.findViewById(com.melrifen.app.R.id.v_integral);
        assertEquals(10, rows(rv).size());
        // hasLoadCompleted stays false while a full page of 10 suggests more may follow.
        assertFalse(refresh.hasLoadCompleted());

        // notifyLoadMore asks for the next page directly, without scrolling the list.
        refresh.notifyLoadMore();
        s.settle();
        List<String> rows = rows(rv);
        // page 2 holds the 3 oldest, appended; a short page ends the list
        assertEquals(13, rows.size());
        assertEquals("订单JX10016001完成赠送 +120", rows.get(12));
        // Page 2 brought 3 rows, fewer than 10, so loading is marked complete; in all 10 + 3 = 13
        // rows.
        assertTrue(refresh.hasLoadCompleted());

        // a filter starts again from page 1
        all.findViewById(com.melrifen.app.R.id.tv_tab_merchants).performClick();
        s.settle();
        // The merchants' filter shows its 4 rows only, not the 13 loaded before.
        assertEquals(4, rows(rv).size());

        // the frozen tab: the open order's points; none from merchants, so the empty view instead
        tapText(s, "冻结");
        View frozen = page(s, "3").getView();
        assertEquals(List.of("订单JX10016008待收货，积分冻结中 +32"), rows(frozen.findViewById(com.melrifen.app.R.id.rv_integral)));
        frozen.findViewById(com.melrifen.app.R.id.tv_tab_merchants).performClick();
        s.settle();
        // With no rows to show, the empty view replaces the refresh view holding the list.
        assertTrue(frozen.findViewById(com.melrifen.app.R.id.v_empty).isShown());
        assertFalse(frozen.findViewById(com.melrifen.app.R.id.v_integral).isShown());
    }
}
