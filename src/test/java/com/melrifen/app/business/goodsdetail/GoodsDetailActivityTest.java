/*
 * Robolectric tests of GoodsDetailActivity that drive the page through a Screens instance and
 * check both what it shows and what its actions change in the stub ApiServer state. openGoods
 * starts JumpActivity with a goods link and returns the GoodsDetailActivity it leads to.
 * assertShows matches shown texts exactly, assertContains matches them by substring, and findRow
 * looks up stored rows. Each test builds its own Screens, and tests that need a user call login
 * before opening the page. A second Screens inside one test starts over after the guest case. Taps
 * whose result comes later are followed by settle before the toast or the top activity is checked.
 */
package com.melrifen.app.business.goodsdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.shop.ShopActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.api.ApiServer;

/**
 * The goods page as the app opens it from a goods link (jxsg://jxsg.mobile/goods/detail, followed
 * by JumpActivity): what it shows from the stand-in, and each of its actions.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

    static GoodsDetailActivity openGoods(Screens s, String goodsId) {
        // The page is opened the way a goods link opens it, through JumpActivity, not by starting
        // GoodsDetailActivity directly.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/detail?goodsId=" + goodsId));
        return s.top(GoodsDetailActivity.class);
    }

    static void assertShows(List<String> texts, String... expected) {
        for (String e : expected) {
            // Exact match: a shown text with extra characters around the expected one fails here.
            // Use assertContains in that case.
            assertTrue(e + " not in " + texts, texts.contains(e));
        }
    }

    /** Each expected text is part of a shown text (names carry a tag, e.g. "自营 " before them). */
    static void assertContains(List<String> texts, String... expected) {
        for (String e : expected) {
            // Substring match: "鲜果" passes if any shown text contains it.
            assertTrue(e + " not in " + texts, texts.stream().anyMatch(t -> t.contains(e)));
        }
    }

    /** Taps the text on the top window (a showing dialog, else the activity): its nearest clickable view. */
    static void clickText(Screens s, String text) {
        s.clickText(text);
    }

    /**
     * Returns the first row in the named list whose fields equal every given field and value pair,
     * or null if no row matches. fieldsAndValues is read two at a time, so it must hold an even
     * count. For example, ("collections", "userId", "1002", "goodsId", "1001") checks index 0
     * against 1 and index 2 against 3.
     */
    static JsonObject findRow(String list, String... fieldsAndValues) {
        for (JsonElement e : ApiServer.get().state.list(list)) {
            JsonObject o = e.getAsJsonObject();
            boolean match = true;
            for (int i = 0; i < fieldsAndValues.length; i += 2) {
                JsonElement f = o.get(fieldsAndValues[i]);
                // &= keeps the result false once any pair fails. A missing field or a JSON null
                // fails the pair. getAsString lets a stored number 1002 match the string "1002".
                match &= f != null && !f.isJsonNull() && f.getAsString().equals(fieldsAndValues[i + 1]);
            }
            if (match) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void goodsLinkOpensThePageWithGalleryPricesSpecsAndComments() {
        Screens s = new Screens();
        openGoods(s, "1004");
        List<String> texts = s.texts();
        assertShows(texts, "商品", "评价", "智利进口车厘子 JJ级 2斤装", "¥149.00", "¥199.00", "已售1430件",
                "四川成都", "评价(2)", "车厘子个头很大，颜色深红，冰镇后更好吃！", "鲜果时光专营店",
                "品牌", "鲜果时光", "时令水果热销榜第2名", "加入购物车", "立即购买");
        // The gallery pages: the goods video's cover first, then the three pictures.
        ViewPager gallery = (ViewPager) s.view("vf_ad");
        // Four pages: the video cover plus three pictures.
        assertEquals(4, gallery.getAdapter().getCount());
        // The only spec of this goods is chosen by itself.
        assertShows(texts, "已选", "2斤装 x1");
    }

    @Test
    public void aGoodsTheShopDoesNotHoldShowsItIsGoneWithoutTabsOrShare() {
        Screens s = new Screens();
        openGoods(s, "9999");
        assertShows(s.texts(), "商品不存在");
        assertFalse(s.isShown("iv_action_share"));
        assertFalse(s.isShown("tab_indicator"));
    }

    @Test
    public void collectAsksAGuestToLogInAndTogglesTheUsersCollection() {
        Screens s = new Screens();
        openGoods(s, "1001");
        s.click("v_goods_detail_collect");
        // A guest's tap opens the login screen instead of collecting.
        s.top(LoginActivity.class);

        // A fresh Screens so that the signed-in run starts separately from the guest run.
        s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        s.click("v_goods_detail_collect");
        assertEquals("收藏成功", Screens.toast());
        // The test expects this login's collection row to carry userId 1002.
        assertNotNull(findRow("collections", "userId", "1002", "goodsId", "1001"));
        s.click("v_goods_detail_collect");
        // A second tap removes the same row.
        assertTrue(findRow("collections", "userId", "1002", "goodsId", "1001") == null);
    }

    @Test
    public void shareOffersTheChannelsAndAnswersTheShareStandIn() {
        Screens s = new Screens();
        openGoods(s, "1001");
        // Goods shares are credited to the user: a guest is asked to log in first.
        s.click("iv_action_share");
        s.top(LoginActivity.class);

        s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        s.click("iv_action_share");
        assertShows(s.texts(), "微博", "商品海报", "复制链接", "取消");
        // The platforms are not installed here: a share is reported as cancelled.
        AdapterView<?> grid = (AdapterView<?>) s.view("share_dialog_gridview");
        // Item 0 is tapped. The stub platforms are not installed, so the share reports that it was
        // cancelled.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        s.settle();
        assertEquals("分享已取消", Screens.toast());
        // Copying the link puts the goods' share address on the clipboard.
        s.click("iv_action_share");
        grid = (AdapterView<?>) s.view("share_dialog_gridview");
        // The dialog is reopened and the item at position 2 is tapped, which the test treats as
        // copy link.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        s.settle();
        assertEquals("复制成功", Screens.toast());
        ClipboardManager clipboard = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must contain the goods id 1001. The message shows the whole clip if it
        // does not.
        assertTrue(String.valueOf(clipboard.getPrimaryClip()), clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("1001"));
    }

    @Test
    public void commentsLinkOpensTheCommentsTabAndItsTagsFilter() {
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/comments?goodsId=1001"));
        s.top(GoodsDetailActivity.class);
        // The comment section's "more" tap (and the tab) turns to the comments page.
        ((ViewPager) s.view("vp_detail")).setCurrentItem(1);
        s.settle();
        assertShows(s.texts(), "全部(3)", "有图/视频(2)", "好评(2)", "中差评(1)", "味道还行，就是有一两袋葡萄干偏少。");
        // Each tag filters the list: a tag's matching comment is shown and the other tag's comment
        // is not.
        clickText(s, "中差评(1)");
        List<String> texts = s.texts();
        assertShows(texts, "味道还行，就是有一两袋葡萄干偏少。");
        assertFalse(texts.contains("大包装更划算，小袋子方便带去公司，孩子也爱吃。"));
        clickText(s, "好评(2)");
        texts = s.texts();
        assertShows(texts, "大包装更划算，小袋子方便带去公司，孩子也爱吃。");
        assertFalse(texts.contains("味道还行，就是有一两袋葡萄干偏少。"));
    }

    @Test
    public void commentsLinkTurnsToTheCommentsPage() {
        Screens s = new Screens();
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/comments?goodsId=1001"));
        s.top(GoodsDetailActivity.class);
        s.settle();
        // The comments link alone lands on page 1, without any setCurrentItem call.
        assertEquals(1, ((ViewPager) s.view("vp_detail")).getCurrentItem());
        assertShows(s.texts(), "全部(3)");
    }

    @Test
    public void aBuyerLikesACommentAndTakesTheLikeBack() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1001");
        ((ViewPager) s.view("vp_detail")).setCurrentItem(1);
        s.settle();
        // Liking checks the view and sets its count to 1.
        s.click("v_like");
        CheckedTextView like = (CheckedTextView) s.view("tv_like");
        assertTrue(like.isChecked());
        assertEquals("1", like.getText().toString());
        JsonObject comment = null;
        for (JsonElement e : ApiServer.get().state.list("goodsComments")) {
            // Finds the comment whose likedBy is exactly [1002]. If several match, the last one
            // wins.
            if (String.valueOf(e.getAsJsonObject().get("likedBy")).equals("[1002]")) {
                comment = e.getAsJsonObject();
            }
        }
        assertNotNull(comment);
        s.click("v_like");
        assertEquals("0", ((CheckedTextView) s.view("tv_like")).getText().toString());
        // comment is the same JsonObject held in the server state, so taking the like back shows
        // up here as an empty list.
        assertEquals("[]", comment.get("likedBy").toString());
    }

    @Test
    public void aBuyerWithoutAnAddressTapsSendToToChooseOne() {
        Screens s = new Screens();
        s.login("13800000003", "hello888");
        openGoods(s, "1004");
        // This user has no address, so the page shows the goods' ship-from place with the send-to
        // label.
        assertShows(s.texts(), "发货", "四川成都", "送至");
        s.click("v_shipping_to");
        s.top(ShipAddressListActivity.class);
    }

    @Test
    public void shopButtonAndMenuOpenTheShopAndTheCollection() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openGoods(s, "1004");
        s.click("v_goods_detail_shop");
        s.top(ShopActivity.class);
        assertShows(s.texts(), "鲜果时光专营店");
        s.back();

        s.top(GoodsDetailActivity.class);
        s.click("iv_goods_menu");
        // The menu is a PopupWindow, so it is reached through the application shadow instead of
        // the activity's view tree.
        PopupWindow menu = shadowOf(Screens.app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The item is found inside the popup's content view, because it is not part of the
        // activity layout.
        menu.getContentView().findViewById(com.melrifen.app.R.id.tv_collect).performClick();
        s.settle();
        s.top(MyCollectActivity.class);
        assertContains(s.texts(), "补水保湿面膜 25片装", "全棉床上四件套 简约纯色");
        s.back();

        // 联系客服: the shop's chat, a page of the app's own web host.
        s.click("iv_goods_menu");
        // The menu is reopened, because the previous tap on 收藏 left the page for the collection
        // screen.
        shadowOf(Screens.app()).getLatestPopupWindow().getContentView()
                .findViewById(com.melrifen.app.R.id.tv_customer).performClick();
        s.settle();
        s.top(WebViewerActivity.class);
    }
}
