/*
 * Checks the shop tab of the main screen and the screens its tiles open, for a shop owner and for
 * a non-owner. The owner tests reach the tab through shopTab, tap tiles by their text and expect
 * the matching activity on top. They then read server records to confirm writes such as a team
 * rename or a tutor choice. The last test rebuilds TeamRankApplyActivity from saved state after
 * clearing PhotoManager's static instance. That checks that a camera result reaching a new process
 * still goes on to the upload.
 */
package com.melrifen.app.business.my_store;

import static com.melrifen.app.business.my_store.StoreMoneyViews.itemWith;
import static com.melrifen.app.business.my_store.StoreMoneyViews.record;
import static com.melrifen.app.business.my_store.StoreMoneyViews.shows;
import static com.melrifen.app.business.my_store.StoreMoneyViews.signedInMain;
import static com.melrifen.app.business.my_store.StoreMoneyViews.tapText;
import static com.melrifen.app.business.my_store.StoreMoneyViews.touchItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;

import com.melrifen.app.business.mybranch.activity.MyBranchActivity;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.business.team.MyTeamActivity;
import com.melrifen.app.business.team.TeamNameEditActivity;
import com.melrifen.app.business.team.TeamRankApplyActivity;
import com.melrifen.app.business.team.TeamRecordActivity;
import com.melrifen.app.business.teacher.AddTeacherActivity;
import com.melrifen.app.business.teacher.TutorInfoActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.testing.Screens;
import com.melrifen.base.util.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/** The shop tab of a shop owner and the screens its tiles open: rank list, branches, team, tutor. */
@RunWith(RobolectricTestRunner.class)
public class ShopContainerFragmentTest {

    /**
     * Switches to the third tab and dismisses the guide, leaving the tiles free to tap. The guide
     * tap expects this to be the tab's first visit for the account.
     */
    private static Screens shopTab() {
        Screens s = signedInMain();
        s.click("tabs[2]");
        // the first visit shows a guide over the tiles
        tapText(s, "我知道了");
        return s;
    }

    @Test
    public void shopTabShowsTheOwnerAndOpensTheRankList() {
        Screens s = shopTab();
        List<String> texts = s.texts();
        // The owner header shows the invite code, the owner role, total sales and the fans entry.
        assertTrue(texts.toString(), texts.contains("邀请码：xiaolin") && texts.contains("店主"));
        assertTrue(texts.contains("累计销售额") && texts.contains("530.90") && texts.contains("我的粉丝"));
        // the header leaves room: the list of tiles starts on screen
        View list = s.view("rv_list");
        // The list's top must be above the parent's height, so the header does not push every tile
        // off screen.
        assertTrue(list.getTop() < ((View) list.getParent()).getHeight());
        tapText(s, "排行榜");
        s.top(RankListActivity.class);
        assertTrue(shows(s, "收益榜") && shows(s, "人气榜"));
        s.back();
        // the decoration page is one of the app's own: its web viewer opens it
        tapText(s, "店铺装修");
        s.top(WebViewerActivity.class);
    }

    @Test
    public void aNonOwnerSeesTheUpgradeCardAndTheBanner() {
        // This account has not spent enough to open a shop. Its tab therefore shows the upgrade
        // card instead of the owner tiles, and no guide is dismissed.
        Screens s = signedInMain("13800000003", "hello888");
        s.click("tabs[2]");
        assertTrue(s.texts().toString(), shows(s, "消费满399.00元升级云店") && shows(s, "再消费399.00元即可开店"));
        // A positive height shows that the banner image was laid out, not collapsed to nothing.
        assertTrue(s.view("iv_ad_image").getHeight() > 0);
    }

