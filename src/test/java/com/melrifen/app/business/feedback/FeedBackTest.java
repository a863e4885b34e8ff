/*
 * Covers the feedback screens for user 1001. The message center opens the list of the user's own
 * feedback with replies, and the form checks its text before submitting and opening the success
 * screen. The other tests add records to the server state's advises list before loading or
 * refreshing, so they can exercise pull-down reload and paging. Submitted and added records are
 * read back from that same state.
 */
package com.melrifen.app.business.feedback;

import static com.melrifen.app.business.material.ContentViews.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonObject;
import com.melrifen.app.business.feedback.adapter.FeedbackListAdapter;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;
import stub.api.Json;

/** Feedback: its list with the replies as the message center opens it, and a new one submitted. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {

    @Test
    public void messageCenterListsTheFeedbackWhoseFormChecksAndSubmits() {
        Screens s = new Screens();
        // The feedback list shows only the signed-in user's entries, so another user's text is
        // expected to be absent.
        s.login("13800000001", "abc12345");
        ContentViews.mainTab(s, 4);
        s.click("iv_message");
        s.top(MessageCenterActivity.class);
        ((ListView) s.view("lv_message")).setSelection(6);
        // The list is scrolled so the feedback row exists before it is tapped by its text.
        s.settle();
        ContentViews.tapRow(s, "lv_message", "意见反馈");
        s.top(FeedBackListActivity.class);
        // The user's own feedback, newest first, each with the service's reply.
        assertTrue(s.texts().contains("订单显示已发货三天了物流一直没有更新，麻烦帮忙看下。"));
        assertTrue(s.texts().contains("客服回复：感谢您的建议，我们已转给产品同学评估，后续版本会考虑加入。"));
        assertTrue(!s.texts().contains("收到的面膜外包装有点破损，里面没问题。"));

        s.click("ll_add");
        s.top(FeedBackActivity.class);
        assertTrue(s.texts().containsAll(java.util.Arrays.asList("功能建议", "商品问题", "物流问题", "其他")));
        // The text is needed, and 4 to 500 characters of it once trimmed.
        clickText(s, "提交");
        assertEquals("请输入反馈内容", Screens.toast());
        s.type("et_content", " 好用 ");
        clickText(s, "提交");
        // " 好用 " trims to 2 characters, below the 4-character minimum, so the length message shows
        // rather than the empty one.
        assertEquals("反馈内容需在4到500字之间", Screens.toast());

        // The type chosen here, third of the four listed, is saved as typeId "3" in the stored
        // record.
        clickText(s, "物流问题");
        s.type("et_content", "希望能支持按快递公司筛选订单");
        clickText(s, "提交");
        s.top(CommitSuccessActivity.class);
        JsonObject added = ContentViews.record("advises", "content", "希望能支持按快递公司筛选订单");
        assertEquals(1001, added.get("userId").getAsInt());
        assertEquals("3", added.get("typeId").getAsString());
        // Finishing the success screen returns to the message center, not to the form or the list.
        s.click("tv_feedback_done");
        s.top(MessageCenterActivity.class);
    }

    @Test
    public void pullingTheListDownReloadsItFromTheFirstPage() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        s.start(new Intent(Screens.app(), FeedBackListActivity.class));
        s.top(FeedBackListActivity.class);
        assertTrue(s.texts().contains("订单显示已发货三天了物流一直没有更新，麻烦帮忙看下。"));

        // A newer feedback arrives meanwhile; pulling down shows it above the ones already listed.
        ApiServer.get().state.list("advises").add(Json.obj("id", 4, "userId", 1001, "typeId", "1",
                "content", "希望订单列表可以按时间筛选。", "videoId", "", "addTime", System.currentTimeMillis() / 1000,
                "replyContent", "", "replyTime", 0, "replyRead", false));
        // The reload is again one short page, so the list stays fully loaded and the refresh ends.
        XRefreshView refresh = (XRefreshView) s.view("v_refresh_view");
        // The refresh is started in code rather than by a gesture, and s.settle lets the reload
        // finish before the refresh state is read.
        refresh.startRefresh();
        s.settle();
        assertFalse(refresh.isPullRefreshing());
        assertTrue(s.texts().contains("希望订单列表可以按时间筛选。"));
        assertTrue(s.texts().contains("订单显示已发货三天了物流一直没有更新，麻烦帮忙看下。"));
    }

    @Test
    public void theEndOfAFullPageAppendsTheNextPage() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // nine newer feedbacks: with the user's two, page 1 is full (10) and page 2 holds the oldest
        for (int i = 0; i < 9; i++) {
            // Ids 10 to 18 with addTime now minus i are all newer than the user's two seeded
            // entries.
            ApiServer.get().state.list("advises").add(Json.obj("id", 10 + i, "userId", 1001, "typeId", "1",
                    "content", "反馈" + i, "videoId", "", "addTime", System.currentTimeMillis() / 1000 - i,
                    "replyContent", "", "replyTime", 0, "replyRead", false));
        }
        s.start(new Intent(Screens.app(), FeedBackListActivity.class));
        s.top(FeedBackListActivity.class);
        RecyclerView rv = (RecyclerView) s.view("rv_list");
        // The user's 11 entries exceed one page of 10, so the first load shows exactly 10.
        assertEquals(10, ((FeedbackListAdapter) rv.getAdapter()).getAdapterItemCount());

        ((XRefreshView) s.view("v_refresh_view")).notifyLoadMore();
        s.settle();
        // The next page holds only the oldest entry, bringing the count to 11.
        assertEquals(11, ((FeedbackListAdapter) rv.getAdapter()).getAdapterItemCount());
    }
}
