package com.melrifen.app.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.melrifen.app.business.openshop.activity.OpenShopActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web viewer as the open-shop screen opens it for its agreement. */
@RunWith(RobolectricTestRunner.class)
public class WebViewerActivityTest {
    @Test
    public void openShopAgreementLoadsTheAgreementPage() {
        Screens s = new Screens();
        s.login("13800000003", "hello888");
        // As the coupon centre's "upgrade" button opens it for a user without a shop.
        s.start(new Intent(Screens.app(), OpenShopActivity.class));
        s.click("tv_enter_agreement");
        s.top(WebViewerActivity.class);
        assertTrue(s.texts().contains("开店协议"));
        WebView web = (WebView) s.view("webview");
        assertEquals("https://m.shop.example/help/agreement", shadowOf(web).getLastLoadedUrl());

        s.back();
        s.top(OpenShopActivity.class);
    }

    @Test
    public void emptyAddressIsRefusedWithAMessage() {
        Screens s = new Screens();
        s.start(WebViewerActivity.createIntent(Screens.app(), "活动", ""));
        assertEquals("链接地址为空", Screens.toast());
        assertNull(s.top());
    }
}
