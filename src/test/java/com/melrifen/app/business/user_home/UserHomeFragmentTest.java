/*
 * Exercises the user tab of the main screen against seeded ApiServer data: the header figures for
 * user 1001, the service grid and its links, the footprint list with single and bulk deletes, and
 * editing nickname and sex for user 1002. Views without ids are reached by their text through
 * clickText, which walks the top window's view tree. Server-side effects are checked by reading
 * ApiServer state directly, for example by counting a user's footprints. The last test builds the
 * sex picker through a Robolectric controller, so the screen can be recreated between picking and
 * confirming.
 */
package com.melrifen.app.business.user_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.business.login.Toasts;
import com.melrifen.app.business.shopinfo.ShopInfoEditActivity;
import com.melrifen.app.business.shopinfo.ShopInfoSexActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.business.user_home.adapter.FootprintAdapter;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import stub.api.ApiServer;

/** 我的 tab: the signed-in user's header, orders and services; the footprints; the user's info. */
@RunWith(RobolectricTestRunner.class)
public class UserHomeFragmentTest {
    private Screens screens;

    @Before
    public void setUp() {
        screens = new Screens();
    }

    /** Signs in, then MainActivity's fifth tab. */
    private void openUserTab(String phone, String password) {
        screens.login(phone, password);
        screens.start(new Intent(Screens.app(), MainActivity.class));
        screens.click("tabs[4]");
        // An optional popup holding et_weixin may cover the tab, so it is closed only when it
        // shows.
        if (screens.isShown("et_weixin")) {
            screens.click("iv_close");
        }
    }

