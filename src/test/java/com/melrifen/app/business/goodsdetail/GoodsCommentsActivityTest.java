/*
 * Starts the comments screen for a goods id with no caller and checks its paging against the
 * server state's goodsComments list. addComments copies a seeded comment with distinct ids and
 * older times, so they sort after the seeded ones. The tests cover a pull-down reload, automatic
 * and scrolled page loads until an empty page ends the list, and the empty and error overlays with
 * retry. A final check shows that an empty id closes the screen.
 */
package com.melrifen.app.business.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.goodsdetail.adapter.CommentsAdapter;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.testing.Screens;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stub.api.ApiServer;

/**
 * The comments screen of one goods: pages of comment/lists, its end, and the loading overlay's
 * empty and error states.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentsActivityTest {

    // Nothing in the app opens this screen (the /goods/comments link goes to GoodsDetailActivity): started directly.
    private static Activity open(Screens s, String goodsId) {
        // createIntent carries the goods id, and the returned activity lets a test check later
        // that it is finishing.
        return s.start(GoodsCommentsActivity.createIntent(Screens.app(), goodsId));
    }

    private static CommentsAdapter adapter(Screens s) {
        // Both the comment items and the adapter's total come from this adapter, whose count
        // includes one row beyond the comments.
        return (CommentsAdapter) ((RecyclerView) s.view("rv_comments")).getAdapter();
    }

    /**
     * getCurrentList holds only comment items, so its size counts comments without the extra row.
     */
    private static List<String> commentIds(Screens s) {
        List<String> ids = new ArrayList<>();
        for (GoodsCommentItem item : adapter(s).getCurrentList()) {
            ids.add(item.getCommentId());
        }
        return ids;
    }

    /** Adds comments to a goods in the stand-in, each a copy of its first seeded comment, older ones last. */
    private static void addComments(String goodsId, int count) {
        // The goods must already have at least one comment in the list, because first stays null
        // otherwise and the copy below needs it.
        JsonArray comments = ApiServer.get().state.list("goodsComments");
        JsonObject first = null;
        for (JsonElement e : comments) {
            if (goodsId.equals(e.getAsJsonObject().get("goodsId").getAsString())) {
                first = e.getAsJsonObject();
                break;
            }
        }
        for (int i = 1; i <= count; i++) {
            // Each copy is a deep copy, so changing its fields leaves the seeded comment
            // untouched.
            JsonObject c = first.deepCopy();
            // cIds run 881 to 8812, distinct from the seeded ids.
            c.addProperty("cId", "88" + i);
            c.addProperty("content", "追加评价" + i);
            // Each copy is older than the one before, so 8812 is the oldest and sorts last.
            c.addProperty("addTime", 1700000000L - i);
            c.remove("reply");
            comments.add(c);
        }
    }

    @Test
    public void showsTheCommentsOfTheGoods() {
        Screens s = new Screens();
        Activity screen = open(s, "1001");
        assertTrue(s.texts().contains("坚果很新鲜，腰果和榛子都很脆，一天一袋正好，已经回购第三次了。"));
        // goods 1001 has three comments in the stand-in; the page after them is empty and ends the list
        assertEquals(3, commentIds(s).size());
        // Three comments plus the row that ends the list make 4 items.
        assertEquals(4, adapter(s).getItemCount());

        // a comment written since: pulling down loads the list again from its first page
        JsonObject c = ApiServer.get().state.find("goodsComments", "cId", "7101").deepCopy();
        c.addProperty("cId", "8800");
        // An addTime later than any other comment puts the copy first after the reload.
        c.addProperty("addTime", 1900000000L);
        ApiServer.get().state.list("goodsComments").add(c);
        ((PullToRefreshView) s.view("v_refresh")).startHeaderRefresh();
        s.settle();
        assertEquals(4, commentIds(s).size());
        assertEquals("8800", commentIds(s).get(0));

        s.click("iv_back");
        // The back icon finishes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loadsPagesUntilAnEmptyPageEndsTheList() {
        Screens s = new Screens();
        addComments("1001", 12);
        open(s, "1001");
        RecyclerView list = (RecyclerView) s.view("rv_comments");
        // the first page (10) is near its end at once, so the second (5) follows; the third waits for a scroll
        assertEquals(15, commentIds(s).size());
        assertFalse(s.isShown("v_no_more"));
        // Scrolling to the last item asks for a third page, which comes back empty.
        list.scrollToPosition(adapter(s).getItemCount() - 1);
        s.settle();
        List<String> ids = commentIds(s);
        assertEquals(15, ids.size());
        // The set has as many ids as the list, so no page was appended twice.
        assertEquals(15, new HashSet<>(ids).size());
        assertEquals("8812", ids.get(14));
        // The empty page adds the end row, making 16 items, and the no-more view shows.
        assertEquals(16, adapter(s).getItemCount());
        assertTrue(s.isShown("v_no_more"));
    }

    @Test
    public void emptyErrorRetryAndMissingGoods() {
        Screens s = new Screens();
        // goods 1002 has no comments: the empty overlay
        open(s, "1002");
        // Goods 1002 has no comments, so the empty overlay shows and the list stays empty.
        assertTrue(s.isShown("default_data_load_empty_text"));
        assertEquals(0, commentIds(s).size());

        // a goods the stand-in does not hold: the error overlay; once it is there, retry loads its comments
        JsonArray goods = ApiServer.get().state.list("goods");
        JsonObject g1002 = ApiServer.get().state.find("goods", "id", "1002");
        // With the goods removed from the goods list the comment request fails, and reopening the
        // screen shows the error overlay.
        goods.remove(g1002);
        s.back();
        open(s, "1002");
        assertTrue(s.isShown("default_data_load_error_text"));
        // The goods is put back and given a comment before retry, so the retry loads something
        // that can be checked.
        goods.add(g1002);
        JsonObject c = ApiServer.get().state.find("goodsComments", "cId", "7101").deepCopy();
        c.addProperty("cId", "8801");
        // The copy is tied to goods 1002 with no sku, so it belongs to the goods whose screen is
        // open.
        c.addProperty("goodsId", 1002);
        c.addProperty("skuId", "");
        ApiServer.get().state.list("goodsComments").add(c);
        s.click("default_data_load_error_refresh");
        assertFalse(s.isShown("default_data_load_error_text"));
        assertEquals("8801", commentIds(s).get(0));

        // without a goods id the screen closes at once
        s.back();
        open(s, "");
        // With an empty goods id the screen finishes at once, so it is no longer on top.
        assertFalse(s.top() instanceof GoodsCommentsActivity);
    }
}
