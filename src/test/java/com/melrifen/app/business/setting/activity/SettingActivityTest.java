/*
 * Drives the settings screen end to end under Robolectric: each test signs in through the shared
 * Screens helper, opens the user tab of the main screen, taps views by id and then checks views,
 * toasts and the in-process ApiServer state that the app's calls change. The version-check tests
 * edit the server's android version record before tapping, so the dialog shows the edited values.
 * The download tests read the services the tap started, and feed the dialog the broadcasts the
 * download service would send. The float-window test needs no login: it adds the view to the
 * window manager itself.
 */
package com.melrifen.app.business.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.business.test.AppInfoActivity;
import com.melrifen.app.business.test.AppToolsActivity;
import com.melrifen.app.business.test.environment.view.FloatWindowView;
import com.melrifen.app.business.update.service.DownloadApkService;
import com.melrifen.app.testing.Screens;
import com.melrifen.app.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 设置, reached from the user tab: about us and its tools, the version check, logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * Made anew before every test, so no screen stack or session carries from one test to the
     * next.
     */
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Signs in, then the user tab of MainActivity and its settings button. */
    private void openSettings() {
        // The session is set up before MainActivity starts, so the user tab opens signed in and
        // shows the settings button.
        screens.login("13800000001", "abc12345");
        screens.start(new Intent(Screens.app(), MainActivity.class));
        screens.click("tabs[4]");
        // A popup holding et_weixin may cover the tab. It is closed only when it shows, so the
        // settings button can be reached either way.
        if (screens.isShown("et_weixin")) {
            screens.click("iv_close");
        }
        screens.click("iv_set");
        // Fails unless SettingActivity is the activity on top.
        screens.top(SettingActivity.class);
    }

    @Test
    public void aboutUsAndLogoutFromTheSettings() {
        openSettings();
        // The settings row shows the version with a capital V, while the about page below writes
        // it with a lower-case v.
        assertEquals("V6.2.3", ((TextView) screens.view("tv_app_version")).getText().toString());

        screens.click("v_about");
        screens.top(AboutUsActivity.class);
        assertEquals("v6.2.3", ((TextView) screens.view("tv_app_name")).getText().toString());
        // The hidden tools entry shows after five taps on the logo.
        assertFalse(screens.isShown("v_app_test"));
        // The taps go to the logo view itself, one after another; the fifth must reveal the entry.
        for (int i = 0; i < 5; i++) {
            screens.view("iv_logo").performClick();
        }
        assertTrue(screens.isShown("v_app_test"));
        screens.click("v_app_test");
        screens.top(AppToolsActivity.class);
        screens.click("v_app_info");
        screens.top(AppInfoActivity.class);
        String info = ((TextView) screens.view("tv_info")).getText().toString();
        // The full info text is the failure message, so a mismatch shows what the page actually
        // printed.
        assertTrue(info, info.contains("包名：com.melrifen.app") && info.contains("版本：6.2.3（2021012701）"));
        // Three backs unwind AppInfoActivity, AppToolsActivity and AboutUsActivity in turn.
        screens.back();
        screens.back();
        screens.back();
        screens.top(SettingActivity.class);

        // The token is read before logging out because the session is cleared afterwards; the
        // server's session map is then checked for that same key.
        String session = UserSession.getInstance().getAccessToken();
        screens.click("tv_logout");
        assertEquals("已退出登录", Toasts.last());
        screens.top(MainActivity.class);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertFalse(ApiServer.get().state.sessions.containsKey(session));
        // The main screen is back on its first tab; the user tab offers to log in again.
        screens.click("tabs[4]");
        assertTrue(screens.isShown("v_login"));
        // The signed-in user's parcel on its way is gone with them.
        assertFalse(screens.texts().contains("运输中"));
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheNewerRelease() {
        openSettings();
        screens.click("v_check_update");
        // With the seeded version record unchanged, the check reports that the app is up to date.
        assertEquals("当前已是最新版本", Toasts.last());

        // A newer release on the server: the dialog names it, and 立即更新 starts the download.
        ApiServer.get().state.find("appVersions", "platform", "android").addProperty("latestVersionCode", 2021030101L);
        ApiServer.get().state.find("appVersions", "platform", "android").addProperty("latestVersion", "6.3.0");
        screens.click("v_check_update");
        assertEquals("发现新版本 6.3.0", ((TextView) screens.view("tv_dialog_title")).getText().toString());
        assertTrue(((TextView) screens.view("tv_dialog_msg")).getText().toString().contains("优化首页加载速度"));
        screens.click("tv_update");
        // An optional update: the service is told to allow the background (type 4), then given
        // the release to download (type 1).
        Intent background = shadowOf(Screens.app()).getNextStartedService();
        Intent download = shadowOf(Screens.app()).getNextStartedService();
        assertEquals(DownloadApkService.class.getName(), download.getComponent().getClassName());
        assertEquals(4, background.getIntExtra("type", 0));
        assertEquals(1, download.getIntExtra("type", 0));
        // Only the version code and name were edited on the server, so the URL is still the seeded
        // package's.
        assertEquals("https://m.mall.example/download/app-6.2.3.apk", download.getStringExtra("url"));
    }

    @Test
    public void aForcedUpdateShowsTheDownloadProgressAndOffersARetry() {
        openSettings();
        // Setting forceVersionCode to the same code as the latest release makes the update forced;
        // its dialog offers exit rather than retry while the download runs.
        ApiServer.get().state.find("appVersions", "platform", "android").addProperty("latestVersionCode", 2021030101L);
        ApiServer.get().state.find("appVersions", "platform", "android").addProperty("forceVersionCode", 2021030101L);
        screens.click("v_check_update");
        screens.click("tv_update");
        assertTrue(screens.isShown("btn_exit") && !screens.isShown("btn_retry"));
        // A type 5 broadcast carries the percentage: 40 is shown as "40%".
        downloadBroadcast(new Intent().putExtra("type", 5).putExtra("progress", 40));
        assertEquals("40%", ((TextView) screens.view("tv_progress_value")).getText().toString());
        // A type 7 broadcast marks the download as failed, so retry replaces exit.
        downloadBroadcast(new Intent().putExtra("type", 7));
        assertTrue(screens.isShown("btn_retry") && !screens.isShown("btn_exit"));
        // Retrying puts the dialog back into its downloading state.
        screens.click("btn_retry");
        assertTrue(screens.isShown("btn_exit") && !screens.isShown("btn_retry"));
    }

    /** What DownloadApkService sends the download dialog. */
    private void downloadBroadcast(Intent intent) {
        // The action must match the one the dialog's receiver listens for. setPackage keeps the
        // broadcast inside the app's own package.
        Screens.app().sendBroadcast(intent.setAction("com.jxsg.app.update.download.action").setPackage(Screens.app().getPackageName()));
        // The broadcast is delivered on the main looper, so the dialog only updates after the
        // settle.
        screens.settle();
    }

    @Test
    public void theEnvironmentFloatWindowClosesFromItsButton() {
        FloatWindowView window = new FloatWindowView(Screens.app());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        // The view is given the same params it is added with below.
        window.setParams(params);
        ((WindowManager) Screens.app().getSystemService(Context.WINDOW_SERVICE)).addView(window, params);
        // Idling the main looper lets the add complete before the attach check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isAttachedToWindow());
        // The close button must remove the view from the window manager; the second idle lets that
        // removal finish.
        window.findViewById(R.id.iv_net_env_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isAttachedToWindow());
    }
}
