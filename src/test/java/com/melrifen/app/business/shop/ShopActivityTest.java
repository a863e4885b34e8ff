/*
 * Drives the shop screen through Screens. Each test opens the screen by sending a store link with
 * a store id to JumpActivity. The tests then check the shop's head texts, the price order of the
 * goods list, the category popup's filter, the error view's retry and where the bottom buttons
 * lead. openShop and prices are the shared steps, and each test starts from a new Screens. One
 * test changes a shop record in the ApiServer state in place and later puts it back, so the order
 * of that change, the open and the restore matters.
 */
package com.melrifen.app.business.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.api.ApiServer;

/**
 * The shop page as the app opens it from a shop link (jxsg://jxsg.mobile/store/index): its head,
 * its goods and their sorting and category filter, and where its buttons lead.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Goes through JumpActivity rather than starting ShopActivity directly, so the link's routing
     * is exercised too. The call to top then checks that ShopActivity ended up as the top screen.
     */
    private static void openShop(Screens s, String storeId) {
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/store/index?storeId=" + storeId));
        s.top(ShopActivity.class);
    }

    /** The prices of the goods rows the list shows, top down. */
    private static List<String> prices(Screens s) {
        // Only the rows laid out right now are read, so the result covers what is on screen and
        // not the whole adapter. Children without a price view, such as other row kinds, are
        // skipped by the null check below.
        RecyclerView list = (RecyclerView) s.view("rv_list");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView price = list.getChildAt(i).findViewById(R.id.tv_goods_price);
            if (price != null) {
                out.add(price.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void shopLinkShowsTheShopAndSortsItsGoodsByPriceBothWays() {
        Screens s = new Screens();
        openShop(s, "3");
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("优品家居生活馆"));
        assertTrue(texts.toString(), texts.contains("全场包邮 · 七天无理由退换"));
        // The first tap on price sorts from low to high, the second from high to low.
        s.click("v_shop_sort_price");
        // prices(s) is read again for each check, so each assertion sees the list as it is after
        // the sort has settled.
        assertEquals("¥59.00", prices(s).get(0));
        assertEquals("¥118.00", prices(s).get(1));
        s.click("v_shop_sort_price");
        // The second tap reverses the order, so the dearest of the rows shown leads. Comparing
        // only the first two rows keeps the check within what is laid out.
        assertEquals("¥279.00", prices(s).get(0));
        assertEquals("¥179.00", prices(s).get(1));
    }

    @Test
    public void categoryMenuFiltersTheGoodsAndAGoodsOpensItsPage() {
        Screens s = new Screens();
        openShop(s, "2");
        s.click("v_bottom_category");
        // The category menu is a PopupWindow outside the activity's view tree, so it is found as
        // the application shadow's latest popup.
        PopupWindow menu = shadowOf(Screens.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        RecyclerView categories = menu.getContentView().findViewById(R.id.rv_category);
        List<String> names = new ArrayList<>();
        // Names are read from the laid-out rows in order, and shop 2 offers exactly two
        // categories, so the list must match them in that order.
        for (int i = 0; i < categories.getChildCount(); i++) {
            names.add(((TextView) categories.getChildAt(i).findViewById(R.id.tv_category_menu_name)).getText().toString());
        }
        assertEquals(Arrays.asList("时令水果", "海鲜水产"), names);
        // A category reloads the list with its goods only.
        categories.getChildAt(1).findViewById(R.id.tv_category_menu_name).performClick();
        // settle lets the reload request and the list update finish before the popup state and the
        // texts are checked.
        s.settle();
        assertFalse(menu.isShowing());
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("自营 大连鲜活扇贝 2.5kg 顺丰冷链"));
        // The cherries belong to the other category, so their absence shows that the list was
        // filtered and not merely extended.
        assertFalse(texts.toString(), texts.contains("自营 智利进口车厘子 JJ级 2斤装"));

        RecyclerView list = (RecyclerView) s.view("rv_list");
        // After filtering, the first row is a goods row, and clicking it must leave
        // GoodsDetailActivity on top.
        list.getChildAt(0).performClick();
        s.settle();
        s.top(GoodsDetailActivity.class);
    }

    @Test
    public void aShopThatFailedToLoadShowsTheErrorAndRetryLoadsTheWholeShop() {
        Screens s = new Screens();
        // While the shop cannot be found, its home request fails.
        JsonObject shop = ApiServer.get().state.find("shops", "id", 3);
        // The original id element is kept so that the record can be put back exactly once the
        // failed open has been seen.
        JsonElement id = shop.get("id");
        // No shop has id 999, so the home request for store 3 fails and the error view with its
        // refresh button shows.
        shop.addProperty("id", 999);
        openShop(s, "3");
        assertTrue(s.describe(), s.isShown("default_data_load_error_refresh"));

        // The id is restored before the retry so that the refresh's requests succeed. The checks
        // after it need both the name and the notice, which shows that the whole head is reloaded
        // and not just the goods.
        shop.add("id", id);
        s.click("default_data_load_error_refresh");
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("优品家居生活馆"));
        assertTrue(texts.toString(), texts.contains("全场包邮 · 七天无理由退换"));
    }

    @Test
    public void customerServiceAsksAGuestToLogIn() {
        Screens s = new Screens();
        // No login happens in this test, so the user is a guest when customer service is tapped.
        openShop(s, "1");
        s.click("v_bottom_customer_service");
        s.top(LoginActivity.class);
    }
}
