package com.melrifen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TabHost;

import com.melrifen.app.business.guide.GuideActivity;
import com.melrifen.app.business.guide.PrivacyPolicyActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.main.MainTabController;
import com.melrifen.app.homeresource.HomeTabConfig;
import com.melrifen.app.testing.Screens;
import com.melrifen.base.ui.FragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app as its user starts it: the launcher to the main screen, and each of its five tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    private static void assertShows(List<String> texts, String... expected) {
        for (String e : expected) {
            assertTrue(e + " not in " + texts, texts.contains(e));
        }
    }

    @Test
    public void startsToTheMainTabsAndShowsEachFromTheStandIn() {
        Screens s = new Screens();
        Intent launcher = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
        s.start(launcher);
        s.top(PrivacyPolicyActivity.class);
        s.click("v_agree");
        s.top(GuideActivity.class);
        s.click("tv_jump");
        TabHost tabs = s.top(MainActivity.class).findViewById(android.R.id.tabhost);

        // Home: the category bar and the entrances of the stand-in's home page.
        assertEquals(0, tabs.getCurrentTab());
        assertShows(s.texts(), "精选", "食品生鲜", "每日上新", "领券中心", "首页", "分类", "购物车", "我的");
        // Category: the top categories and the sub-categories of the first.
        s.click("tabs[1]");
        assertEquals(1, tabs.getCurrentTab());
        assertShows(s.texts(), "数码家电", "坚果炒货", "饼干糕点");
        // User home, signed out.
        s.click("tabs[4]");
        assertShows(s.texts(), "登录", "注册", "我的订单", "待付款");
        // The cart needs a user: its tab opens the login screen, and signing in comes back to it.
        s.click("tabs[3]");
        s.top(LoginActivity.class);
        s.signIn("13800000001", "abc12345");
        s.top(MainActivity.class);
        assertEquals(3, tabs.getCurrentTab());
        assertShows(s.texts(), "全棉床上四件套 简约纯色", "补水保湿面膜 25片装", "结算(2)");
        // The shop tab of the signed-in shop owner.
        s.click("tabs[2]");
        assertEquals(2, tabs.getCurrentTab());
        assertShows(s.texts(), "小林", "邀请码：xiaolin", "累计销售额", "我的团队");
        s.click("tabs[0]");
        assertEquals(0, tabs.getCurrentTab());
        assertShows(s.texts(), "精选", "每日上新");
    }

    @Test
    public void aTabConfigWithFewerNamesRenamesOnlyThoseTabs() {
        Screens s = new Screens();
        s.start(Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName()));
        s.click("v_agree");
        s.click("tv_jump");
        MainActivity main = s.top(MainActivity.class);
        MainTabController controller = new MainTabController(main);
        controller.setTabHost((FragmentTabHost) main.findViewById(android.R.id.tabhost));
        HomeTabConfig config = new HomeTabConfig();
        config.setTagNames(new String[]{"首页", "全部分类"});
        controller.updateTabs(config);
        assertShows(s.texts(), "首页", "全部分类", "购物车", "我的");
    }
}
