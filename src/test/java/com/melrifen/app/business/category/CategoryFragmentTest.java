/*
 * Tests the category tab and the category links. The first test picks a top category from the left
 * list, opens a sub category's goods list, sorts it by price and switches sibling tabs. It reads
 * goods ids from the RecyclerView of the pager's current page. The second test opens screens
 * through AppUrlNavigator links and calls s.settle() before each check, so the started activity is
 * on top when it is checked.
 */
package com.melrifen.app.business.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    private static View root(Screens s) {
        return s.top().getWindow().getDecorView();
    }

    /** The goods list of the pager's current tab. */
    private static RecyclerView goodsList(Screens s) {
        // The list is taken from the ViewPager's current page each time, so after a tab switch the
        // newly shown tab's goods are read rather than those of the previous tab.
        return HomeViews.first(HomeViews.currentPage((androidx.viewpager.widget.ViewPager) s.view("vp_category")), RecyclerView.class);
    }

    /**
     * The category tab lists the stand-in's categories; a top category shows its sub categories;
     * a sub category opens its goods list, which sorts by price and switches between sibling tabs.
     */
    @Test
    public void categoryTabOpensGoodsListWithSortAndTabs() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        // Index 1 of the main tabs is the category tab, whose left list and sub categories the
        // next assertions read.
        HomeViews.clickTab(s, 1);
        assertTrue(s.texts().containsAll(Arrays.asList("食品生鲜", "美妆个护", "家居日用", "母婴用品", "数码家电")));
        assertTrue(s.texts().containsAll(Arrays.asList("休闲零食", "坚果炒货", "水果生鲜", "时令水果")));

        // Limiting the search to the left list means the tap hits the top category there and not a
        // sub category or goods with the same text.
        HomeViews.clickText(s, s.view("lv_category"), "数码家电");
        assertTrue(s.texts().containsAll(Arrays.asList("手机配件", "充电器", "生活电器", "吹风机")));

        HomeViews.clickText(s, s.view("lv_category"), "食品生鲜");
        HomeViews.clickText(s, root(s), "时令水果");
        s.top(CategoryGoodsListActivity.class);
        assertEquals("水果生鲜", HomeViews.text(root(s), "水果生鲜").getText().toString());
        // goodsIds follows the list order, so the default order is 1003 then 1004, and after
        // choosing high to low it is 1004 then 1003.
        assertEquals(Arrays.asList("1003", "1004"), HomeViews.goodsIds(goodsList(s)));

        s.click("v_sort");
        HomeViews.clickText(s, root(s), "价格从高到低");
        assertEquals(Arrays.asList("1004", "1003"), HomeViews.goodsIds(goodsList(s)));

        // The sibling tab holds a single goods, 1005, which shows that the tab switch loaded a
        // different category.
        HomeViews.clickText(s, s.view("tab_indicator"), "海鲜水产");
        assertEquals(Arrays.asList("1005"), HomeViews.goodsIds(goodsList(s)));
    }

    /**
     * The links the app follows open the category page (/goods/categoryPage) and a goods list
     * (/category/list); a link with no category closes the list at once.
     */
    @Test
    public void categoryLinksOpenTheirScreens() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        AppUrlNavigator.openUrl(s.top(), "jxsg://jxsg.mobile/goods/categoryPage");
        s.settle();
        s.top(CategoryActivity.class);
        assertTrue(s.texts().containsAll(Arrays.asList("食品生鲜", "坚果炒货")));
        s.back();

        // parentId and catId pick the top category and the selected tab, and that tab's list holds
        // only goods 1007.
        AppUrlNavigator.openUrl(s.top(), "jxsg://jxsg.mobile/category/list?parentId=201&catId=20102");
        s.settle();
        s.top(CategoryGoodsListActivity.class);
        assertEquals(Arrays.asList("1007"), HomeViews.goodsIds(goodsList(s)));
        s.back();

        AppUrlNavigator.openUrl(s.top(), "jxsg://jxsg.mobile/category/list");
        s.settle();
        // A list link with no category ids closes the goods list at once, so whatever is left on
        // top is not that activity.
        assertFalse(s.top() instanceof CategoryGoodsListActivity);
    }
}
