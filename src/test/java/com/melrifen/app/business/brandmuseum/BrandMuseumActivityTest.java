/*
 * A Robolectric test that walks the brand museum from the main screen: the home entrance opens the
 * brand list, a brand opens its goods, the price header reorders them, and a goods row opens its
 * detail. Each step finds views by id name or by visible text through the HomeViews helpers,
 * always under the window of the activity now on top. s.top(Class) confirms which screen is on top
 * before its views are read.
 */
package com.melrifen.app.business.brandmuseum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrandMuseumActivityTest {

    /**
     * Searching the decor view of whatever activity is on top means lookups after a navigation
     * reach the new screen, not the one that was tapped.
     */
    private static View root(Screens s) {
        return s.top().getWindow().getDecorView();
    }

    /**
     * The returned list keeps the order of the views, so assertEquals on it checks the sort order
     * as well as the contents.
     */
    private static List<String> textsOf(Screens s, String idName) {
        return HomeViews.textsOf(root(s), idName);
    }

    /**
     * The home entrance "品牌街" opens the brand museum with the stand-in's brands; a brand opens
     * its goods, which sort by price both ways; a goods opens its detail.
     */
    @Test
    public void brandStreetEntranceOpensBrandsAndTheirGoods() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        HomeViews.clickText(s, root(s), "品牌街");
        s.top(BrandMuseumActivity.class);
        assertTrue(textsOf(s, "tv_brand_name").containsAll(Arrays.asList("水漾", "柔贝", "洁齿", "果仁坊")));

        HomeViews.clickText(s, root(s), "水漾");
        s.top(BrandMuseumGoodsListActivity.class);
        assertEquals("水漾", ((TextView) s.view("tv_title")).getText().toString());
        assertEquals(Arrays.asList("玻尿酸补水保湿面霜 50g", "补水保湿面膜 25片装"), textsOf(s, "tv_goods_name"));

        // The first tap reverses the default order of the two goods and the second tap restores
        // it, so both directions of the price sort are seen.
        s.click("v_result_price");
        assertEquals(Arrays.asList("补水保湿面膜 25片装", "玻尿酸补水保湿面霜 50g"), textsOf(s, "tv_goods_name"));
        s.click("v_result_price");
        assertEquals(Arrays.asList("玻尿酸补水保湿面霜 50g", "补水保湿面膜 25片装"), textsOf(s, "tv_goods_name"));

        HomeViews.clickText(s, root(s), "补水保湿面膜 25片装");
        s.top(GoodsDetailActivity.class);
        assertTrue(s.texts().contains("补水保湿面膜 25片装"));
    }
}
