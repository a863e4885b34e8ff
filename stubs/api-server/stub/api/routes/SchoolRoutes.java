/*
 * Stand-in for the app's API server (not the real service): the "school" module, the business
 * school (商学院): its categories, the courses of a category, a course's page, collecting and
 * liking. A course of data-content.json is {id, cateId, type (1 article, 2 video), title,
 * shortTitle, courseSource, courseVideo (the video's id in "videos"), courseDesc, files [{name,
 * link, type 1 doc 2 excel 3 ppt 4 pdf 5 picture}], likedBy, collectedBy, pageviews, addTime,
 * isRecommend, cover}. A category is "new" for a user while it holds a course added after the user
 * last opened its list (schoolVisits; never opened: since the user signed up). The article of a
 * course is a page of the mobile site (college/detail).
 * The user's collected courses (collect_course): Collects.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class SchoolRoutes {
    /** The answer to a course that is gone; CourseDetailFragment shows its empty page for it. */
    static final int COURSE_GONE = 10002;
    static final String COURSE_PAGE = "https://m.shop.example/college/detail?id=";

    private SchoolRoutes() {
    }

    /** The categories, paged by limit, with the school's banners (SchoolHomeCategoryResult). */
    public static JsonObject get_cate_lists(Call call) {
        State state = call.state;
        JsonObject user = call.user();
        List<JsonObject> cates = Catalog.all(state, "schoolCategories");
        cates.sort(Comparator.comparingInt(c -> i(c, "sort")));
        JsonArray catLists = new JsonArray();
        for (JsonElement e : Call.page(Catalog.array(cates), Math.max(1, call.num("page", 1)),
                Math.max(1, call.num("limit", 10)))) {
            JsonObject c = e.getAsJsonObject();
            catLists.add(Json.obj("cateName", s(c, "cateName"), "id", s(c, "id"), "img", s(c, "img"),
                    "isNew", user != null && isNew(state, user, s(c, "id")) ? 1 : 0));
        }
        JsonArray banner = new JsonArray();
        for (JsonObject b : Catalog.banners(state, "school")) {
            banner.add(Json.obj("adLink", s(b, "link"), "adType", 1, "mediaType", 1, "adCode", s(b, "img"),
                    "adOrder", s(b, "sort"), "adId", s(b, "id"), "positionId", s(b, "position")));
        }
        return Call.reply("data", Json.obj("catLists", catLists, "banner", banner));
    }

    /**
     * The courses of one category, newest first, paged by limit (SchoolHomeListResult). Opening
     * the first page marks the category seen by the user.
     */
    public static JsonObject cate_index(Call call) throws ApiError {
        State state = call.state;
        String cateId = call.need("cateId", "分类不存在");
        if (state.find("schoolCategories", "id", cateId) == null) {
            throw ApiError.of("分类不存在");
        }
        JsonObject user = call.user();
        int page = Math.max(1, call.num("page", 1));
        List<JsonObject> courses = new ArrayList<>();
        for (JsonObject c : Catalog.all(state, "courses")) {
            if (s(c, "cateId").equals(cateId)) {
                courses.add(c);
            }
        }
        courses.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonElement e : Call.page(Catalog.array(courses), page, Math.max(1, call.num("limit", 20)))) {
            JsonObject c = e.getAsJsonObject();
            list.add(Json.obj("couresVideoAddress", videoAddress(c), "shortTitle", s(c, "shortTitle"),
                    "courseSource", s(c, "courseSource"), "courseVideo", s(c, "courseVideo"), "cover", s(c, "cover"),
                    "id", s(c, "id"), "isLike", has(c, "likedBy", user) ? 1 : 0,
                    "likeNum", String.valueOf(c.getAsJsonArray("likedBy").size()), "title", s(c, "title"),
                    "type", i(c, "type")));
        }
        if (user != null && page == 1) {
            JsonObject visit = null;
            for (JsonObject v : Catalog.all(state, "schoolVisits")) {
                if (s(v, "userId").equals(s(user, "id")) && s(v, "cateId").equals(cateId)) {
                    visit = v;
                }
            }
            if (visit == null) {
                visit = Json.obj("userId", i(user, "id"), "cateId", cateId);
                state.list("schoolVisits").add(visit);
            }
            visit.addProperty("time", Catalog.nowSec());
        }
        return Call.reply("data", Json.obj("courseLists", list, "banner", new JsonArray()));
    }

    /** Collects a course (opType "1") or takes it out ("2") (CommonDataResult). */
    public static JsonObject delete_or_add_collect(Call call) throws ApiError {
        return toggle(call, "collectedBy", "已收藏该课程", "还没有收藏该课程");
    }

    /** Likes a course (opType "1") or takes the like back ("2") (CommonDataResult). */
    public static JsonObject delete_or_add_like(Call call) throws ApiError {
        return toggle(call, "likedBy", "已点赞该课程", "还没有点赞该课程");
    }

    /**
     * One course (CourseDetailResult): its data with the user's collect and like, its files, the
     * courses before and after it in its category and the page of its article. Counts one view.
     */
    public static JsonObject course_detail(Call call) throws ApiError {
        State state = call.state;
        JsonObject c = needCourse(call);
        JsonObject user = call.user();
        c.addProperty("pageviews", i(c, "pageviews") + 1);
        JsonArray files = c.getAsJsonArray("files");
        JsonArray fileLists = new JsonArray();
        for (JsonElement e : files) {
            JsonObject f = e.getAsJsonObject();
            fileLists.add(Json.obj("link", s(f, "link"), "name", s(f, "name"), "type", i(f, "type")));
        }
        String id = s(c, "id");
        JsonObject data = Json.obj("addTime", (long) i(c, "addTime"), "cateId", s(c, "cateId"),
                "courseDesc", s(c, "courseDesc"),
                "courseFile", files.size() == 0 ? "" : s(files.get(0).getAsJsonObject(), "link"),
                "courseSource", s(c, "courseSource"), "courseVideo", s(c, "courseVideo"),
                "courseVideoAddress", videoAddress(c), "cover", s(c, "cover"), "id", id,
                "isCollect", has(c, "collectedBy", user) ? 1 : 0, "isLike", has(c, "likedBy", user) ? 1 : 0,
                "isRecommend", s(c, "isRecommend"), "isShow", "1",
                "likeNum", String.valueOf(c.getAsJsonArray("likedBy").size()),
                "pageviews", s(c, "pageviews"), "shareDesc", s(c, "courseDesc"), "shareImg", s(c, "cover"),
                "shareTitle", s(c, "title"), "shareUrl", COURSE_PAGE + id + "&share=1", "sort", "0",
                "title", s(c, "title"), "type", s(c, "type"));
        List<JsonObject> siblings = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "courses")) {
            if (s(o, "cateId").equals(s(c, "cateId"))) {
                siblings.add(o);
            }
        }
        siblings.sort(Comparator.comparingLong((JsonObject o) -> i(o, "addTime")).reversed());
        int at = siblings.indexOf(c);
        JsonObject pages = Json.obj("last", at > 0 ? pageItem(siblings.get(at - 1)) : JsonNull.INSTANCE,
                "next", at >= 0 && at + 1 < siblings.size() ? pageItem(siblings.get(at + 1)) : JsonNull.INSTANCE);
        return Call.reply("data", Json.obj("data", data, "fileLists", fileLists, "nextPageLists", pages,
                "url", COURSE_PAGE + id));
    }

    // ---- helpers ----

    private static JsonObject pageItem(JsonObject c) {
        return Json.obj("id", s(c, "id"), "title", s(c, "title"));
    }

    private static JsonObject needCourse(Call call) throws ApiError {
        JsonObject c = call.state.find("courses", "id", call.need("courseId", "课程不存在或已下架"));
        if (c == null) {
            throw new ApiError(COURSE_GONE, "课程不存在或已下架");
        }
        return c;
    }

    private static JsonObject toggle(Call call, String list, String already, String notYet) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject c = needCourse(call);
        String opType = call.str("opType");
        JsonArray by = c.getAsJsonArray(list);
        boolean has = has(c, list, user);
        if ("1".equals(opType)) {
            if (has) {
                throw ApiError.of(already);
            }
            by.add(i(user, "id"));
        } else if ("2".equals(opType)) {
            if (!has) {
                throw ApiError.of(notYet);
            }
            for (int n = by.size() - 1; n >= 0; n--) {
                if (by.get(n).getAsString().equals(s(user, "id"))) {
                    by.remove(n);
                }
            }
        } else {
            throw ApiError.of("参数错误");
        }
        return Call.reply("data", "1");
    }

    private static boolean has(JsonObject c, String list, JsonObject user) {
        if (user == null) {
            return false;
        }
        for (JsonElement e : c.getAsJsonArray(list)) {
            if (e.getAsString().equals(s(user, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** The address of a video course's file on the statics host ("" for an article). */
    private static String videoAddress(JsonObject c) {
        return s(c, "courseVideo").isEmpty() ? "" : "https://statics.mall.example/video/" + s(c, "courseVideo") + ".mp4";
    }

    /** The category holds a course added since the user last opened it (or since sign-up). */
    static boolean isNew(State state, JsonObject user, String cateId) {
        long seen = i(user, "regTime");
        for (JsonObject v : Catalog.all(state, "schoolVisits")) {
            if (s(v, "userId").equals(s(user, "id")) && s(v, "cateId").equals(cateId)) {
                seen = Math.max(seen, i(v, "time"));
            }
        }
        for (JsonObject c : Catalog.all(state, "courses")) {
            if (s(c, "cateId").equals(cateId) && i(c, "addTime") > seen) {
                return true;
            }
        }
        return false;
    }

    /** The collected courses of a type (1 article, 2 video), by limit, and recommended ones (CollectCourseResult). */
    public static JsonObject collect_course(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String type = call.str("type") == null || call.str("type").isEmpty() ? "1" : call.str("type");
        return Call.reply("data", Collects.courses(call.state, s(user, "id"), type, Math.max(1, call.num("page", 1)),
                Math.max(1, call.num("limit", 10))));
    }
}
