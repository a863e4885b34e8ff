/*
 * Starts MallActivity directly by intent after a login through Screens, and checks its goods list
 * for two different users. The first user has recommended goods, and tapping one opens its detail
 * page. The second user has none and sees the empty-list tip instead.
 */
package com.melrifen.app.business.shopinfo;

import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's goods page, which nothing in the app opens (its link opens ShopInfoActivity): started directly. */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    @Test
    public void theShopsGoodsShowAndOpenTheirDetail() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        s.start(MallActivity.newIntent(Screens.app()));
        assertTrue(s.shows("智利进口车厘子 JJ级 2斤装") && s.shows("补水保湿面膜 25片装"));
        s.clickText("补水保湿面膜 25片装");
        s.top(GoodsDetailActivity.class);
    }

    @Test
    public void aShopWithoutGoodsShowsItsTips() {
        Screens s = new Screens();
        // This user has no recommended goods in the ApiServer state, so the tip is what the page
        // shows.
        s.login("13800000003", "hello888");
        s.start(MallActivity.newIntent(Screens.app()));
        assertTrue(s.shows("你的云店还没有推荐商品，去选品中心挑几件吧"));
    }
}
