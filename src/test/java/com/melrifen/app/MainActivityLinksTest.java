/*
 * Opens deep links through JumpActivity and checks which TabHost tab is current in the resulting
 * MainActivity, and that text expected on that tab is shown. It then sends one Back key to the
 * main screen and expects a toast instead of leaving.
 */
package com.melrifen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TabHost;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's links to its main screen open it at their tab; Back there asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLinksTest {
    @Test
    public void linksOpenTheMainScreenAtTheirTab() {
        Screens s = new Screens();
        // Stored before any link is started, so the links run with the privacy policy already
        // agreed.
        AppFirstPrefs.setPrivacyPolicyAgreed(Screens.app());

        // The category link must land on tab 1 and show that tab's expected text.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/goods/category"));
        MainActivity main = s.top(MainActivity.class);
        assertEquals(1, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(s.texts().contains("坚果炒货"));

        // The home link names its tab by index: 4 is the user's page.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/app/index?index=4"));
        main = s.top(MainActivity.class);
        assertEquals(4, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        assertTrue(s.texts().contains("我的订单"));

        // The first Back asks to press again to leave (a second within 2 s ends the process).
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        s.settle();
        // A single Back must only show this toast.
        assertEquals("再按一次退出程序", Screens.toast());
        // Looked up again after the first Back, since MainActivity is expected to still be on top.
        s.top(MainActivity.class);
    }
}
