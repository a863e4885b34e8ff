/*
 * Robolectric tests of the points-spent screen. Each test signs in through Screens, starts
 * IntegralExpenseActivity and reads its record list through IntegralViews.rows, which gives one
 * "desc value" string per row. A shopkeeper account gets its spending records, and the refresh
 * view reports that loading is complete. One test appends a record to ApiServer's "integralLogs"
 * list and then pulls down, so the list has to be fetched again rather than kept from the first
 * page. Another account gets the upgrade view in place of the list, and its button leads to
 * OpenShopActivity.
 */
package com.melrifen.app.business.integral;

import static com.melrifen.app.business.integral.IntegralViews.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.api.ApiServer;

/** Points spent: a shopkeeper's consumption records; an ordinary member is asked to upgrade. */
@RunWith(RobolectricTestRunner.class)
public class IntegralExpenseActivityTest {

    /**
     * Login must come before start, because the screen chooses between the list and the upgrade
     * view from the signed-in account. top(...) then asserts that the screen really reached the
     * foreground before any view is read.
     */
    private static Screens openSpent(String phone, String password) {
        Screens s = new Screens();
        s.login(phone, password);
        // opened from the points screen's "积分支出" (IntegralActivityTest); started directly here
        s.start(new Intent(Screens.app(), IntegralExpenseActivity.class));
        s.top(IntegralExpenseActivity.class);
        return s;
    }

    @Test
    public void listsThePointsAShopkeeperSpent() {
        Screens s = openSpent("13800000001", "abc12345");
        // The rows are expected in this exact order. With records present, both the upgrade view
        // and the empty view stay hidden.
        assertEquals(List.of("积分抵扣订单JX10016006 -60", "积分兑换优惠券 -80", "积分抵扣订单JX10016003 -150"),
                rows((RecyclerView) s.view("rv_integral_expense")));
        assertFalse(s.isShown("v_general_integral_expense"));
        assertFalse(s.isShown("v_empty"));
    }

    @Test
    public void aShortFirstPageHasNoMoreToLoad() {
        Screens s = openSpent("13800000001", "abc12345");
        RecyclerView rv = (RecyclerView) s.view("rv_integral_expense");
        XRefreshView refresh = (XRefreshView) s.view("v_integral_expense");
        // 3 records, fewer than the 20 asked for: the list has no more to load
        assertEquals(3, rows(rv).size());
        // hasLoadCompleted being true means load-more is switched off, so pulling up would not ask
        // for another page.
        assertTrue(refresh.hasLoadCompleted());
    }

    @Test
    public void pullingDownAfterTheLastPageRefreshesTheList() {
        Screens s = openSpent("13800000001", "abc12345");
        // three records: the short first page is also the last one; then one more is spent
        JsonObject spent = new JsonObject();
        // The new record copies the seeded fields, with a negative integral for a spend. The
        // assertion on row 0 depends on the list placing this record first after the refresh.
        spent.addProperty("id", 99);
        spent.addProperty("userId", 1001);
        spent.addProperty("integral", -30);
        spent.addProperty("status", 3);
        spent.addProperty("frozen", 0);
        spent.addProperty("changeDesc", "积分抵扣订单JX10016008");
        spent.addProperty("daysAgo", 0);
        spent.addProperty("hour", 9);
        // The record is added straight to the server's list, so the screen sees it only through a
        // fresh request.
        ApiServer.get().state.list("integralLogs").add(spent);
        XRefreshView refresh = (XRefreshView) s.view("v_integral_expense");
        // startRefresh and then settle run the main looper until the request has been answered.
        // isPullRefreshing being false shows that the refresh finished instead of hanging.
        refresh.startRefresh();
        s.settle();
        assertFalse(refresh.isPullRefreshing());
        assertEquals("积分抵扣订单JX10016008 -30", rows((RecyclerView) s.view("rv_integral_expense")).get(0));
    }

    @Test
    public void anOrdinaryMemberIsAskedToOpenAShop() {
        // This account's rank shows neither the list nor its refresh view.
        Screens s = openSpent("13800000003", "hello888");
        // rank "0": no list, the upgrade offer instead
        assertTrue(s.isShown("v_general_integral_expense"));
        assertFalse(s.isShown("v_integral_expense"));
        s.click("tv_upgrade");
        // top(...) fails unless the click actually opened the shop-opening screen.
        s.top(OpenShopActivity.class);
    }
}
