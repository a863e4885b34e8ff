/*
 * Follows the shop owner's promotion screens, which are reached from main tab 2, from app links
 * opened through ContentViews, and from main tab 4. Saving a code or a poster is checked by the
 * toast and by the file written to the DCIM directory. Copy buttons are checked by reading the
 * system clipboard. The referrer test logs in as a second user, then starts a fresh Screens and
 * logs back in as the first user, who has no referrer.
 */
package com.melrifen.app.business.popularize;

import static com.melrifen.app.business.material.ContentViews.clickText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The shop owner's promotion pages as the shop tab and its links open them. */
@RunWith(RobolectricTestRunner.class)
public class PopularizeTest {

    /**
     * Returns the first item of the primary clip, so it is only valid after something has been
     * copied.
     */
    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) Screens.app().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Casts the view with that id name to TextView and returns its text.
     */
    private static String text(Screens s, String idName) {
        return ((TextView) s.view(idName)).getText().toString();
    }

    @Test
    public void shopTabQrcodeSavesTheCodeAndThePromotionPageSavesAPosterAndOpensTheCloudShop() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.mainTab(s, 2);
        s.click("iv_qrcode");
        s.top(InviteQrcodeActivity.class);
        assertTrue(s.texts().contains("小程序码"));
        assertTrue(s.texts().contains("邀请二维码"));

        // Saving the shown code writes it as a picture to the album.
        s.click("tv_save");
        assertEquals("保存成功", Screens.toast());
        // Only files with the save prefix are counted. Expecting exactly one means a single tap
        // writes a single, non-empty picture.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("jxsg_invite_qrcode_"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        // The promotion page lists both levels of entries; the cloud shop shows its code and address.
        ContentViews.openLink(s, "jxsg://jxsg.mobile/shop/extend");
        s.top(PopularizeActivity.class);
        assertTrue(s.texts().containsAll(java.util.Arrays.asList("邀请好友", "邀请海报", "我的云店", "朋友圈素材", "我的素材", "商学院")));
        // The invite poster shows the stand-in's posters and saves the one shown.
        clickText(s, "邀请海报");
        s.top(InvitePosterActivity.class);
        s.click("tv_poster_save");
        assertEquals("保存成功", Screens.toast());
        s.back();
        clickText(s, "我的云店");
        s.top(MyCloudShopActivity.class);
        assertEquals("xiaolin", text(s, "tv_code"));
        assertEquals("https://m.shop.example/my_store/index?domain=xiaolin", text(s, "tv_address"));
        s.click("tv_copy_code");
        assertEquals("复制成功", Screens.toast());
        assertEquals("xiaolin", clipboard());
        // (The main screen's prompt to search the copied text is the home part's; it is declined.)
        if (s.isShown("tv_cancel")) {
            s.click("tv_cancel");
        }
        s.click("tv_copy_address");
        assertEquals("https://m.shop.example/my_store/index?domain=xiaolin", clipboard());
    }

    @Test
    public void savingTheCodeLeavesTheShownCodeWithItsView() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.mainTab(s, 2);
        s.click("iv_qrcode");
        s.click("tv_save");
        assertEquals("保存成功", Screens.toast());
        // The saved picture is drawn from a copy: the shown code still redraws through its own view.
        ImageView code = (ImageView) s.view("iv_image");
        // If the saved picture had reused the shown drawable, its callback would no longer point
        // at this ImageView and the code would stop redrawing.
        assertSame(code, code.getDrawable().getCallback());
    }

    @Test
    public void theReferrerShowsForAUserWhoHasOneAndTheInviteCodeFormForOneWhoHasNot() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        // The user tab first (it asks this user for a WeChat id, which is left for later).
        ContentViews.mainTab(s, 4);
        // The WeChat-id prompt may cover the tab, so it is closed only when it is shown.
        if (s.isShown("et_weixin")) {
            s.click("iv_close");
        }
        s.click("tabs[2]");
        s.click("tv_my_superior");
        s.top(MyReferrerActivity.class);
        assertEquals("小林的云店", text(s, "tv_user_name"));
        assertEquals("13800000001", text(s, "tv_telephone"));
        assertEquals("xiaolin", text(s, "tv_invite_code"));
        s.click("tv_copy_wechat");
        assertEquals("复制成功", Screens.toast());
        assertEquals("xiaolin_wx", clipboard());

        // The app's link to the referrer sends a user without one to the invite code form.
        s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/mine/superior");
        s.top(RegisterInviteCodeActivity.class);
    }
}
