/*
 * Opens the main screen and taps the search page's hot word to reach SpecialEventsActivity, then
 * checks the intent extras the page was started with. It then sends a second event link that lacks
 * the event id through AppUrlNavigator. Finally it checks that the first event page is still on
 * top with its own id.
 */
package com.melrifen.app.business.special_events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melrifen.app.business.home.HomeViews;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialEventsActivityTest {

    /**
     * The search page's hot word "年货节" links to a special event: its page loads the event's
     * address. A link without the event id closes the screen at once.
     */
    @Test
    public void hotWordOpensEventPageAndLinkWithoutIdCloses() {
        Screens s = new Screens();
        HomeViews.openMain(s);
        s.click("v_top_search");
        HomeViews.clickText(s, s.top().getWindow().getDecorView(), "年货节");
        s.top(SpecialEventsActivity.class);
        // The event's page goes to the web view (under Robolectric it loads nothing).
        assertEquals("https://m.shop.example/activity/1", s.top().getIntent().getStringExtra(".web_url"));
        // The event id travels as its own extra, next to the web address.
        assertEquals("1", s.top().getIntent().getStringExtra(".event_id"));
        assertTrue(s.isShown("v_webview"));

        // openUrl is called on the event page itself, as a link followed from inside the page
        // would be.
        AppUrlNavigator.openUrl(s.top(), "jxsg://jxsg.mobile/activity/index?url=https%3A%2F%2Fm.shop.example%2Factivity%2F2");
        s.settle();
        // Back on the first event page, which stays open.
        s.top(SpecialEventsActivity.class);
        assertEquals("1", s.top().getIntent().getStringExtra(".event_id"));
    }
}
