/*
 * Stand-in for the app's API server (not the real service): the goods a user collects (收藏), for
 * user/collection_add, user/collection_del, user/collect_goods and collection/goods_collect_check
 * (the goods page, MyCollectActivity, the seckill and rebate pages), and the collected courses of
 * the business school (school/collect_course). No route lives here.
 *
 * collections (data.json) {recId, userId, goodsId, type, price, addTime}: type is the goods'
 * platform, 0 a goods of the shop ("goods"), 1 JD and 2 Taobao (a goods of "mediaGoods"; a
 * missing type is 0); price is the price when it was collected. A course is collected when the
 * user is in its collectedBy.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class Collects {
    private Collects() {
    }

    static int typeOf(JsonObject c) {
        return i(c, "type");
    }

    /** The user's collection of that goods, or null. */
    static JsonObject find(State state, String userId, String goodsId, int type) {
        for (JsonObject c : Catalog.all(state, "collections")) {
            if (s(c, "userId").equals(userId) && s(c, "goodsId").equals(goodsId) && typeOf(c) == type) {
                return c;
            }
        }
        return null;
    }

    static int parseType(String type) throws ApiError {
        String t = type == null || type.isEmpty() ? "0" : type;
        if (!t.matches("[012]")) {
            throw ApiError.of("参数错误");
        }
        return Integer.parseInt(t);
    }

    /** Collects the goods and returns its recId; a goods collected before keeps its collection. */
    static int add(State state, JsonObject user, String goodsId, int type) throws ApiError {
        if (goodsId == null || goodsId.isEmpty()) {
            throw ApiError.of("请选择要收藏的商品");
        }
        String price;
        if (type == 0) {
            price = s(Catalog.needGoods(state, goodsId), "shopPrice");
        } else {
            price = s(Rebates.needGoods(state, goodsId, type), "couponPrice");
        }
        JsonObject c = find(state, s(user, "id"), goodsId, type);
        if (c != null) {
            return i(c, "recId");
        }
        int recId = state.nextId();
        state.list("collections").add(Json.obj("recId", recId, "userId", i(user, "id"),
                "goodsId", type == 0 ? (Object) Integer.parseInt(goodsId) : goodsId, "type", type, "price", price,
                "addTime", Catalog.nowSec()));
        return recId;
    }

    /** Takes the collection out, found by goods and type, or by its recId. */
    static void remove(State state, JsonObject user, String goodsId, int type, String recId) throws ApiError {
        JsonArray list = state.list("collections");
        for (int n = list.size() - 1; n >= 0; n--) {
            JsonObject c = list.get(n).getAsJsonObject();
            if (!s(c, "userId").equals(s(user, "id"))) {
                continue;
            }
            boolean hit = recId != null && !recId.isEmpty() ? s(c, "recId").equals(recId)
                    : s(c, "goodsId").equals(goodsId) && typeOf(c) == type;
            if (hit) {
                list.remove(n);
                return;
            }
        }
        throw ApiError.of("该商品已取消收藏");
    }

    /** The user's collections, newest first. */
    static List<JsonObject> mine(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Catalog.all(state, "collections")) {
            if (s(c, "userId").equals(userId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        return out;
    }

    /** MyCollectItem of a collection. */
    static JsonObject item(State state, JsonObject c) {
        int type = typeOf(c);
        String added = Account.format(i(c, "addTime"), "yyyy-MM-dd");
        if (type != 0) {
            JsonObject m = Rebates.goods(state, s(c, "goodsId"), type);
            boolean on = m != null && "1".equals(s(m, "status"));
            return Json.obj("addTime", added, "couponMoney", m == null ? "" : s(m, "couponMoney"),
                    "couponTag", m == null || s(m, "couponMoney").isEmpty() ? "" : "券", "goodsId", s(c, "goodsId"),
                    "goodsName", s(m, "name"), "goodsNumber", (long) i(m, "stock"), "goodsSales", Rebates.salesText(m),
                    "goodsThumb", s(m, "img"), "isLootAll", i(m, "stock") > 0 ? "0" : "1", "isOnSale", on ? "1" : "0",
                    "isOwner", "0", "jxName", s(m, "shopName"), "leftTagImg", "", "listsTag", new JsonArray(),
                    "marketPrice", s(m, "price"), "platformType", type, "prices", s(c, "price"), "recId", i(c, "recId"),
                    "shopPrice", s(m, "couponPrice"), "shopPriceDesc", "券后价", "tagOther", new JsonArray(),
                    "url", Rebates.detailLink(s(c, "goodsId"), type), "userId", s(c, "userId"),
                    "userPrice", s(m, "couponPrice"));
        }
        JsonObject g = Catalog.goods(state, s(c, "goodsId"));
        int stock = g == null ? 0 : Catalog.stock(g);
        return Json.obj("addTime", added, "couponMoney", "", "couponTag", "", "goodsId", s(c, "goodsId"),
                "goodsName", s(g, "name"), "goodsNumber", (long) stock, "goodsSales", g == null ? "" : Catalog.salesText(g),
                "goodsThumb", s(g, "img"), "isLootAll", stock > 0 ? "0" : "1",
                "isOnSale", g != null && Catalog.onSale(g) ? "1" : "0", "isOwner", "0", "jxName", s(g, "brand"),
                "leftTagImg", "", "listsTag", g == null ? new JsonArray() : Catalog.tags(g),
                "marketPrice", s(g, "marketPrice"), "platformType", 0,
                "prices", s(c, "price").isEmpty() ? s(g, "shopPrice") : s(c, "price"), "recId", i(c, "recId"),
                "shopPrice", s(g, "shopPrice"), "shopPriceDesc", "", "tagOther", new JsonArray(),
                "url", Catalog.goodsLink(s(c, "goodsId")), "userId", s(c, "userId"), "userPrice", s(g, "shopPrice"));
    }

    /** MyCollectData: one page of the user's collections and best sellers not collected yet. */
    static JsonObject page(State state, String userId, int page, int limit) {
        List<JsonObject> mine = mine(state, userId);
        JsonArray all = new JsonArray();
        Set<String> collected = new HashSet<>();
        for (JsonObject c : mine) {
            all.add(item(state, c));
            if (typeOf(c) == 0) {
                collected.add(s(c, "goodsId"));
            }
        }
        List<JsonObject> best = Catalog.goodsOnSale(state);
        Catalog.sortBySales(best);
        JsonArray recommend = new JsonArray();
        for (JsonObject g : best) {
            if (!collected.contains(s(g, "id")) && recommend.size() < 6) {
                recommend.add(Catalog.goodsItemInfo(g));
            }
        }
        return Json.obj("collectLists", Json.obj("count", all.size(), "data", stub.api.Call.page(all, page, limit),
                "page", page), "recommendLists", recommend);
    }

    // ---- courses ----

    static boolean collectedCourse(JsonObject course, String userId) {
        JsonArray by = course.getAsJsonArray("collectedBy");
        if (by != null) {
            for (JsonElement e : by) {
                if (e.getAsString().equals(userId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** CollectCourse of a course. */
    static JsonObject course(JsonObject c) {
        String videoId = s(c, "courseVideo");
        return Json.obj("id", s(c, "id"), "title", s(c, "title"), "type", s(c, "type"),
                "courseSource", s(c, "courseSource"), "cover", s(c, "cover"), "courseVideo", videoId,
                "couresVideoAddress", videoId.isEmpty() ? "" : "https://statics.mall.example/video/" + videoId + ".mp4",
                "likeNum", String.valueOf(c.getAsJsonArray("likedBy") == null ? 0 : c.getAsJsonArray("likedBy").size()),
                "shortTitle", s(c, "shortTitle"));
    }

    /** CollectCourseData: the user's courses of a type (1 article, 2 video), newest first, and recommended ones. */
    static JsonObject courses(State state, String userId, String type, int page, int limit) {
        List<JsonObject> all = Catalog.all(state, "courses");
        all.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        JsonArray mine = new JsonArray();
        JsonArray recommend = new JsonArray();
        for (JsonObject c : all) {
            if (!s(c, "type").equals(type)) {
                continue;
            }
            if (collectedCourse(c, userId)) {
                mine.add(course(c));
            } else if ("1".equals(s(c, "isRecommend")) && recommend.size() < 4) {
                recommend.add(course(c));
            }
        }
        return Json.obj("collectLists", stub.api.Call.page(mine, page, limit), "recommendLists", recommend);
    }
}
