/*
 * Tests the home tab of MainActivity, reached through HomeViews.openMain. The goods list is an
 * Epoxy list whose models are read through HomeViews, with goods ids parsed from each model's
 * toString. Expected ids and names come straight from the ApiServer state, which the refresh test
 * also edits to take a goods off sale. Connectivity is cut through Robolectric's
 * ConnectivityManager shadow. The last test inflates the rebate section alone and feeds it goods
 * lists directly.
 */
package com.melrifen.app.business.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.view.HomeRebateGoodsSectionView;
import com.melrifen.app.business.search.model.GoodsCommonItemView;
import com.melrifen.app.model.home.HomeRebateGoodsItem;
import com.melrifen.app.testing.Screens;
import com.melrifen.pullrefresh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

    private static RecyclerView homeList(Screens s) {
        // The home list is the first shown EpoxyRecyclerView under the refresh view, depth first.
        return (RecyclerView) HomeViews.first(s.view("pv_refresh"), com.airbnb.epoxy.EpoxyRecyclerView.class);
    }

    /** The goods ids of the home goods list (the sections above it hold goods too). */
    private static List<String> listGoodsIds(RecyclerView rv) {
        List<String> ids = new java.util.ArrayList<>();
        for (com.airbnb.epoxy.EpoxyModel<?> m : HomeViews.models(rv)) {
            // The id is the run of word characters after goodsId_String= in the model's toString.
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("goodsId_String=(\\w+)").matcher(m.toString());
            // Only GoodsCommonItemViewModel counts, so goods shown in the sections above the list
            // do not add ids.
            if (m.getClass().getSimpleName().equals("GoodsCommonItemViewModel") && matcher.find()) {
                ids.add(matcher.group(1));
            }
        }
        return ids;
    }

    /** The id of the stand-in's best-selling goods on sale. */
    private static String bestSeller() {
        com.google.gson.JsonObject best = null;
        for (com.google.gson.JsonElement e : ApiServer.get().state.list("goods")) {
            com.google.gson.JsonObject g = e.getAsJsonObject();
            // Ties keep the earlier goods, since a later one must have strictly more sales. At
            // least one goods must be on sale; otherwise best stays null and the return fails.
            if (g.get("onSale").getAsInt() == 1 && (best == null || g.get("sales").getAsInt() > best.get("sales").getAsInt())) {
                best = g;
            }
        }
        return best.get("id").getAsString();
    }

    private static void scrollToEnd(Screens s, RecyclerView rv) {
        // scrollToPosition moves straight to the last adapter item, and settle lets any page load
        // this triggers arrive and bind.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        s.settle();
    }

    /**
     * The home tab shows the stand-in's sections and its goods list; scrolling to the end loads
     * the second page (21 goods on sale, 20 a page); a goods item opens its detail.
     */
    @Test
    public void homeShowsSectionsPagesGoodsAndOpensDetail() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        RecyclerView rv = homeList(s);
        String names = HomeViews.modelNames(rv);
        for (String section : new String[]{"HomeEntranceGroupModel", "HomeSeckillItemViewModel",
                "SuperGroupBuyGoodsItemEpoxyModel", "HomeTopicItemModel"}) {
            assertTrue(section + " in " + names, names.contains(section));
        }
        // The goods list below the sections loads page by page as the end comes into view.
        // The stand-in sends 20 a page: all 21 goods on sale, once each, need the second page.
        scrollToEnd(s, rv);
        scrollToEnd(s, rv);
        List<String> ids = listGoodsIds(rv);
        assertEquals(21, ids.size());
        // Equal sizes for the list and the set show that no goods id appears twice.
        assertEquals(21, new HashSet<>(ids).size());
        // Best sellers first, as the stand-in sorts them.
        assertEquals(bestSeller(), ids.get(0));

        // Back to the top rebinds the banner section's recycled views, then down to the goods.
        rv.scrollToPosition(0);
        s.settle();
        scrollToEnd(s, rv);
        GoodsCommonItemView item = HomeViews.first(rv, GoodsCommonItemView.class);
        // The name shows after its tag ("自营 ..."): the goods whose name the item shows.
        StringBuilder shown = new StringBuilder();
        for (android.widget.TextView t : HomeViews.all(item, android.widget.TextView.class)) {
            shown.append(t.getText()).append('|');
        }
        String name = null;
        // The name is the last goods name in the state found in the item's joined texts. If none
        // matches, name stays null and the final assertion fails with null in its message.
        for (com.google.gson.JsonElement e : ApiServer.get().state.list("goods")) {
            String n = e.getAsJsonObject().get("name").getAsString();
            if (shown.toString().contains(n)) {
                name = n;
            }
        }
        item.performClick();
        s.settle();
        s.top(GoodsDetailActivity.class);
        assertTrue(name + " on " + s.texts(), s.texts().contains(name));
    }

    /** The category drop-down lists the home categories; a pick shows that page and closes it. */
    @Test
    public void categoryDropDownPicksAPage() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("iv_pop_category");
        RecyclerView grid = (RecyclerView) s.view("gv_category");
        assertTrue(s.isShown("gv_category"));
        assertEquals(6, grid.getAdapter().getItemCount());
        // The holder at adapter position 2 is clicked. The assertion below expects the home pager
        // to land on item 2, the same index.
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();
        s.settle();
        assertFalse(s.isShown("v_category_list_menu"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) s.view("vp_home_cats")).getCurrentItem());
    }

    /**
     * Pulling to refresh reloads from the stand-in (a goods taken off sale leaves the list); with
     * no network the refresh stops and only the tip shows.
     */
    @Test
    public void refreshReloadsAndOfflineRefreshShowsTip() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        RecyclerView rv = homeList(s);
        scrollToEnd(s, rv);
        assertEquals(bestSeller(), listGoodsIds(rv).get(0));

        String best = bestSeller();
        // The state is edited in place. After the refresh, 21 goods on sale minus this one leaves
        // 20, which fit on a single page.
        ApiServer.get().state.find("goods", "id", best).addProperty("onSale", 0);
        PullToRefreshView refresh = (PullToRefreshView) s.view("pv_refresh");
        refresh.startHeaderRefresh();
        s.settle();
        scrollToEnd(s, rv);
        List<String> ids = listGoodsIds(rv);
        assertFalse(ids.contains(best));
        assertEquals(20, ids.size());

        ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app treats the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The goods is put back on sale before the offline refresh. It staying absent shows the
        // list was not reloaded from the server.
        ApiServer.get().state.find("goods", "id", best).addProperty("onSale", 1);
        refresh.startHeaderRefresh();
        s.settle();
        assertEquals("网络不可用，请检查网络设置", HomeViews.lastToast());
        scrollToEnd(s, rv);
        assertFalse(listGoodsIds(rv).contains(best));
    }

    /** A rebate section refreshed from one goods to two shows the second goods' price too. */
    @Test
    public void rebateSectionShowsTheLabelOfAGoodsThatFillsAnEmptySlot() {
        new Screens();
        HomeRebateGoodsSectionView section = (HomeRebateGoodsSectionView)
                LayoutInflater.from(Screens.app()).inflate(R.layout.layout_home_rebate_goods_section, null);
        HomeRebateGoodsItem first = new HomeRebateGoodsItem();
        first.setGoodsPrice("9.90");
        HomeRebateGoodsItem second = new HomeRebateGoodsItem();
        second.setGoodsPrice("19.90");
        // The first call fills one slot and leaves the second empty. The second call fills that
        // empty slot, whose label must then become visible.
        section.setGoodsList(Collections.singletonList(first));
        section.setGoodsList(Arrays.asList(first, second));
        assertEquals(View.VISIBLE, section.findViewById(R.id.tv_goods_label_2).getVisibility());
    }
}
