/*
 * Robolectric tests of link routing. Links arrive as ACTION_VIEW intents aimed at JumpActivity,
 * through AppUrlNavigator.openUrl from the screen on top, or through JumpExternalUtil's broadcast.
 * Each test checks which activity ends up on top. The brand and goods screens load their data from
 * ApiServer, so a link's id is checked through the title or text it brings back. The tests that
 * need the rewrite rules or the broadcast receiver open the main screen first with
 * HomeViews.openMain.
 */
package com.melrifen.app.business.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.brandmuseum.BrandMuseumGoodsListActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.business.jump.util.JumpExternalUtil;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {

    /**
     * openUrl runs from the current top activity. settle then drains the looper and returns the
     * new top, so callers can assert straight away.
     */
    private static Activity open(Screens s, String link) {
        AppUrlNavigator.openUrl(s.top(), link);
        return s.settle();
    }

    private static String title(Screens s) {
        // This reads tv_title from whichever screen is on top; the brand goods list shows the
        // brand name there.
        return ((TextView) s.view("tv_title")).getText().toString();
    }

    /**
     * A link from outside the app comes in through JumpActivity: with nothing else open the home
     * page opens under the linked screen, and JumpActivity closes. The app's own jump form
     * (exampleapp://app.example/jump?url=...) carries the link in its url parameter.
     */
    @Test
    public void externalLinkOpensScreenOverHome() {
        Screens s = new Screens();
        s.start(new Intent(Intent.ACTION_VIEW, Uri.parse("jxsg://jxsg.mobile/brandshop/goods?brandId=2"))
                .setClass(Screens.app(), JumpActivity.class));
        s.top(BrandMuseumGoodsListActivity.class);
        assertEquals("柔贝", title(s));
        s.back();
        // Going back from the goods list lands on MainActivity, which proves the home page was
        // started underneath it.
        s.top(MainActivity.class);

        s.start(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/jump?url="
                + Uri.encode("jxsg://jxsg.mobile/brandshop/goods?brandId=1"))).setClass(Screens.app(), JumpActivity.class));
        s.top(BrandMuseumGoodsListActivity.class);
        assertEquals("水漾", title(s));

        // No link at all: JumpActivity just closes.
        s.start(new Intent(Intent.ACTION_VIEW).setClass(Screens.app(), JumpActivity.class));
        // The goods list from before is still on top, so the empty intent neither navigated
        // anywhere nor stayed open.
        s.top(BrandMuseumGoodsListActivity.class);
    }

    /**
     * Each kind of link reaches its handler: a page of the app's web host the rewrite rules know
     * becomes the goods detail, another one opens in the web viewer; an intent: link names an app
     * screen; the JD and Taobao jump links ask a guest to log in first.
     */
    @Test
    public void eachLinkKindReachesItsHandler() {
        Screens s = new Screens();
        // The app fetches the rewrite rules as it starts (the bundled copy is empty).
        HomeViews.openMain(s);

        open(s, "https://m.shop.example/goods/1003.html");
        s.top(GoodsDetailActivity.class);
        // This product text shows that the goods id in the path reached the detail screen.
        assertTrue(s.texts().contains("四川爱媛38号果冻橙 新鲜当季"));
        s.back();

        open(s, "https://m.shop.example/help/index.html");
        s.top(WebViewerActivity.class);
        s.back();

        // The component in the intent: link names an activity in the app's own package.
        open(s, "intent:#Intent;component=com.melrifen.app/.business.search.SearchActivity;end");
        s.top(SearchActivity.class);
        s.back();

        // The JD and Taobao jump links open their partner's page for a signed-in user only.
        open(s, "jxsg://jd.mobile/jump?url=" + Uri.encode("https://item.jd.example/100.html"));
        // No one is logged in during this test, so the session is a guest's and both partner links
        // stop at LoginActivity. back returns to the main screen before the second link.
        s.top(LoginActivity.class);
        s.back();
        open(s, "jxsg://tb.mobile/jump?url=" + Uri.encode("https://item.taobao.example/200.html"));
        s.top(LoginActivity.class);
    }

    /**
     * A mini-program link asks first (the confirm dialog), and cancel leaves the screen as it was;
     * OpenXcxDialogActivity asks the same, and closes at once without its link.
     */
    @Test
    public void miniProgramLinksAskFirst() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        // The path value is percent-encoded, so its "/" stays inside the query parameter.
        open(s, "jxsg://jxsg.mobile/xcx?s_id=gh_1&path=pages%2Findex");
        // The confirm dialog belongs to MainActivity rather than being a new activity, so the top
        // stays MainActivity while btn_ok is shown.
        s.top(MainActivity.class);
        assertTrue(s.isShown("btn_ok"));
        s.click("btn_cancel");
        assertFalse(s.isShown("btn_ok"));

        s.start(new Intent(Screens.app(), OpenXcxDialogActivity.class)
                .putExtra("xcxData", Uri.parse("jxsg://jxsg.mobile/xcx?s_id=gh_1&path=pages%2Findex")));
        s.top(OpenXcxDialogActivity.class);
        s.click("btn_cancel");
        // Cancel finishes the dialog activity and leaves MainActivity on top.
        s.top(MainActivity.class);

        s.start(new Intent(Screens.app(), OpenXcxDialogActivity.class));
        // Without the extra, the dialog activity finishes right away, so MainActivity is still on
        // top.
        s.top(MainActivity.class);
    }

    /** A link handed in by the in-app broadcast (whose receiver the app registers as it starts) is opened through JumpActivity. */
    @Test
    public void externalJumpBroadcastOpensLink() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        JumpExternalUtil.sendExternalJump(Screens.app(), "jxsg://jxsg.mobile/brandshop/goods?brandId=2");
        // settle lets the broadcast be delivered and JumpActivity do its work before the top is
        // checked.
        s.settle();
        s.top(BrandMuseumGoodsListActivity.class);
        assertEquals("柔贝", title(s));
    }
}