    @Test
    public void branchesAndTeamListTheMembersAndTheTeamGetsANewName() {
        Screens s = shopTab();
        tapText(s, "我的分店");
        s.top(MyBranchActivity.class);
        // The total of 6 is the three role counts added up, two members in each.
        assertEquals("6", ((TextView) s.view("tv_total")).getText().toString());
        assertTrue(shows(s, "店主\n2 人") && shows(s, "会员\n2 人") && shows(s, "普通用户\n2 人"));
        assertTrue(shows(s, "吴婷") && shows(s, "陈小凤"));
        // the sort sheet reorders the list as the stand-in sorts it
        s.click("v_sort");
        tapText(s, "按累计消费");
        assertEquals("按累计消费", ((TextView) s.view("tv_sort_name")).getText().toString());
        // Sorting by total spend puts one member ahead of the other. Comparing their positions in
        // the visible texts checks the new order.
        assertTrue(s.texts().indexOf("陈小凤") < s.texts().indexOf("吴婷"));
        s.back();

        tapText(s, "我的团队");
        s.top(MyTeamActivity.class);
        assertEquals("小林的甄选团队", ((TextView) s.view("tv_title")).getText().toString());
        assertTrue(shows(s, "店铺：wuting") && shows(s, "店铺：xiaofeng"));
        // the shop count opens the team's month by month record
        s.click("v_shop_contain");
        s.top(TeamRecordActivity.class);
        assertTrue(shows(s, "2024-01") && shows(s, "月末直推云店2家") && shows(s, "新增1家 减少0家"));
        s.back();
        s.click("tv_edit");
        s.top(TeamNameEditActivity.class);
        // An empty name is refused with a prompt toast, and the screen stays open. A real name
        // then saves and returns to MyTeamActivity.
        s.type("et_input", "");
        s.click("tv_ok");
        assertEquals("请输入团队名称", Screens.toast());
        s.type("et_input", "小林的冲锋队");
        s.click("tv_ok");
        assertEquals("团队名称修改成功", Screens.toast());
        s.top(MyTeamActivity.class);
        assertEquals("小林的冲锋队", ((TextView) s.view("tv_title")).getText().toString());
        // The new name must appear both in the title and in the team record the server keeps for
        // user 1001.
        assertEquals("小林的冲锋队", record("teams", "userId", 1001).get("teamName").getAsString());
    }

    @Test
    public void aTutorIsChosenAndTheStarTeamWantsAPhoto() {
        Screens s = shopTab();
        tapText(s, "我的导师");
        s.top(AddTeacherActivity.class);
        assertTrue(shows(s, "王芳老师") && shows(s, "刘洋老师") && shows(s, "吴婷老师"));
        s.click("tv_ok");
        assertEquals("请先选择一位导师", Screens.toast());
        // Tutor 3 starts with no students. That way the search below for user 1001 can only
        // succeed through this choice.
        assertEquals(0, record("tutors", "tId", "3").getAsJsonArray("students").size());

        // the tutors fill the first row of a 3 x 3 page; a touch chooses one
        RecyclerView tutors = (RecyclerView) s.view("rv_list");
        // The tutor row is found by its name and chosen with a touch before confirming.
        touchItem(s, tutors, itemWith(s, tutors, "tv_user_name", "吴婷老师"));
        s.click("tv_ok");
        boolean taught = false;
        for (JsonElement e : record("tutors", "tId", "3").getAsJsonArray("students")) {
            // The OR-assignment keeps taught true once any student id equals 1001, whatever
            // entries follow.
            taught |= e.getAsInt() == 1001;
        }
        assertTrue(taught);
        s.top(TutorInfoActivity.class);
        s.back();

        // the star team application wants a photo first
        tapText(s, "申请");
        s.top(TeamRankApplyActivity.class);
        assertTrue(shows(s, "小林") && shows(s, "上榜规则"));
        s.click("tv_submit");
        // String.valueOf turns a missing toast into the text "null", so the assertion fails
        // cleanly instead of throwing.
        assertTrue(String.valueOf(Screens.toast()), String.valueOf(Screens.toast()).contains("照片"));
    }

    @Test
    public void aPhotoTakenWhileTheAppWasGoneIsStillUploaded() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        Intent intent = new Intent(Screens.app(), TeamRankApplyActivity.class);
        ActivityController<TeamRankApplyActivity> c = Robolectric.buildActivity(TeamRankApplyActivity.class, intent).setup();
        // Starts a cropped photo request from the live activity, so PhotoManager holds a pending
        // request when the activity goes away.
        PhotoManager.getInstance(c.get()).takeCroppedPhoto(ActivityLauncher.ofActivity(c.get()), 1, 1, 750, 750);
        Bundle saved = new Bundle();
        // The state is saved before destruction, so the rebuilt activity can restore what the
        // pending request stored there.
        c.saveInstanceState(saved).pause().stop().destroy();
        // The process ends while the camera is open, and the camera's result reaches a new one.
        ReflectionHelpers.setStaticField(PhotoManager.class, "instance", null);
        TeamRankApplyActivity again = Robolectric.buildActivity(TeamRankApplyActivity.class, intent).setup(saved).get();
        // The result arrives by reflection with request code 31, RESULT_OK and a null data Intent.
        ReflectionHelpers.callInstanceMethod(again, "onActivityResult", ClassParameter.from(int.class, 31),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));
        s.settle();
        // The photo reaches the upload, whose last word is 图片上传失败 here, as no camera wrote it.
        assertTrue(String.valueOf(Screens.toast()).startsWith("图片上传"));
    }
}