    private String text(String id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) screens.view(id)).getText().toString();
    }

    /** Taps the view under the top window whose text is exactly that (or its clickable parent). */
    private void clickText(String text) {
        // Searches from the decor view of the activity on top, so views in other windows are not
        // found.
        View v = find(screens.top().getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no '" + text + "' on " + screens.describe());
        }
        // Text often sits in a non-clickable TextView inside a clickable row, so this climbs to
        // the nearest clickable ancestor. With none, it clicks the topmost View it reaches.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Lets the click's work and any screen change finish before the caller checks the result.
        screens.settle();
    }

    /**
     * Depth-first in child order, returning the first match. A view matches only if it is shown,
     * which needs every ancestor to be visible, and is a TextView whose text equals the string
     * exactly; buttons are TextViews too.
     */
    private static View find(View v, String text) {
        if (v.isShown() && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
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

    /**
     * Counts the server's footprint records whose userId matches; user 1001 starts with 6.
     */
    private static int footprintsOf(int userId) {
        int n = 0;
        for (com.google.gson.JsonElement e : ApiServer.get().state.list("footprints")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void userTabShowsTheAccountAndItsFootprintsCanBeDeleted() {
        openUserTab("13800000001", "abc12345");
        assertEquals("小林", text("tv_name"));
        assertEquals("1280.50", text("tv_wallet_money"));
        // 累计返利: the rebate orders' income but the void one's (11.96 + 7.77 + 4.39 + 20.90 + 14.85).
        assertEquals("59.87", text("tv_total_rebates"));
        // tv_dfk_num and tv_status_desc come from the same seeded orders of user 1001.
        assertEquals("1", text("tv_dfk_num"));
        assertEquals("运输中", text("tv_status_desc"));

        RecyclerView home = (RecyclerView) screens.view("erv_content");
        // RecyclerView only lays out rows near the visible area, so it scrolls to the last item
        // and settles before the lower sections' texts can be read.
        home.scrollToPosition(home.getAdapter().getItemCount() - 1);
        screens.settle();
        List<String> shown = screens.texts();
        assertTrue(shown.containsAll(Arrays.asList("我的服务", "优惠券", "我的足迹", "帮助中心")));
        // 客服中心 (as 帮助中心) is the service page of the app's own web host.
        clickText("客服中心");
        screens.top(WebViewerActivity.class);
        screens.back();

        clickText("我的足迹");
        screens.top(MyFootprintActivity.class);
        // Newest first: 1001 looked at goods 1003 and 1007 today.
        List<String> names = screens.texts();
        // The list of texts is the failure message, so a missing name shows what was on screen.
        assertTrue(names.toString(), names.indexOf("自营 四川爱媛38号果冻橙 新鲜当季") >= 0);
        // A smaller index means higher in the list, so the newer footprint comes before the older
        // one.
        assertTrue(names.indexOf("自营 四川爱媛38号果冻橙 新鲜当季") < names.indexOf("自营 补水保湿面膜 25片装"));
        assertEquals(6, footprintsOf(1001));
        // A long press on the second row deletes that footprint from the list as well.
        RecyclerView list = (RecyclerView) screens.view("rv_list");
        // The long press goes to v_item inside the second row's view; deleting needs the
        // confirmation that follows.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.v_item).performLongClick();
        screens.click("tv_confirm");
        // One record fewer on the server (6 to 5), and the adapter drops the same row.
        assertEquals(5, footprintsOf(1001));
        assertEquals(5, ((FootprintAdapter) list.getAdapter()).getItems().size());

        // Edit mode: deleting with nothing chosen is answered; select all, delete, confirm.
        clickText("编辑");
        assertTrue(screens.isShown("v_bottom_edit"));
        screens.click("tv_delete");
        // With nothing selected, delete only shows a toast and opens no confirmation.
        assertEquals("请先选择商品", Toasts.last());
        screens.click("tv_select_all");
        screens.click("tv_delete");
        screens.click("tv_confirm");
        assertEquals(0, footprintsOf(1001));
        // User 1002's two footprints survive the bulk delete, so it removed only the signed-in
        // user's records.
        assertEquals(2, footprintsOf(1002));
        assertEquals("删除成功", Toasts.last());
        // Nothing left: the list makes way for the recommended goods, and editing is gone.
        assertFalse(screens.isShown("rv_list"));
        assertTrue(screens.isShown("rv_recommend"));
        assertFalse(screens.texts().contains("编辑"));
    }

    @Test
    public void nicknameAndSexAreChangedFromTheUserInfo() {
        // User 1002, so the nickname edit here does not touch the user 1001 that the other test
        // reads.
        openUserTab("13800000002", "pass2020");
        screens.click("tv_name");
        screens.top(UserInfoActivity.class);
        assertEquals("13800000002", text("tv_phone"));
        String before = text("tv_user_name");

        screens.click("v_user_name");
        screens.top(ShopInfoEditActivity.class);
        assertEquals(before, text("et_input"));
        // A name made only of spaces is not accepted: the edit screen stays on top.
        screens.type("et_input", "  ");
        clickText("确定");
        screens.top(ShopInfoEditActivity.class);

        screens.type("et_input", "阿珍的小店");
        clickText("确定");
        assertEquals("修改成功", Toasts.last());
        screens.top(UserInfoActivity.class);
        assertEquals("阿珍的小店", text("tv_user_name"));
        // The new name must reach the server's user record, not only the screen.
        assertEquals("阿珍的小店", ApiServer.get().state.find("users", "id", 1002).get("nickname").getAsString());

        // 性别: the choice that is marked already closes without a change; another one is saved.
        String sex = ApiServer.get().state.find("users", "id", 1002).get("sex").getAsString();
        screens.click("v_sex");
        screens.top(ShopInfoSexActivity.class);
        screens.click("1".equals(sex) ? "v_girl" : "v_boy");
        clickText("确定");
        assertEquals("修改成功", Toasts.last());
        screens.top(UserInfoActivity.class);
        assertEquals("1".equals(sex) ? "女" : "男", text("tv_sex"));
        assertEquals("1".equals(sex) ? "2" : "1", ApiServer.get().state.find("users", "id", 1002).get("sex").getAsString());
    }

    @Test
    public void aSexPickedBeforeTheScreenTurnsIsStillSaved() {
        screens.login("13800000002", "pass2020");
        String sex = ApiServer.get().state.find("users", "id", 1002).get("sex").getAsString();
        String other = "1".equals(sex) ? "2" : "1";
        // setup() takes the activity through create, start and resume, with an intent carrying the
        // user's current sex.
        ActivityController<ShopInfoSexActivity> c = Robolectric.buildActivity(ShopInfoSexActivity.class,
                ShopInfoSexActivity.createIntent(Screens.app(), sex)).setup();
        c.get().findViewById("1".equals(sex) ? R.id.v_girl : R.id.v_boy).performClick();
        // recreate() destroys the activity and builds a new one, as a screen rotation does, so the
        // choice must survive in saved state.
        c.recreate();
        // Searches the new activity's window, since c.get() now returns the recreated instance;
        // the 确定 text view is clicked directly.
        find(c.get().getWindow().getDecorView(), "确定").performClick();
        screens.settle();
        // The server holds the other value, so the choice made before recreation was the one
        // saved.
        assertEquals(other, ApiServer.get().state.find("users", "id", 1002).get("sex").getAsString());
    }
}
