/*
 * Follows the message center into the app's web screens. Headline and activity messages open
 * WebViewerActivity, and a shop message opens ChatWebActivity on that shop's chat page. The chat
 * page's JavaScript bridge is then driven by reflection. The other two tests open a topic link and
 * a link with no address through ContentViews.openLink.
 */
package com.melrifen.app.business.web;

import static com.melrifen.app.business.material.ContentViews.item;
import static com.melrifen.app.business.material.ContentViews.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melrifen.app.business.chat.ChatWebActivity;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's web pages as its messages open them: a headline, a shop's chat. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void messagesOpenTheHeadlinePageAndTheShopsChat() throws Exception {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/mine/messagecenter");
        s.top(MessageCenterActivity.class);

        // A headline opens in the web viewer (headlines carry no read mark).
        tapRow(s, "lv_message", "头条");
        item(s, "rv_list", "春节不打烊公告").performClick();
        s.settle();
        s.top(WebViewerActivity.class);
        // One back leaves the web viewer and one leaves the category's list, so the next tapRow
        // starts from the message center again.
        s.back();
        s.back();

        // So does an activity message.
        tapRow(s, "lv_message", "活动消息");
        item(s, "rv_list", "年货节主会场开启").performClick();
        s.settle();
        s.top(WebViewerActivity.class);
        s.back();
        s.back();

        // A shop's message opens the chat with that shop on the mobile site.
        tapRow(s, "lv_message", "客服消息");
        item(s, "rv_list", "甄选自营旗舰店").performClick();
        s.settle();
        s.top(ChatWebActivity.class);
        WebView chat = ContentViews.webViewsOf(s).get(0);
        // The chat address carries the shop's id and the signed-in user's id, 1001.
        assertEquals("https://m.shop.example/kefu/chat?storeId=1&userId=1001", s.webPage(chat));

        // The chat page's script calls the bridge the screen registers: the staff's name goes to
        // the title, a video message opens the player.
        Object bridge = shadowOf(chat).getJavascriptInterface("EchatJsBridge");
        // The bridge is known here only as an Object, so callEchatNative is found by name, and
        // setAccessible lets the call through even if its class is not public.
        java.lang.reflect.Method call = bridge.getClass().getMethod("callEchatNative", String.class);
        call.setAccessible(true);
        // The payload is JSON whose value field is itself a JSON string, hence the doubled
        // escaping; functionName chooses the action.
        call.invoke(bridge, "{\"functionName\":\"chatStaffInfo\",\"value\":\"{\\\"staffNickName\\\":\\\"小甄\\\",\\\"staffHead\\\":\\\"\\\"}\"}");
        s.settle();
        assertEquals("小甄", ((android.widget.TextView) s.view("tv_web_title")).getText().toString());
        call.invoke(bridge, "{\"functionName\":\"video\",\"value\":\"{\\\"url\\\":\\\"https://m.mall.example/kefu/v/1.mp4\\\",\\\"thumbUrl\\\":\\\"\\\"}\"}");
        s.settle();
        s.top(com.melrifen.app.business.chat.PlayVideoActivity.class);
    }

    @Test
    public void topicLinkOpensThePromotionPage() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/media_topic/index?url=https%3A%2F%2Fm.mall.example%2Fjd%2Ftopic%2F1");
        s.top(JDPromotionWebViewerActivity.class);
        // The link's url parameter arrives percent-encoded and must reach the web view decoded.
        assertEquals("https://m.mall.example/jd/topic/1", s.webPage((WebView) s.view("v_promotion_webview")));
    }

    @Test
    public void aLinkWithoutAnAddressIsRefused() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/kefu/detail");
        assertEquals("链接地址为空", Screens.toast());
        // The link is refused with a toast, and no screen is left on top.
        assertEquals(null, s.top());
    }
}
