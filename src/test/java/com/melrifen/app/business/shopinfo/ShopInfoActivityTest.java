/*
 * Checks the shop info screen opened through the /shop/info link. It covers the invite code and
 * shop address, a name edit that goes through ShopInfoEditActivity and lands in the server state,
 * the certificate screen, and copying the invite code. clickText and find search the top window
 * depth first for a visible TextView with a given text, for buttons that carry no id. Each test
 * gets a new Screens from setUp.
 */
package com.melrifen.app.business.shopinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.api.ApiServer;

/** 店铺信息, the app's /shop/info link (the shop tab's header opens it too). */
@RunWith(RobolectricTestRunner.class)
public class ShopInfoActivityTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /**
     * The cast fails with a ClassCastException if the id names a view that is not a TextView.
     */
    private String text(String id) {
        return ((TextView) screens.view(id)).getText().toString();
    }

    /** Taps the top bar's text button (确定/保存), which has no id. */
    private void clickText(String text) {
        // The search starts from the decor view, so it covers the top bar as well as the content.
        View v = find(screens.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' on " + screens.describe());
        }
        v.performClick();
        screens.settle();
    }

    private static View find(View v, String text) {
        // Views that are not shown are passed over, so a matching but hidden label is never
        // clicked. The first match in depth-first child order wins.
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        // Children are searched even when the group itself is hidden, but isShown is then false
        // for all of them, so nothing under a hidden group can match.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void shopNameIsChangedAndTheCertificateShown() {
        screens.login("13800000001", "abc12345");
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/shop/info"));
        screens.top(ShopInfoActivity.class);
        // For this user, both the invite code and the end of the shop address carry xiaolin.
        assertEquals("xiaolin", text("tv_invite_code"));
        assertTrue(text("tv_shop_address").endsWith("domain=xiaolin"));

        screens.click("v_shop_name");
        screens.top(ShopInfoEditActivity.class);
        // The edit field starts with the user's consignee value from the server state, which is
        // where the shop name is stored.
        assertEquals(text("et_input"), ApiServer.get().state.find("users", "id", 1001).get("consignee").getAsString());
        screens.type("et_input", "小林优选");
        clickText("确定");
        assertEquals("修改成功", Toasts.last());
        screens.top(ShopInfoActivity.class);
        // The saved edit makes the shop screen load the info again.
        assertEquals("小林优选", text("tv_shop_name"));
        // The server record changes too, so the name on screen is not only a local copy.
        assertEquals("小林优选", ApiServer.get().state.find("users", "id", 1001).get("consignee").getAsString());

        screens.click("v_certificate");
        screens.top(CertificateActivity.class);
        assertTrue(screens.isShown("pv_image"));
    }

    @Test
    public void theCopiedInviteCodeIsNotOfferedAsASearch() {
        screens.login("13800000001", "abc12345");
        // The main screen sets the app to watch the clipboard for other apps' copies.
        screens.start(new Intent(Screens.app(), MainActivity.class));
        screens.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/shop/info"));
        // Copying puts the code on the clipboard. The final check shows that the app does not
        // treat its own copy as a goods search.
        screens.click("tv_copy_invite_code");
        assertEquals("复制成功", Toasts.last());
        assertFalse(screens.shows("你是否要搜索以下商品"));
    }
}
