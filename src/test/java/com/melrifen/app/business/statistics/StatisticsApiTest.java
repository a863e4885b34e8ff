/*
 * Launches the app by its launcher intent, which stops at PrivacyPolicyActivity. It then checks
 * what the start-up fetch wrote to SharePrefs and AppFirstPrefs: the share channel list, the
 * moments share type, and the statistics and HTTPS switches.
 */
package com.melrifen.app.business.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.melrifen.app.business.guide.PrivacyPolicyActivity;
import com.melrifen.app.prefs.AppFirstPrefs;
import com.melrifen.app.prefs.SharePrefs;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The statistics and share switches the app fetches as it starts (StatisticsApi, through UmengStatistics). */
@RunWith(RobolectricTestRunner.class)
public class StatisticsApiTest {

    @Test
    public void appStartStoresTheServersSwitches() {
        Screens s = new Screens();
        Intent launcher = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        s.start(launcher);
        // The privacy screen is never accepted here, so the switches are already stored by the
        // time it shows.
        s.top(PrivacyPolicyActivity.class);

        assertEquals(Arrays.asList("Wechat", "WechatMoments", "QQ"), SharePrefs.getShareListConfig(Screens.app()));
        assertEquals("1", SharePrefs.getShareListType(Screens.app()).getWechatMoments());
        // only "2" shares a picture to the WeChat moments
        assertFalse(SharePrefs.isWechatMomentsShareImg(Screens.app()));
        // Both switches are stored as 0 from the server's answer.
        assertEquals(0, AppFirstPrefs.getStatisticsConfig(Screens.app()));
        assertEquals(0, AppFirstPrefs.getHttpsSwitchConfig(Screens.app()));
    }
}
