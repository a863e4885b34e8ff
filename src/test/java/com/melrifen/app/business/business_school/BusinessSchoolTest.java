package com.melrifen.app.business.business_school;

import static com.melrifen.app.business.material.ContentViews.clickText;
import static com.melrifen.app.business.material.ContentViews.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.melrifen.app.business.business_school.adapter.FileListAdapter;
import com.melrifen.app.business.material.ContentViews;
import com.melrifen.app.model.school.FileListsInfo;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stub.api.ApiServer;

/** The business school as the shop tab opens it: categories, a category's courses, a course. */
@RunWith(RobolectricTestRunner.class)
public class BusinessSchoolTest {

    private static boolean by(String field, int courseId, int userId) {
        return record("courses", "id", courseId).getAsJsonArray(field).toString().matches(".*\\b" + userId + "\\b.*");
    }

    @Test
    public void shopTabOpensTheSchoolACategoryAndItsCoursesWhichLikeAndCollect() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.mainTab(s, 2);
        clickText(s, "商学院");
        s.top(BusinessSchoolHomeActivity.class);
        // The banners, the title and the categories; the first holds a course the user has not seen.
        assertTrue(s.texts().contains("精选课程"));
        assertEquals(View.VISIBLE, s.view("iv_school_new").getVisibility());

        ContentViews.clickUp(s, "iv_school");
        s.top(BusinessSchoolCategoryActivity.class);
        assertTrue(s.texts().contains("新手入门"));
        assertTrue(s.texts().contains("新手店主第一课：认识你的云店"));
        assertTrue(s.texts().contains("三分钟读懂甄选云店"));

        // The article course: its page, collected already, not liked, its neighbour and its file.
        clickText(s, "三分钟读懂甄选云店");
        s.top(CourseDetailActivity.class);
        assertTrue(s.texts().contains("已收藏"));
        assertTrue(s.texts().contains("点赞"));
        assertTrue(s.texts().contains("新手店主手册.pdf"));
        s.click("ctv_like");
        assertEquals("点赞成功", Screens.toast());
        assertTrue(by("likedBy", 3001, 1001));
        assertTrue(s.texts().contains("已点赞"));
        s.click("ctv_collect");
        assertEquals("已取消收藏", Screens.toast());
        assertFalse(by("collectedBy", 3001, 1001));
        assertTrue(s.texts().contains("收藏"));

        // Its neighbour opens in its place.
        ContentViews.clickUp(s, "tv_prev_page");
        assertTrue(s.texts().contains("下一篇"));
        assertTrue(s.texts().contains("已点赞"));

        // The video course asks on a mobile network before it plays.
        s.back();
        s.back();
        s.top(BusinessSchoolCategoryActivity.class);
        clickText(s, "新手店主第一课：认识你的云店");
        s.top(CourseDetailActivity.class);
        assertTrue(s.texts().contains("当前为非WiFi网络，继续播放将消耗手机流量"));
        s.click("btn_ok");
        assertTrue(s.isShown("v_video"));
        assertTrue(s.texts().contains("新手店主第一课：认识你的云店"));
        assertTrue(s.texts().contains("已点赞"));
        s.click("tv_collect");
        assertEquals("收藏成功", Screens.toast());
        assertTrue(by("collectedBy", 3002, 1001));

        // Back on the school's home the category that was opened is no longer new.
        s.back();
        s.back();
        s.top(BusinessSchoolHomeActivity.class);
        assertTrue(s.view("iv_school_new").getVisibility() != View.VISIBLE);
    }

    /** Categories without any school banner are still listed, on both school home screens. */
    @Test
    public void theSchoolWithoutBannersStillShowsItsCategories() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        for (JsonElement b : ApiServer.get().state.list("banners")) {
            if ("school".equals(b.getAsJsonObject().get("position").getAsString())) {
                b.getAsJsonObject().addProperty("position", "none");
            }
        }
        ContentViews.openLink(s, "jxsg://jxsg.mobile/college/index");
        s.top(BusinessSchoolHomeActivity.class);
        assertTrue(s.isShown("iv_school"));
        s.start(new Intent(Screens.app(), BusinessSchoolActivity.class));
        assertTrue(s.isShown("iv_school"));
    }

    /** A file row's view reused for another file holds that file for its click. */
    @Test
    public void aReusedFileRowHoldsTheFileItShows() {
        FileListsInfo first = new FileListsInfo(), second = new FileListsInfo();
        FileListAdapter adapter = new FileListAdapter(Arrays.asList(first, second), null);
        FrameLayout parent = new FrameLayout(Screens.app());
        View row = adapter.getView(0, null, parent);
        assertSame(second, adapter.getView(1, row, parent).getTag());
    }

    @Test
    public void aCourseThatIsGoneShowsSo() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        ContentViews.openLink(s, "jxsg://jxsg.mobile/college/detail?classId=3999");
        s.top(CourseDetailActivity.class);
        assertEquals("课程不存在或已下架", Screens.toast());
        assertTrue(s.texts().contains("课程不存在或已下架"));
    }
}
