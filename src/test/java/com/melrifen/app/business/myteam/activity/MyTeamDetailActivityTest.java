/*
 * Drives MyTeamDetailActivity for the owner 1001 against the users held in the ApiServer state.
 * The shop-owner list is filtered by two toggles, tv_tab_flag and tv_tab_maker, and a tab
 * indicator switches to the plain-member list; each list sits in an XRefreshView. Rows are read by
 * binding every adapter position into a new holder, so they are checked without scrolling. The
 * last test adds users to the state before login, so paging at twenty a page can be seen.
 */
package com.melrifen.app.business.myteam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.google.gson.JsonObject;
import com.melrifen.app.R;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.api.ApiServer;

/** The team detail: shop owners filtered by their two ranks, and the plain members page by page. */
@RunWith(RobolectricTestRunner.class)
public class MyTeamDetailActivityTest {

    /**
     * Signs in before start, so the activity's first request already runs as 1001.
     */
    private static Screens signedInDetail() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // Nothing in the built app opens this screen (its only opener is the left-out older copy of
        // the team screen), so it is started directly.
        s.start(new Intent(Screens.app(), MyTeamDetailActivity.class));
        s.top(MyTeamDetailActivity.class);
        return s;
    }

    /**
     * Counts through getAdapterItemCount, the same count that rowTexts walks.
     */
    private static int rows(Screens s, String listId) {
        return ((BaseRecyclerAdapter<?>) ((RecyclerView) s.view(listId)).getAdapter()).getAdapterItemCount();
    }

    /** Each row of the list as its adapter binds it: name, then phone, joined by a space. */
    private static List<String> rowTexts(Screens s, String listId) {
        RecyclerView rv = (RecyclerView) s.view(listId);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getAdapterItemCount(); i++) {
            // Each position is bound into a freshly created holder, so every row is read whatever
            // is on screen; the holder is never attached.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.tv_phone)).getText());
        }
        return out;
    }

    private static void tapTab(Screens s, String title) {
        // The indicator's first child holds the tab views; a tab matches when it is a TextView
        // with exactly that title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) s.view("tab_indicator")).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (tab instanceof TextView && title.contentEquals(((TextView) tab).getText())) {
                tab.performClick();
                s.settle();
                return;
            }
        }
        // describe in the failure message shows what was on screen when no tab matched.
        throw new AssertionError("no tab " + title + " on " + s.describe());
    }

    @Test
    public void ownersAreFilteredByRankAndPlainMembersHaveTheirOwnTab() {
        Screens s = signedInDetail();
        // the whole team below 1001, newest first: direct owners and members (phone shown), and
        // the member under 陈小凤 (phone masked)
        assertEquals(Arrays.asList("吴婷 13900001103", "周杰 139****1102", "陈小凤 13900001101", "阿明 13800000002"),
                rowTexts(s, "rv_data"));
        assertTrue(s.texts().contains("吴婷") && s.texts().contains("店主"));

        // 创客 off: only the rank 4 owners are asked for
        s.click("tv_tab_maker");
        assertEquals(Arrays.asList("吴婷 13900001103", "陈小凤 13900001101"), rowTexts(s, "rv_data"));

        tapTab(s, "普通会员");
        assertEquals(Arrays.asList("郑凯 139****1104", "晓雨 13800000003"), rowTexts(s, "rv_normal_member"));
        assertTrue(s.texts().contains("郑凯"));
    }

    @Test
    public void noRankChosenAsksNothingAndClearsTheListAndRanksComeBackInAnyOrder() {
        Screens s = signedInDetail();
        // With both toggles off no rank is chosen: the list is empty and neither toggle stays
        // selected.
        s.click("tv_tab_flag");
        s.click("tv_tab_maker");
        assertEquals(0, rows(s, "rv_data"));
        assertFalse(s.texts().contains("吴婷"));
        assertFalse(s.view("tv_tab_flag").isSelected() || s.view("tv_tab_maker").isSelected());

        // turned back on in the other order, both ranks are listed again
        s.click("tv_tab_maker");
        assertEquals(Arrays.asList("周杰 139****1102", "阿明 13800000002"), rowTexts(s, "rv_data"));
        s.click("tv_tab_flag");
        assertEquals(4, rows(s, "rv_data"));
    }

    @Test
    public void pullToRefreshOfAShortListStopsSpinningOnceTheListIsBack() {
        Screens s = signedInDetail();
        // four owners, one short page: loading is complete
        XRefreshView owners = (XRefreshView) s.view("v_shop_keeper");
        assertTrue(owners.hasLoadCompleted());
        // The refresh asks for the list again; once settled, it must hold the same 4 rows and the
        // spinner must be off.
        owners.startRefresh();
        s.settle();
        assertEquals(4, rows(s, "rv_data"));
        assertFalse(owners.isPullRefreshing());

        tapTab(s, "普通会员");
        XRefreshView members = (XRefreshView) s.view("v_normal_member");
        assertTrue(members.hasLoadCompleted());
        members.startRefresh();
        s.settle();
        assertEquals(2, rows(s, "rv_normal_member"));
        assertFalse(members.isPullRefreshing());
    }

    @Test
    public void plainMembersComeTwentyAPageAndTheNextPageIsAppended() {
        Screens s = new Screens();
        // 19 more plain users under 1001, 21 in all with 晓雨 and 郑凯
        for (int i = 0; i < 19; i++) {
            JsonObject u = new JsonObject();
            // Ids from 1200 and regTime values one apart keep each added user distinct.
            u.addProperty("id", 1200 + i);
            u.addProperty("parentId", "1001");
            u.addProperty("userRank", "0");
            u.addProperty("rankName", "普通用户");
            u.addProperty("nickname", "新人" + i);
            u.addProperty("userName", "xinren" + i);
            // The phone joins 1370000 with the id, e.g. 13700001200 for i = 0.
            u.addProperty("phone", "1370000" + (1200 + i));
            u.addProperty("regTime", 1700000000 + i);
            ApiServer.get().state.list("users").add(u);
        }
        s.login("13800000001", "abc12345");
        // started directly: nothing in the built app opens it (see signedInDetail)
        s.start(new Intent(Screens.app(), MyTeamDetailActivity.class));
        tapTab(s, "普通会员");
        // 20 of the 21 arrive on the first page, so a page holds twenty.
        assertEquals(20, rows(s, "rv_normal_member"));

        XRefreshView refresh = (XRefreshView) s.view("v_normal_member");
        // A full page leaves loading open. notifyLoadMore asks for page two, which appends the
        // last row and, being short, completes loading.
        assertFalse(refresh.hasLoadCompleted());
        refresh.notifyLoadMore();
        s.settle();
        assertEquals(21, rows(s, "rv_normal_member"));
        // a short page was the last one
        assertTrue(refresh.hasLoadCompleted());
    }
}
