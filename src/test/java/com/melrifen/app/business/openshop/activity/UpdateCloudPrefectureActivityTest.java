/*
 * The cloud-shop page screen takes two numbers and shows the matching page in a web fragment
 * inside fl_content. One test reaches it from my grade's upgrade button and checks the address it
 * shows. The other starts it directly to see that a page needing a user sends a guest to log in.
 * It also checks that an unknown pair leaves the container empty and raises a toast.
 */
package com.melrifen.app.business.openshop.activity;

import static com.melrifen.app.business.my_store.StoreMoneyViews.openLink;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.melrifen.app.R;
import com.melrifen.app.business.bean.MyGradeActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cloud-shop pages whose address the server gives by type and item type. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCloudPrefectureActivityTest {

    @Test
    public void myGradeUpgradeOpensTheUpgradePage() {
        Screens s = signedInMain("13800000003", "hello888");
        openLink(s, "jxsg://jxsg.mobile/shop/level");
        s.top(MyGradeActivity.class);
        s.click("v_upgrade");
        UpdateCloudPrefectureActivity page = s.top(UpdateCloudPrefectureActivity.class);
        Fragment web = page.getSupportFragmentManager().findFragmentById(R.id.fl_content);
        assertTrue(web.isResumed());
        // The address ends with itemType=3, the item type the upgrade button passes.
        assertEquals("https://m.shop.example/cloud/upgrade?itemType=3", web.getArguments().getString(".web_url"));
    }

    @Test
    public void pagesForUsersAskToLogInAndAnUnknownPageIsRefused() {
        Screens s = new Screens();
        // opened directly: the app opens only type 1 / item type 3 (my grade's upgrade)
        s.start(UpdateCloudPrefectureActivity.createIntent(Screens.app(), 2, 1));
        s.top(LoginActivity.class);
        s.signIn("13800000003", "hello888");

        // Once signed in, the pair (3, 1) is refused: the screen stays open with a toast and adds
        // no fragment.
        s.start(UpdateCloudPrefectureActivity.createIntent(Screens.app(), 3, 1));
        UpdateCloudPrefectureActivity page = s.top(UpdateCloudPrefectureActivity.class);
        assertEquals("页面不存在或已下线", Screens.toast());
        assertNull(page.getSupportFragmentManager().findFragmentById(R.id.fl_content));
    }
}
