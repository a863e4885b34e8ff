/*
 * Two tests of the user's own materials. The first reaches them from main tab 2 and checks the
 * review status and the delete confirmation against ApiServer's materials list. The second opens
 * them by link and walks through publishing. Publish is pressed with each required part missing in
 * turn, and the named error toast must follow each time. Pictures come from pickPictures answering
 * the picker, and the goods come from GoodsListActivity. The published record is then read back
 * from ApiServer.
 */
package com.melrifen.app.business.material;

import static com.melrifen.app.business.material.ContentViews.clickText;
import static com.melrifen.app.business.material.ContentViews.item;
import static com.melrifen.app.business.material.ContentViews.record;
import static com.melrifen.app.business.material.ContentViews.tapIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.material.activity.MaterialPublishActivity;
import com.melrifen.app.business.material.activity.MyMaterialActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The material circle as the shop tab opens it: the user's own materials, deleting, publishing. */
@RunWith(RobolectricTestRunner.class)
public class MaterialTest {

    @Test
    public void shopTabOpensMyMaterialsWhichListsAndDeletes() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // Tab index 2 of MainActivity holds the entry to the material center.
        ContentViews.mainTab(s, 2);
        clickText(s, "素材中心");
        s.top(MyMaterialActivity.class);
        // Both of the user's own materials show, each with its review status.
        assertEquals("审核中", ContentViews.textIn(item(s, "rv_material", "全棉床上四件套 简约纯色"), "tv_status"));
        assertNotNull(item(s, "rv_material", "每日坚果混合装 750g（30袋）"));

        // Deleting asks first; the delete button takes it out of the stand-in.
        tapIn(s, item(s, "rv_material", "全棉床上四件套 简约纯色"), "v_handle_right");
        assertTrue(s.texts().contains("确定删除这条素材吗？"));
        s.click("tv_cancel");
        assertNull(record("materials", "commentId", 2006));
        assertEquals("删除成功", Screens.toast());
    }

    @Test
    public void publishNamesWhatIsMissingAndTakesPicturesAndGoods() throws Exception {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/shop/mymaterial");
        s.click("tv_publish_material");
        s.top(MaterialPublishActivity.class);

        // Each missing part is named in turn: the text (blank counts as none), the pictures, the goods.
        clickText(s, "发布");
        assertEquals("请输入素材内容", Screens.toast());
        // A content of only spaces must be rejected with the same toast as empty content.
        s.type("et_content", "   ");
        clickText(s, "发布");
        assertEquals("请输入素材内容", Screens.toast());
        s.type("et_content", "果冻橙真的很甜，推荐给大家");
        // The counter shows characters typed out of 500: the content has 13 characters.
        assertEquals("13/500", ((android.widget.TextView) s.view("tv_content_count")).getText().toString());
        clickText(s, "发布");
        assertEquals("请添加图片或视频", Screens.toast());

        // The add-picture cell is not clickable itself, so clickUp clicks its clickable parent,
        // which opens the picker.
        ContentViews.clickUp(s, "iv_item_add_pic");
        s.top(com.luck.picture.lib.PictureSelectorActivity.class);
        ContentViews.pickPictures(s, 2);
        s.top(MaterialPublishActivity.class);
        // Two picked pictures out of a limit of 9.
        assertEquals("2/9", ((android.widget.TextView) s.view("tv_img_number")).getText().toString());
        clickText(s, "发布");
        assertEquals("请添加关联商品", Screens.toast());

        // The goods come from the user's bought goods.
        s.click("tv_add_goods");
        s.top(com.melrifen.app.business.material.activity.GoodsListActivity.class);
        // The goods row text carries a label before the goods name, and the chosen goods name then
        // shows on the publish page.
        clickText(s, "自营 四川爱媛38号果冻橙 新鲜当季");
        s.top(MaterialPublishActivity.class);
        assertEquals("四川爱媛38号果冻橙 新鲜当季", ((android.widget.TextView) s.view("tv_goods_name")).getText().toString());

        // Published: it goes to the stand-in for review with its two pictures and the goods, and
        // the user's own list shows it first.
        clickText(s, "发布");
        s.top(MyMaterialActivity.class);
        com.google.gson.JsonObject published = record("materials", "content", "果冻橙真的很甜，推荐给大家");
        assertNotNull(published);
        // userId must be the logged-in user and goodsId the chosen goods; checkStatus "1" is the
        // status the list shows as in review.
        assertEquals(1001, published.get("userId").getAsInt());
        assertEquals(1003, published.get("goodsId").getAsInt());
        assertEquals("1", published.get("checkStatus").getAsString());
        // Both picked pictures must reach the record's images array.
        assertEquals(2, published.getAsJsonArray("images").size());
        assertEquals("审核中", ContentViews.textIn(item(s, "rv_material", "果冻橙真的很甜，推荐给大家"), "tv_status"));
    }
}
