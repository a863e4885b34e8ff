/*
 * Robolectric tests of WebViewerActivity, each driven through its own Screens instance. The tests
 * cover opening the viewer from the open-shop agreement link and going back, the web client's
 * handling of external links and app goods links, the export flag on the logout receiver, and
 * refusing an empty address.
 */
package com.melrifen.app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** The web viewer as the open-shop screen opens it for its agreement. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerActivityTest {
    @Test
    public void openShopAgreementLoadsTheAgreementPage() {
        Screens s = new Screens();
        // The open-shop screen is started for a signed-in user, so login comes before start.
        s.login("13800000003", "hello888");
        // As the coupon centre's "upgrade" button opens it for a user without a shop.
        s.start(new Intent(Screens.app(), OpenShopActivity.class));
        s.click("tv_enter_agreement");
        s.top(WebViewerActivity.class);
        assertTrue(s.texts().contains("开店协议"));
        WebView web = (WebView) s.view("webview");
        // The address the web view was asked to load, read through Screens, must be exactly the
        // agreement page.
        assertEquals("https://m.shop.example/help/agreement", s.webPage(web));
        // The page has finished loading (Screens plays the engine): the progress bar is gone.
        assertEquals(View.GONE, s.view("v_progress").getVisibility());

        // Back finishes the viewer and returns to the screen that opened it.
        s.back();
        s.top(OpenShopActivity.class);
    }

    @Test
    public void linksOfThePageOpenTheAppsScreensOrTheBrowser() {
        Screens s = new Screens();
        s.start(WebViewerActivity.createIntent(Screens.app(), "帮助", "https://m.shop.example/help/index"));
        WebView web = (WebView) s.view("webview");
        // The client is taken from the Robolectric shadow, so links can be fed to
        // shouldOverrideUrlLoading directly, without a page that contains them.
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A link to another site goes to the phone's browser; the viewer stays.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.example.org/help/faq"));
        // peekNextStartedActivity reads the started intent without removing it. The intent must be
        // a VIEW for the same address.
        Intent browser = shadowOf(Screens.app()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/help/faq", browser.getDataString());
        // After settling, the viewer must still be on top, because the external link only started
        // the browser.
        s.settle();
        s.top(WebViewerActivity.class);

        // A goods link of the app opens its goods page.
        assertTrue(client.shouldOverrideUrlLoading(web, "jxsg://jxsg.mobile/goods/detail?goodsId=1002"));
        s.settle();
        GoodsDetailActivity goods = s.top(GoodsDetailActivity.class);
        // The goods id from the link's query must reach GoodsDetailActivity in the ".goods_id"
        // extra.
        assertEquals("1002", goods.getIntent().getStringExtra(".goods_id"));
    }

    @Test
    public void thePageTakesTheLogoutActionOnlyFromTheAppItself() {
        Screens s = new Screens();
        s.start(WebViewerActivity.createIntent(Screens.app(), "帮助", "https://m.shop.example/help/index"));
        int receivers = 0;
        for (ShadowApplication.Wrapper w : shadowOf(Screens.app()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.jxsg.app.logout.action")) {
                // Masking with RECEIVER_NOT_EXPORTED checks that this one flag is set, whatever
                // other flags are present.
                assertEquals(Context.RECEIVER_NOT_EXPORTED, w.flags & Context.RECEIVER_NOT_EXPORTED);
                receivers++;
            }
        }
        // Fails if no registered receiver listens for the logout action at all.
        assertTrue(receivers > 0);
    }

    @Test
    public void emptyAddressIsRefusedWithAMessage() {
        Screens s = new Screens();
        s.start(WebViewerActivity.createIntent(Screens.app(), "活动", ""));
        // An empty address shows this toast.
        assertEquals("链接地址为空", Screens.toast());
        // No activity is left on top, so the viewer finished instead of staying open.
        assertNull(s.top());
    }
}
