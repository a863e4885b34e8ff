/*
 * Checks the collection screen reached through its jump link. A guest is sent to login, while a
 * logged-in user sees collected goods newest first and further pages as the list scrolls. A long
 * press removes a collection after a confirm dialog, and the link's type parameter picks the goods
 * or course tab. Server effects are read back by counting the user's rows in the ApiServer
 * collections list. The two adapter tests build CourseAdapter and RecommendAdapter directly, bind
 * one parsed course, and check the bound text and the tag passed to the listener.
 */
package com.melrifen.app.business.my_collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.melrifen.app.business.my_collect.adapter.CourseAdapter;
import com.melrifen.app.business.my_collect.adapter.RecommendAdapter;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.model.my_collect.CollectCourse;
import com.melrifen.app.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.api.ApiServer;

/**
 * My collection as the app opens it from its link (jxsg://jxsg.mobile/mine/collection, followed
 * by JumpActivity): the user's collected goods page by page, and cancelling one by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    /**
     * Opens the goods tab (type=0) and expects MyCollectActivity on top, so call it only after
     * login. A guest ends on LoginActivity instead.
     */
    private static void openCollection(Screens s) {
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/collection?type=0"));
        s.top(MyCollectActivity.class);
    }

    /**
     * Matches by substring, so a name still counts when its TextView holds more text around it.
     */
    private static boolean shows(List<String> texts, String part) {
        return texts.stream().anyMatch(t -> t.contains(part));
    }

    /**
     * Counts the user's collection rows on the server, comparing user ids as strings. The result
     * is 0 when the user has none.
     */
    private static int collectionsOf(String userId) {
        int n = 0;
        for (JsonElement e : ApiServer.get().state.list("collections")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void linkAsksAGuestToLogInThenListsTheCollectionPageByPage() {
        Screens s = new Screens();
        // Starts the link directly instead of calling openCollection, because a guest does not
        // reach MyCollectActivity.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/collection?type=0"));
        s.top(LoginActivity.class);

        s = new Screens();
        s.login("13800000003", "hello888");
        openCollection(s);
        List<String> texts = s.texts();
        assertTrue(texts.toString(), texts.contains("商品"));
        // Newest first: the last collected goods (a Taobao and a JD one) lead the first page of 20.
        assertTrue(texts.toString(), shows(texts, "加厚抽纸 4层 24包整箱"));
        assertTrue(texts.toString(), shows(texts, "快充数据线 1米 两条装"));

        // Scrolling to the end of the first page loads the second (the two oldest collections).
        RecyclerView list = (RecyclerView) s.view("rv_collect_goods");
        int firstPage = list.getAdapter().getItemCount();
        list.scrollToPosition(firstPage - 1);
        s.settle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        s.settle();
        // 20 collections and the loading footer, then 22 and the best sellers not collected.
        assertEquals(21, firstPage);
        texts = s.texts();
        assertTrue(texts.toString(), shows(texts, "智利进口车厘子 JJ级 2斤装"));
        // Position 21 is the last of the 22 collections, so scrolling there brings the best-seller
        // rows after it into view.
        list.scrollToPosition(21);
        s.settle();
        texts = s.texts();
        assertTrue(texts.toString(), shows(texts, "每日坚果混合装 750g（30袋）"));
    }

    @Test
    public void longPressCancelsTheCollectedGoods() {
        Screens s = new Screens();
        s.login("13800000002", "pass2020");
        openCollection(s);
        // The user starts with two collections, so the count below can tell a cancelled dialog
        // from a real removal.
        assertEquals(2, collectionsOf("1002"));
        RecyclerView list = (RecyclerView) s.view("rv_collect_goods");
        // The second row is 补水保湿面膜 (the newest collection first).
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        s.settle();
        assertTrue(s.texts().toString(), s.texts().contains("确定要取消收藏吗？"));
        s.click("tv_cancel");
        // Cancelling the dialog must leave the server count unchanged.
        assertEquals(2, collectionsOf("1002"));

        // Pressing the same position again and confirming must remove exactly one collection. The
        // removed goods then leaves the list while the other one stays.
        list.getLayoutManager().findViewByPosition(1).performLongClick();
        s.settle();
        s.click("tv_sure");
        assertEquals(1, collectionsOf("1002"));
        List<String> texts = s.texts();
        assertTrue(texts.toString(), !shows(texts, "补水保湿面膜 25片装"));
        assertTrue(texts.toString(), shows(texts, "全棉床上四件套 简约纯色"));
    }

    @Test
    public void theCourseLinkOpensTheCourseTabWithTheCollectedCourses() {
        Screens s = new Screens();
        s.login("13800000001", "abc12345");
        // type=1 in the link opens the course tab instead of the goods tab.
        s.start(JumpActivity.createIntent(Screens.app(), "jxsg://jxsg.mobile/mine/collection?type=1"));
        s.top(MyCollectActivity.class);
        List<String> texts = s.texts();
        // The link's type 1 turns to the course tab, which lists the user's collected courses.
        assertTrue(texts.toString(), texts.contains("三分钟读懂甄选云店"));
        assertTrue(texts.toString(), texts.contains("没有更多了"));
    }

    @Test
    public void theOlderCourseAdapterShowsItsCoursesAndPassesTheirClicks() {
        // Gson's fromJson reads leniently, so the unquoted keys and single quotes parse. Only
        // title and shortTitle are filled.
        CollectCourse course = new Gson().fromJson("{title:'三分钟读懂甄选云店',shortTitle:'开店入门'}", CollectCourse.class);
        ArrayList<CollectCourse> courses = new ArrayList<>();
        courses.add(course);
        List<Object> clicked = new ArrayList<>();
        // The listener records each clicked view's tag. The cast below shows the tag is the row's
        // ArticleViewHolder.
        RecommendAdapter adapter = new RecommendAdapter(Screens.app(), courses, v -> clicked.add(v.getTag()));
        assertEquals(1, adapter.getAdapterItemCount());
        RecommendAdapter.ArticleViewHolder row = (RecommendAdapter.ArticleViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(Screens.app()), 0, true);
        adapter.onBindViewHolder(row, 0, true);
        assertEquals("三分钟读懂甄选云店", row.title.getText().toString());
        row.resultView.performClick();
        // The holder passed back must carry the very course object that was bound.
        assertEquals(course, ((RecommendAdapter.ArticleViewHolder) clicked.get(0)).course);
    }

    @Test
    public void theCourseAdapterShowsItsCoursesAndPassesTheirLongPress() {
        ArrayList<CollectCourse> courses = new ArrayList<>();
        courses.add(new Gson().fromJson("{title:'三分钟读懂甄选云店',shortTitle:'开店入门'}", CollectCourse.class));
        List<Object> pressed = new ArrayList<>();
        // The last argument receives long presses, as the assertion below shows; the argument
        // before it is left null.
        CourseAdapter adapter = new CourseAdapter(Screens.app(), courses, null, v -> pressed.add(v.getTag()));
        CourseAdapter.ArticleViewHolder row = (CourseAdapter.ArticleViewHolder)
                adapter.onCreateViewHolder(new FrameLayout(Screens.app()), 0, true);
        adapter.onBindViewHolder(row, 0, true);
        assertEquals("开店入门", row.shortTitleView.getText().toString());
        row.resultView.performLongClick();
        // The tag handed to the long-press listener is the row holder itself.
        assertEquals(row, pressed.get(0));
    }
}
