/*
 * Robolectric tests of two recommendation screens. DailyNewGoodsRecommendActivity is reached from
 * the home entrance, and GoodsRecommendActivity from the link that ApiServer's thesaurus row holds
 * for a keyword. HomeViews taps texts inside a chosen view and reads goods names from lists. The
 * names read from screen are checked against ApiServer's goods rows, either for their category or
 * for their exact order. Each test ends by opening a goods and finding its name on the
 * GoodsDetailActivity that comes up.
 */
package com.melrifen.app.business.goodsrecommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsRecommendActivityTest {

    /**
     * The decor view of the top activity is the root that HomeViews.clickText searches for a text.
     */
    private static View root(Screens s) {
        return s.top().getWindow().getDecorView();
    }

    /** The stand-in's goods with that name. */
    private static JsonObject goods(String name) {
        // Returns the first goods row whose name is exactly equal to the given name. A missing
        // name fails with an AssertionError that names it, rather than returning null.
        for (JsonElement e : ApiServer.get().state.list("goods")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no goods " + name);
    }

    /**
     * The home entrance "每日上新" opens the daily new goods: today's picks on top, then a tab per
     * top category whose list holds only that category's goods; a goods opens its detail.
     */
    @Test
    public void dailyNewEntranceShowsTodayAndCategoryTabs() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        HomeViews.clickText(s, root(s), "每日上新");
        s.top(DailyNewGoodsRecommendActivity.class);
        assertTrue(s.texts().containsAll(Arrays.asList("今日上新", "负离子速干吹风机 1800W", "美妆个护")));

        // The search is limited to tab_indicator so the tap lands on the tab and not on another
        // view that shows the same category name.
        HomeViews.clickText(s, s.view("tab_indicator"), "美妆个护");
        // Only the pager's current page is read, so names from pages kept off screen do not mix
        // into the check.
        View page = HomeViews.currentPage((ViewPager) s.view("vp_pages"));
        List<String> names = HomeViews.textsOf(page, "tv_goods_name");
        // Without this check, an empty page would pass the category loop below.
        assertFalse(names.isEmpty());
        for (String name : names) {
            // 美妆个护 is category 2: its goods sit in 2xxxx sub categories.
            assertTrue(name, goods(name).get("catId").getAsString().startsWith("2"));
        }

        // The tap is limited to the current page and uses its first name, which the detail page
        // must then show.
        HomeViews.clickText(s, page, names.get(0));
        s.top(GoodsDetailActivity.class);
        assertTrue(s.texts().contains(names.get(0)));
    }

    /**
     * The boutique page (the link the stand-in's search thesaurus gives for "精选推荐") shows the
     * picks in their order, then the other goods; "去购买" opens the pick's detail.
     */
    @Test
    public void boutiqueLinkShowsPicks() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        // The link is taken from ApiServer's thesaurus row for the keyword, so this test follows
        // whatever URL that row holds.
        String link = ApiServer.get().state.find("thesaurus", "keyword", "精选推荐").get("url").getAsString();
        // The link is opened through the app's own URL navigator, and settle lets the resulting
        // start run.
        com.melrifen.app.business.jump.AppUrlNavigator.openUrl(s.top(), link);
        s.settle();
        s.top(GoodsRecommendActivity.class);
        List<String> picks = HomeViews.textsOf(s.view("rv_recommend_goods"), "tv_goods_name");
        // The list equality checks both which picks appear and their order.
        assertEquals(Arrays.asList("补水保湿面膜 25片装", "四川爱媛38号果冻橙 新鲜当季",
                "真无线蓝牙耳机 降噪长续航", "全棉床上四件套 简约纯色"), picks);
        assertTrue(s.texts().contains("人气精选"));

        // The first 去购买 in the list belongs to the first pick. That is why the detail page must
        // show the first name in picks.
        HomeViews.clickText(s, s.view("rv_recommend_goods"), "去购买");
        s.top(GoodsDetailActivity.class);
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));
    }
}
