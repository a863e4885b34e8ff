/*
 * One walk through the material circle as a logged-in user reaches it from the promotion page. The
 * user collects a material and sees its count rise and their id recorded in ApiServer's materials
 * list. The user then opens forwarding, which offers three pictures and reports that WeChat is
 * missing. Last come a search by a hot keyword and a search for a word that finds nothing. Each
 * step checks both the screen texts and, where the app writes data, the server record.
 */
package com.melrifen.app.business.material;

import static com.melrifen.app.business.material.ContentViews.clickText;
import static com.melrifen.app.business.material.ContentViews.item;
import static com.melrifen.app.business.material.ContentViews.record;
import static com.melrifen.app.business.material.ContentViews.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The material circle as the promotion page opens it: collecting, forwarding, searching. */
@RunWith(RobolectricTestRunner.class)
public class MaterialCircleTest {

    @Test
    public void circleFromThePromotionPageCollectsAndSearches() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/shop/extend");
        clickText(s, "朋友圈素材");
        s.top(com.melrifen.app.business.material.activity.MaterialActivity.class);
        // The first tab of the circle holds the platform's hot materials.
        assertNotNull(item(s, "rv_material", "真无线蓝牙耳机 降噪长续航"));
        android.view.View orange = item(s, "rv_material", "四川爱媛38号果冻橙 新鲜当季");
        // Before collecting, the left handle shows a count of 1; after the tap it must show 2.
        assertEquals("1", ContentViews.textIn(orange, "tv_handle_left"));

        // Collecting counts the user in; the count follows.
        tapIn(s, orange, "v_handle_left");
        assertEquals("收藏成功", Screens.toast());
        // Record 2001 is the orange material; its collectedBy JSON text must now hold the
        // logged-in user's id 1001.
        assertTrue(record("materials", "commentId", 2001).get("collectedBy").toString().contains("1001"));
        // The row is looked up again rather than reusing orange, because the list may have rebound
        // its rows after the change.
        assertEquals("2", ContentViews.textIn(item(s, "rv_material", "四川爱媛38号果冻橙 新鲜当季"), "tv_handle_left"));

        // Forwarding offers its three pictures to share; WeChat is not on this phone.
        tapIn(s, item(s, "rv_material", "四川爱媛38号果冻橙 新鲜当季"), "v_handle_right");
        s.top(com.melrifen.app.business.material.activity.ShareMaterialImagesActivity.class);
        android.view.ViewGroup images = (android.view.ViewGroup) s.view("erv_images");
        int pictures = 0;
        for (int i = 0; i < images.getChildCount(); i++) {
            // Only children that hold an iv_image view are counted, so other child views in the
            // grid are not counted as pictures.
            pictures += images.getChildAt(i).findViewById(com.melrifen.app.R.id.iv_image) != null ? 1 : 0;
        }
        assertEquals(3, pictures);
        s.click("v_wechat");
        assertEquals("您还没有安装微信", Screens.toast());
        s.back();

        // The search offers the hot keywords; one of them finds its material.
        s.click("iv_question");
        s.top(com.melrifen.app.business.material.activity.MaterialSearchActivity.class);
        assertTrue(s.texts().containsAll(java.util.Arrays.asList("坚果", "车厘子", "面膜")));
        clickText(s, "车厘子");
        s.top(com.melrifen.app.business.material.activity.MaterialSearchResultActivity.class);
        assertNotNull(item(s, "rv_list", "智利进口车厘子 JJ级 2斤装"));
        // The orange material must not be among the result texts; the texts are also the failure
        // message.
        assertTrue(s.texts().toString(), !s.texts().contains("四川爱媛38号果冻橙 新鲜当季"));
        // A word no material holds shows the empty page.
        ContentViews.search(s, "et_search", "榴莲");
        assertTrue(s.texts().contains("暂无数据"));
    }
}
