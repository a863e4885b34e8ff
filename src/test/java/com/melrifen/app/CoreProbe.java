package com.melrifen.app;

import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreProbe {
    @Test
    public void probe() {
        Screens s = new Screens();
        com.melrifen.app.prefs.AppFirstPrefs.setPrivacyPolicyAgreed(Screens.app());
        s.login("13800000003", "hello888");
        System.out.println("PROBE after login " + s.top());
        s.start(MainActivity.createIntent(Screens.app()));
        s.click("tabs[2]");
        System.out.println("PROBE " + s.describe());
    }
}
