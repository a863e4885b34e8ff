package com.melrifen.app.business.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;

import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.model.search.SearchHot;
import com.melrifen.app.prefs.SearchResultListCache;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private static void submit(Screens s, String text) {
        s.type("et_search", text);
        ((EditText) s.view("et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.settle();
    }

    private static RecyclerView resultList(Screens s) {
        return (RecyclerView) s.view("rv_list");
    }

    /** The home search bar opens the search page; a keyword opens its results and joins the history. */
    @Test
    public void searchFromHomeShowsResultsAndHistory() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("v_top_search");
        s.top(SearchActivity.class);
        assertTrue(s.texts().containsAll(Arrays.asList("热门搜索", "面膜", "纸尿裤")));

        submit(s, "补水");
        s.top(SearchResultActivity.class);
        assertEquals(new HashSet<>(Arrays.asList("1006", "1007")), new HashSet<>(HomeViews.goodsIds(resultList(s))));

        s.back();
        s.click("v_top_search");
        assertTrue(s.texts().contains("历史搜索"));
        HomeViews.clickText(s, s.top().getWindow().getDecorView(), "补水");
        s.top(SearchResultActivity.class);
        assertEquals("补水", ((EditText) s.view("et_search")).getText().toString());
    }

    /**
     * Nothing typed: the hint is searched when it is a hot word (home passes the stand-in's
     * keyword); the plain tip counts as empty and only a toast answers.
     */
    @Test
    public void emptyKeywordSearchesTheHintOrAsksForInput() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("v_top_search");
        assertEquals("每日坚果", ((EditText) s.view("et_search")).getHint().toString());
        submit(s, "");
        s.top(SearchResultActivity.class);
        assertEquals(Arrays.asList("1001"), HomeViews.goodsIds(resultList(s)));

        // Without a hot word from the stand-in the search box keeps the plain tip.
        s = new Screens();
        JsonArray hotKeywords = ApiServer.get().state.list("hotKeywords");
        while (hotKeywords.size() > 0) {
            hotKeywords.remove(0);
        }
        HomeViews.openMain(s);
        HomeViews.clickTab(s, 1);
        s.click("v_search");
        s.top(SearchActivity.class);
        submit(s, "   ");
        s.top(SearchActivity.class);
        assertEquals("请输入搜索内容", HomeViews.lastToast());
    }

    /** Text on the clipboard is offered for a search when the app comes to the front. */
    @Test
    public void pasteboardTextIsOfferedForSearch() {
        ClipboardManager clipboard = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "超薄透气纸尿裤"));
        Screens s = new Screens();
        HomeViews.openMain(s);
        assertTrue(s.isShown("tv_content"));
        assertEquals("超薄透气纸尿裤", HomeViews.text(s.view("tv_content"), "超薄透气纸尿裤").getText().toString());
        s.click("tv_ok");
        s.top(SearchResultActivity.class);
        assertEquals(Arrays.asList("1016"), HomeViews.goodsIds(resultList(s)));
        assertFalse(s.isShown("tv_content"));
    }

    /**
     * The results sort by price both ways and filter by a price range; a price with more than two
     * decimals is refused with a tip.
     */
    @Test
    public void resultsSortByPriceAndFilterByPriceRange() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("v_top_search");
        submit(s, "补水");
        s.top(SearchResultActivity.class);

        s.click("v_result_price");
        assertEquals(Arrays.asList("1007", "1006"), HomeViews.goodsIds(resultList(s)));
        s.click("v_result_price");
        assertEquals(Arrays.asList("1006", "1007"), HomeViews.goodsIds(resultList(s)));

        s.click("v_result_filter");
        s.type("et_search_filter_price1", "12.345");
        assertEquals("只能输入两位小数", HomeViews.lastToast());
        s.type("et_search_filter_price1", "100");
        s.type("et_search_filter_price2", "200");
        s.click("tv_search_filter_ok");
        assertEquals(Arrays.asList("1006"), HomeViews.goodsIds(resultList(s)));
    }

    /** A minimum price alone is the lower bound of the filter. */
    @Test
    public void aMinimumPriceAloneFiltersFromIt() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("v_top_search");
        submit(s, "补水");
        s.top(SearchResultActivity.class);

        s.click("v_result_filter");
        s.type("et_search_filter_price1", "100");
        s.click("tv_search_filter_ok");
        assertEquals(Arrays.asList("1006"), HomeViews.goodsIds(resultList(s)));
    }

    /** Tabs cached more than a day ago are fetched again when results open. */
    @Test
    public void tabsCachedADayAgoAreFetchedAgain() {
        Screens s = new Screens();
        SearchHot old = new SearchHot();
        old.setName("旧精选");
        SearchResultListCache.saveSearchTabs(Screens.app(), 1, Collections.singletonList(old));
        Screens.app().getSharedPreferences("jxsg_search_result_list", Context.MODE_PRIVATE).edit()
                .putLong(SearchResultListCache.getSearchTabsTimeKey(1), System.currentTimeMillis() - 2 * 86400000L).commit();
        s.start(SearchResultActivity.createIntent(Screens.app(), "补水", false, 0, 1));
        assertEquals("精选", SearchResultListCache.getSearchTabs(Screens.app(), 1).get(0).getName());
    }

    /** A new keyword on a category's results drops the category: the filter offers its brands. */
    @Test
    public void newKeywordOnCategoryResultsFiltersWithoutTheCategory() {
        Screens s = new Screens();
        s.start(SearchResultActivity.createIntent(Screens.app(), "20101", "201", ""));
        assertEquals(Arrays.asList("1006"), HomeViews.goodsIds(resultList(s)));

        submit(s, "纸尿裤");
        assertEquals(Arrays.asList("1016"), HomeViews.goodsIds(resultList(s)));
        s.click("v_result_filter");
        assertTrue(s.texts().contains("柔贝"));
    }
}
