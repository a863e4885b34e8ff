/*
 * Opens a Weex page through the app's link and calls the modules its script would call, through
 * WXModuleManager with the page's own WXSDKInstance. The instance is taken by reflection from the
 * WeexFragment on the top activity. The calls therefore run against the page that is shown: a
 * toast appears and a router link opens the next activity.
 */
package com.melrifen.app.business.weex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrifen.app.business.business_school.BusinessSchoolHomeActivity;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.testing.Screens;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** A Weex page as the app's link opens it, and the modules its script calls. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {

    /** The Weex instance of the page the top screen shows. */
    private static WXSDKInstance page(Screens s) {
        // The last WeexFragment in the manager's list is kept. The instance sits in the
        // weexInstance field of the fragment's manager field.
        WeexFragment fragment = null;
        for (Fragment f : ((FragmentActivity) s.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof WeexFragment) {
                fragment = (WeexFragment) f;
            }
        }
        Object manager = ReflectionHelpers.getField(fragment, "manager");
        return ReflectionHelpers.getField(manager, "weexInstance");
    }

    @Test
    public void pageLinkOpensTheWeexPageWhoseScriptCallsTheAppsModules() throws Exception {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/weex/page?type=getRecommend");
        s.top(WeexActivity.class);
        WXSDKInstance page = page(s);
        // Each module the page's script calls must be registered under this name.
        for (String m : new String[] {"JXSGApp", "share", "YTImagePicker", "YTRouter"}) {
            assertTrue(m, WXModuleManager.hasModule(m));
        }
        // The page learns the signed-in user, its session token and the hosts.
        Map<?, ?> info = (Map<?, ?>) WXModuleManager.callModuleMethod(page, "JXSGApp", "getUserInfo", (Object) null);
        // The null passed to getUserInfo above is cast to Object, so it goes as one null argument,
        // not as a null varargs array. containsValue is used because only the user id, not its
        // key, is asserted.
        assertTrue(info.containsValue("1001"));
        assertEquals("https://app-interface.shop.example/", info.get("apiHost"));
        assertEquals("getRecommend", info.get("type"));
        // A message to show, and an app link to follow.
        WXModuleManager.callModuleMethod(page, "JXSGApp", "showMsg", "已加入购物车");
        s.settle();
        assertEquals("已加入购物车", Screens.toast());
        WXModuleManager.callModuleMethod(page, "YTRouter", "pushUrl", "jxsg://jxsg.mobile/college/index");
        s.settle();
        s.top(BusinessSchoolHomeActivity.class);
    }
}
