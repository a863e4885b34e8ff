/*
 * Drives the seckill screens end to end: each test opens a deep link through JumpActivity with its
 * own Screens helper, reads the visible texts, taps views by text or id, and then checks which
 * activity is on top, which toast appeared and what the ApiServer state holds. Guest cases run
 * first. A second Screens then logs a user in before the same link is opened, so each test sees
 * both paths. The helpers climb the view tree from a matched text to the clickable view or row
 * that a tap must reach. The last test checks the pager adapter alone inside a bare
 * FragmentActivity.
 */
package com.melrifen.app.business.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.groupbuy.adapter.SeckillFragmentAdapter;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.api.ApiServer;

/**
 * The seckill screen as the app opens it from its links (jxsg://jxsg.mobile/seckill/daily and
 * /seckill/brand, followed by JumpActivity): the day's sessions with their goods, and the brand
 * sales with their goods lists (BrandSeckillDetailActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyActivityTest {

    /**
     * Puts the app's scheme and host in front of the path and starts the jump activity with it. It
     * then expects GroupBuyActivity on top, so every caller begins on that screen.
     */
    private static void openLink(Screens s, String path) {
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile" + path));
        s.top(GroupBuyActivity.class);
    }

    /** Taps the shown text on the top activity: its nearest clickable view. */
    static void clickText(Screens s, String text) {
        // The match is often a plain label. The label itself has no listener, so the tap has to go
        // to an ancestor.
        View v = Screens.withText(s.top().getWindow().getDecorView(), text);
        assertNotNull("no " + text, v);
        // Walks up the parents until one is clickable. That finds the row or button that owns the
        // handler, so the tap reaches what a finger would.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        s.settle();
    }

    /** The cart button of the first coming goods of the shown session. */
    private static void tapComingCart(Screens s) {
        // Only the goods name can be found by text. The cart icon is not inside the name label but
        // in the row around it.
        View name = Screens.withText(s.top().getWindow().getDecorView(), "20W快充充电器套装");
        assertNotNull(name);
        View row = name;
        // Climbs until the view is exactly a HomeSeckillComingItemView. The loop depends on the
        // name lying inside such a row.
        while (row.getClass() != com.melrifen.app.business.home.model.HomeSeckillComingItemView.class) {
            row = (View) row.getParent();
        }
        row.findViewById(com.melrifen.app.R.id.iv_cart).performClick();
        s.settle();
    }

    /**
     * Returns the first cart row whose user id and goods id both match, comparing them as strings.
     * It returns null when there is none, which lets callers tell an empty cart from a filled one.
     */
    private static JsonObject cartRow(String userId, String goodsId) {
        for (JsonElement e : ApiServer.get().state.list("carts")) {
            JsonObject o = e.getAsJsonObject();
            if (userId.equals(o.get("userId").getAsString()) && goodsId.equals(o.get("goodsId").getAsString())) {
                return o;
            }
        }
        return null;
    }

    @Test
    public void dailyLinkShowsTheSessionsAndTheRunningOnesGoodsOpenTheirPage() {
        Screens s = new Screens();
        openLink(s, "/seckill/daily");
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("每日秒杀"));
        // The sessions show as pairs of start time and status: one that ended yesterday, one
        // running, one coming and one tomorrow.
        for (String t : new String[]{"昨日20:00", "已结束", "08:00", "抢购中", "12:00", "即将开始", "明日10:00"}) {
            assertTrue(t + " not in " + texts, texts.contains(t));
        }
        assertTrue(texts.toString(), texts.contains("每日坚果混合装 750g（30袋）"));
        assertTrue(texts.toString(), texts.contains("拼团价：¥79.00"));
        // Tapping the running goods' grab label opens its detail page, which must show the same
        // goods name.
        clickText(s, "疯抢中");
        s.top(GoodsDetailActivity.class);
        assertTrue(s.texts().contains("每日坚果混合装 750g（30袋）"));
    }

    @Test
    public void aComingSessionsCartButtonAsksAGuestToLogInAndFillsAUsersCart() {
        Screens s = new Screens();
        openLink(s, "/seckill/daily");
        // Switching to the coming session replaces the buy buttons with a start notice and a
        // remind button.
        clickText(s, "12:00");
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("12 : 00 准时开抢"));
        assertTrue(texts.toString(), texts.contains("提醒我"));
        // A guest who taps the cart button is sent to login instead of getting a cart row.
        tapComingCart(s);
        s.top(LoginActivity.class);

        // A new Screens starts over, with the user logged in before the link opens.
        s = new Screens();
        s.login("13800000002", "pass2020");
        openLink(s, "/seckill/daily");
        clickText(s, "12:00");
        // The cart holds no row for this goods at first, so a row later found with num 1 can only
        // come from this tap.
        assertTrue(cartRow("1002", "1018") == null);
        tapComingCart(s);
        // The goods' specs open to choose from; its only one is chosen already.
        s.click("tv_add_shopping_car");
        assertEquals("加入购物车成功", Screens.toast());
        JsonObject row = cartRow("1002", "1018");
        assertNotNull(row);
        assertEquals(1, row.get("num").getAsInt());
    }

    @Test
    public void brandLinkListsTheSalesAndABrandOpensItsGoods() {
        Screens s = new Screens();
        openLink(s, "/seckill/brand");
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("品牌特卖"));
        assertTrue(texts.toString(), texts.contains("优品家居 冬季床品特惠"));
        assertTrue(texts.toString(), texts.contains("果仁坊年货专场 坚果低至5折"));

        // A brand sale's detail lists only that brand's goods, so the daily nut goods from another
        // sale must not appear.
        clickText(s, "优品家居 冬季床品特惠");
        s.top(BrandSeckillDetailActivity.class);
        texts = s.texts();
        assertTrue(texts.toString(), texts.contains("全棉床上四件套 简约纯色"));
        assertTrue(texts.toString(), texts.contains("¥159.00"));
        assertTrue(texts.toString(), texts.contains("新疆长绒棉毛巾 4条装"));
        assertFalse(texts.toString(), texts.contains("每日坚果混合装 750g（30袋）"));
        clickText(s, "新疆长绒棉毛巾 4条装");
        s.top(GoodsDetailActivity.class);
        assertTrue(s.texts().contains("新疆长绒棉毛巾 4条装"));
    }

    @Test
    public void theDailySeckillIsSharedThroughTheShareStandIn() {
        Screens s = new Screens();
        openLink(s, "/seckill/daily");
        // Seckill shares are credited to the user: a guest is asked to log in first.
        s.click("iv_share");
        s.top(LoginActivity.class);

        // After login the same share button opens the share dialog instead of the login screen.
        s = new Screens();
        s.login("13800000002", "pass2020");
        openLink(s, "/seckill/daily");
        s.click("iv_share");
        assertTrue(s.texts().toString(), s.texts().contains("分享到"));
        // WeChat is not installed here: the dialog says so and stays open.
        s.click("tv_wx_friends");
        assertEquals("您还没有安装微信", Screens.toast());
        // Copying the link puts the seckill page, with the user's shop domain, on the clipboard.
        s.click("tv_copy_link");
        assertEquals("视频链接已复制", Screens.toast());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                Screens.app().getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // The copied link carries the logged-in user's shop domain as its domain query parameter.
        assertEquals("https://m.shop.example/seckill/index?domain=aming",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aSeckillPagerAdapterAddsItsFirstPage() {
        // A bare FragmentActivity runs the adapter without the seckill screen or any network data.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(a);
        pager.setId(View.generateViewId());
        a.setContentView(pager);
        Fragment page = new Fragment();
        // The double-brace subclass sets the adapter's titles and fragments fields directly, with
        // one title matching one page.
        pager.setAdapter(new SeckillFragmentAdapter(a.getSupportFragmentManager()) {{
            titles = new String[]{"08:00"};
            fragments = new ArrayList<>(Collections.singletonList(page));
        }});
        // Idling the main looper lets the pager's fragment transaction commit. Only after that can
        // the single page report that it has been added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(page.isAdded());
    }
}
