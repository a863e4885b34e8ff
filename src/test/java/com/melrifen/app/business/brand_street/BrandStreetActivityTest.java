/*
 * Starts BrandStreetActivity directly and checks the sections it builds from ApiServer's data.
 * These are the brand entrances, the two brand tabs that show one panel at a time, the banner and
 * headline sections, and where each tap leads. The view holders attached as tags on item views
 * supply the expected goods id and banner link, so the assertions follow the data rather than
 * fixed values. The last test trims ApiServer's lists before opening, so the screen is built from
 * the trimmed data.
 */
package com.melrifen.app.business.brand_street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melrifen.app.business.brandmuseum.BrandMuseumActivity;
import com.melrifen.app.business.brandmuseum.BrandMuseumGoodsListActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.adapter.AdBannerAdapter;
import com.melrifen.app.business.home.adapter.GoodsAdapter;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.api.ApiServer;

/**
 * The brand street page (common/index, position 3): its sections from the stand-in, the two brand
 * tabs, and where its goods, brands and links lead.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandStreetActivityTest {

    // Nothing in the app opens this screen (no caller, no deep link): started directly.
    private static void open(Screens s) {
        s.start(new Intent(Screens.app(), BrandStreetActivity.class));
        s.top(BrandStreetActivity.class);
    }

    @Test
    public void showsTheBrandStreetAndOpensAGoods() {
        Screens s = new Screens();
        open(s);
        List<String> texts = s.texts();
        // brand entrances, the two brand tabs as the stand-in names them, the recommendations
        assertTrue(texts.toString(), texts.contains("水漾"));
        assertTrue(texts.toString(), texts.contains("精选品牌"));
        assertTrue(texts.toString(), texts.contains("大牌好货"));
        assertTrue(texts.toString(), texts.contains("品牌推荐"));
        // The 精选品牌 panel shows first and the 大牌好货 panel starts hidden.
        assertTrue(s.isShown("v_brand_street_choiceness"));
        assertFalse(s.isShown("v_brand_street_big"));

        // The tag of v_bottom_detail is its GoodsAdapter.ViewHolder; its goods id is the one the
        // goods page must receive, whatever the data holds.
        GoodsAdapter.ViewHolder goods = (GoodsAdapter.ViewHolder) s.view("v_bottom_detail").getTag();
        s.click("v_bottom_detail");
        assertEquals(goods.goodsInfo.getGoodsId(), s.top(GoodsDetailActivity.class).goodsId);
    }

    @Test
    public void tabsSwitchAndLinksOpenTheirScreens() {
        Screens s = new Screens();
        open(s);
        // Each tab click shows its own panel and hides the other, and clicking back restores the
        // starting state.
        s.click("tv_brand_street_big");
        assertTrue(s.isShown("v_brand_street_big"));
        assertFalse(s.isShown("v_brand_street_choiceness"));
        s.click("tv_brand_street_choiceness");
        assertTrue(s.isShown("v_brand_street_choiceness"));
        assertFalse(s.isShown("v_brand_street_big"));

        // a banner opens its link (the first banner of the flow links to brand 3's goods)
        View banner = s.view("iv_ad_image");
        assertEquals("jxsg://jxsg.mobile/brandshop/goods?brandId=3", ((AdBannerAdapter.ViewHolder) banner.getTag()).banner.getAdLink());
        // performClick followed by settle runs the banner's own click handler and lets the started
        // activity come up.
        banner.performClick();
        s.settle();
        s.top(BrandMuseumGoodsListActivity.class);
        s.back();

        // a group of several brands links to the brand hall, "see more" to the first brand's goods
        s.click("iv_big_img");
        // Back after each screen, so the next click finds the brand street's views again.
        s.top(BrandMuseumActivity.class);
        s.back();
        s.click("tv_see_more");
        s.top(BrandMuseumGoodsListActivity.class);
        s.back();

        // a brand entrance opens that brand's goods
        GridView entrances = (GridView) s.view("gv_brand_entrance");
        // performItemClick at position 0 goes through the grid's item listener as a tap on the
        // first entrance would; the id argument is not checked here.
        entrances.performItemClick(entrances.getChildAt(0), 0, 0);
        s.settle();
        s.top(BrandMuseumGoodsListActivity.class);
    }

    @Test
    public void sectionsWithoutDataStayHidden() {
        Screens s = new Screens();
        // no headlines and no brand street banners in the stand-in
        clear(ApiServer.get().state.list("headlines"));
        JsonArray banners = ApiServer.get().state.list("banners");
        // Walks backwards so a removal does not shift the items still to visit; only banners whose
        // position is brand_street are removed, and all others stay.
        for (int i = banners.size() - 1; i >= 0; i--) {
            JsonObject b = banners.get(i).getAsJsonObject();
            if (b.has("position") && "brand_street".equals(b.get("position").getAsString())) {
                banners.remove(i);
            }
        }
        open(s);
        // With no data, the headline and banner containers stay hidden while the brand entrances
        // and the default panel still show.
        assertFalse(s.isShown("v_jx_toutiao"));
        assertFalse(s.isShown("v_ad_container"));
        assertTrue(s.isShown("gv_brand_entrance"));
        assertTrue(s.isShown("v_brand_street_choiceness"));
    }

    /**
     * Removes from the front until the list is empty, keeping the same JsonArray object that
     * state.list returned.
     */
    private static void clear(JsonArray list) {
        while (list.size() > 0) {
            list.remove(0);
        }
    }
}
