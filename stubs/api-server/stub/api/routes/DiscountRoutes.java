/*
 * Stand-in for the app's API server (not the real service): the "discount" module, coupons.
 * The user's coupons (CouponActivity, ShoppingRedPacketActivity), the coupon centre where coupons
 * are taken (CouponCenterActivity, the goods detail), and the goods a coupon applies to
 * (SpecialPerformanceActivity).
 *
 * coupons {id, name, money, minAmount, catId, shopId, goodsIds?, startTime, endTime, desc} (data.json);
 * a coupon applies to every goods (catId 0), to a category and what lies below it, or to the
 * goods listed in goodsIds; shopId, when not 0, limits it to one shop's goods.
 * userCoupons {id, userId, couponId, status, addTime?}: status 0 unused, 1 used on the order whose
 * userCouponId it is; an unused one whose coupon has ended is expired.
 * couponCenter {couponId, total, received, sort, rankIds?, rankName?}: the coupons that can be
 * taken, how many there are and how many are gone; rankIds limits them to those user ranks.
 * couponSettings.shareCouponId: the coupon a user gets once for sharing goods.
 * get_new_exclusive: the newcomer page (RecruitGoodsActivity), newExclusive of data-goods.json.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class DiscountRoutes {
    static final int PAGE = 20;

    private DiscountRoutes() {
    }

    /**
     * The user's coupons of a tab (CouponDataResult): type "1" unused (ending soonest first), "2"
     * used, "3" expired; num counts the unused ones.
     */
    public static JsonObject coupon_user(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String type = call.str("type") == null || call.str("type").isEmpty() ? "1" : call.str("type");
        List<JsonObject[]> rows = new ArrayList<>();
        int unused = 0;
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            JsonObject coupon = state.find("coupons", "id", s(uc, "couponId"));
            if (coupon == null || !s(uc, "userId").equals(s(user, "id"))) {
                continue;
            }
            String tab = tabOf(uc, coupon);
            if ("1".equals(tab)) {
                unused++;
            }
            if (tab.equals(type)) {
                rows.add(new JsonObject[]{uc, coupon});
            }
        }
        if ("1".equals(type)) {
            rows.sort(Comparator.comparingLong(r -> i(r[1], "endTime")));
        } else if ("2".equals(type)) {
            rows.sort(Comparator.comparingLong((JsonObject[] r) -> {
                JsonObject o = orderOf(state, r[0]);
                return o == null ? 0 : i(o, "addTime");
            }).reversed());
        } else {
            rows.sort(Comparator.comparingLong((JsonObject[] r) -> i(r[1], "endTime")).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject[] r : rows) {
            list.add(item(state, r[1], r[0], user));
        }
        return Call.reply("data", Json.obj("num", unused, "list", Call.page(list, call.num("page", 1), PAGE)));
    }

    /** How many unused coupons the user has (CommonDataResult). */
    public static JsonObject coupon_num(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        int unused = 0;
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            JsonObject coupon = state.find("coupons", "id", s(uc, "couponId"));
            if (coupon != null && s(uc, "userId").equals(s(user, "id")) && "1".equals(tabOf(uc, coupon))) {
                unused++;
            }
        }
        return Call.reply("data", String.valueOf(unused));
    }

    /** The coupon centre (CouponCenterDataResult): the coupons that can be taken, and what sharing it shows. */
    public static JsonObject coupon_center(Call call) {
        State state = call.state;
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject entry : centre(state)) {
            JsonObject coupon = state.find("coupons", "id", s(entry, "couponId"));
            list.add(item(state, coupon, null, user));
        }
        JsonObject share = state.root.getAsJsonObject("couponSettings").getAsJsonObject("share");
        return Call.reply("data", Json.obj("lists", Call.page(list, call.num("page", 1), PAGE), "share", share));
    }

    /**
     * Takes a coupon of the centre (ObtainDataResult): one a user; isSuccess 0 with the rank it
     * needs when the user's rank may not take it.
     */
    public static JsonObject coupon_user_receive(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String ciId = call.need("ciId", "请选择优惠券");
        JsonObject entry = state.find("couponCenter", "couponId", ciId);
        JsonObject coupon = state.find("coupons", "id", ciId);
        if (entry == null || coupon == null) {
            throw ApiError.of("优惠券不存在");
        }
        if (i(coupon, "endTime") < Catalog.nowSec()) {
            throw ApiError.of("优惠券已过期");
        }
        if (holds(state, user, ciId)) {
            throw ApiError.of("您已领取过该优惠券");
        }
        if (i(entry, "received") >= i(entry, "total")) {
            throw ApiError.of("优惠券已抢光");
        }
        if (!rankAllowed(entry, user)) {
            return Call.reply("data", Json.obj("couponRankName", s(entry, "rankName"), "isSuccess", 0,
                    "rankName", s(user, "rankName"), "showJoin", "0".equals(s(user, "userRank")) ? 1 : 0));
        }
        give(state, user, ciId);
        return Call.reply("data", Json.obj("couponRankName", s(entry, "rankName"), "isSuccess", 1,
                "rankName", s(user, "rankName"), "showJoin", 0));
    }

    /** The coupon for sharing goods, once a user (ShareCouponResult: isSuccess "1" and its money). */
    public static JsonObject coupon_share_return(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject coupon = state.find("coupons", "id", s(state.root.getAsJsonObject("couponSettings"), "shareCouponId"));
        if (coupon == null || i(coupon, "endTime") < Catalog.nowSec() || holds(state, user, s(coupon, "id"))) {
            return Call.reply("data", Json.obj("isSuccess", "0", "money", ""));
        }
        give(state, user, s(coupon, "id"));
        return Call.reply("data", Json.obj("isSuccess", "1", "money", money(coupon)));
    }

    /** The centre's coupons that apply to a goods (GoodsCouponResult). */
    public static JsonObject coupon_goods_detail(Call call) throws ApiError {
        State state = call.state;
        JsonObject g = Catalog.needGoods(state, call.need("goodsId", "商品不存在"));
        JsonArray list = new JsonArray();
        for (JsonObject entry : centre(state)) {
            JsonObject coupon = state.find("coupons", "id", s(entry, "couponId"));
            if (appliesTo(state, coupon, g)) {
                list.add(item(state, coupon, null, call.user()));
            }
        }
        return Call.reply("data", list);
    }

    /**
     * The goods a coupon applies to (SpecialCouponDataResult), 20 a page: field 1 newest, 2 by
     * price (direction 1 rising, 0 falling), 3 best sellers.
     */
    public static JsonObject coupon_goods_info(Call call) throws ApiError {
        State state = call.state;
        JsonObject coupon = state.find("coupons", "id", call.need("ciId", "优惠券不存在"));
        if (coupon == null) {
            throw ApiError.of("优惠券不存在");
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : Catalog.goodsOnSale(state)) {
            if (appliesTo(state, coupon, g)) {
                goods.add(g);
            }
        }
        int field = call.num("field", 1);
        if (field == 2) {
            goods.sort(Comparator.comparingDouble(g -> d(g, "shopPrice")));
            if (call.num("direction", 0) == 0) {
                java.util.Collections.reverse(goods);
            }
        } else if (field == 3) {
            Catalog.sortBySales(goods);
        } else {
            goods.sort(Comparator.comparingLong((JsonObject g) -> i(g, "addTime")).reversed());
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : goods) {
            list.add(Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsNumber", (long) Catalog.stock(g),
                    "goodsSales", Catalog.salesText(g), "goodsThumb", s(g, "img"), "isOnSale", "1",
                    "marketPrice", s(g, "marketPrice"), "shopPrice", s(g, "shopPrice"),
                    "tag", Catalog.tags(g).size() > 0 ? Catalog.tags(g).get(0).getAsJsonObject().get("name").getAsString() : ""));
        }
        return Call.reply("data", Json.obj("adImg", "http://statics.mall.example/images/coupon/goods_" + s(coupon, "id") + ".png",
                "lists", Call.page(list, call.num("page", 1), PAGE),
                "couponInfo", Json.obj("conditions", condition(coupon), "itemId", itemId(state, coupon),
                        "money", money(coupon), "type", type(state, coupon)),
                "num", goods.size()));
    }

    // ---- helpers ----

    /** Puts a coupon into the user's coupons, counting it as taken in the centre. */
    static JsonObject give(State state, JsonObject user, String couponId) {
        JsonObject uc = Json.obj("id", state.nextId(), "userId", i(user, "id"), "couponId", i(state.find("coupons", "id", couponId), "id"),
                "status", 0, "addTime", Catalog.nowSec());
        state.list("userCoupons").add(uc);
        JsonObject entry = state.find("couponCenter", "couponId", couponId);
        if (entry != null) {
            entry.addProperty("received", i(entry, "received") + 1);
        }
        return uc;
    }

    static boolean holds(State state, JsonObject user, String couponId) {
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            if (s(uc, "userId").equals(s(user, "id")) && s(uc, "couponId").equals(couponId)) {
                return true;
            }
        }
        return false;
    }

    static boolean holdsUnused(State state, JsonObject user, String couponId) {
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            if (s(uc, "userId").equals(s(user, "id")) && s(uc, "couponId").equals(couponId) && i(uc, "status") == 0) {
                return true;
            }
        }
        return false;
    }

    /** The order a used coupon went to (orders.userCouponId). */
    static JsonObject orderOf(State state, JsonObject uc) {
        return state.find("orders", "userCouponId", s(uc, "id"));
    }

    /** "1" unused, "2" used, "3" expired. */
    static String tabOf(JsonObject uc, JsonObject coupon) {
        if (i(uc, "status") == 1) {
            return "2";
        }
        return i(coupon, "endTime") < Catalog.nowSec() ? "3" : "1";
    }

    /** The centre's coupons still running, in their order. */
    static List<JsonObject> centre(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject entry : Catalog.all(state, "couponCenter")) {
            JsonObject coupon = state.find("coupons", "id", s(entry, "couponId"));
            if (coupon != null && i(coupon, "endTime") >= Catalog.nowSec()) {
                out.add(entry);
            }
        }
        out.sort(Comparator.comparingInt(e -> i(e, "sort")));
        return out;
    }

    static boolean rankAllowed(JsonObject entry, JsonObject user) {
        JsonArray ranks = entry.getAsJsonArray("rankIds");
        if (ranks == null || ranks.size() == 0) {
            return true;
        }
        for (JsonElement r : ranks) {
            if (r.getAsString().equals(s(user, "userRank"))) {
                return true;
            }
        }
        return false;
    }

    static boolean appliesTo(State state, JsonObject coupon, JsonObject g) {
        JsonArray goodsIds = coupon.getAsJsonArray("goodsIds");
        if (goodsIds != null && goodsIds.size() > 0) {
            for (JsonElement id : goodsIds) {
                if (id.getAsString().equals(s(g, "id"))) {
                    return true;
                }
            }
            return false;
        }
        boolean cat = i(coupon, "catId") == 0 || Catalog.under(state, s(g, "catId"), s(coupon, "catId"));
        return cat && (i(coupon, "shopId") == 0 || s(coupon, "shopId").equals(s(g, "shopId")));
    }

    /** "1" every goods, "2" a category, "3" a top category, "4" listed goods (CouponActivity opens them so). */
    static String type(State state, JsonObject coupon) {
        JsonArray goodsIds = coupon.getAsJsonArray("goodsIds");
        if (goodsIds != null && goodsIds.size() > 0) {
            return "4";
        }
        if (i(coupon, "catId") == 0) {
            return "1";
        }
        JsonObject cat = Catalog.category(state, s(coupon, "catId"));
        return cat != null && "0".equals(s(cat, "parentId")) ? "3" : "2";
    }

    static String itemId(State state, JsonObject coupon) {
        JsonArray goodsIds = coupon.getAsJsonArray("goodsIds");
        if (goodsIds != null && goodsIds.size() > 0) {
            return goodsIds.get(0).getAsString();
        }
        return i(coupon, "catId") == 0 ? "" : s(coupon, "catId");
    }

    /** The money as a whole number of yuan ("20"). */
    static String money(JsonObject coupon) {
        return String.valueOf((int) d(coupon, "money"));
    }

    static String condition(JsonObject coupon) {
        double min = d(coupon, "minAmount");
        return min == Math.floor(min) ? String.valueOf((int) min) : Catalog.money(min);
    }

    /** CouponItem of a coupon; uc the user's own coupon, or null for one of the centre. */
    static JsonObject item(State state, JsonObject coupon, JsonObject uc, JsonObject user) {
        String type = type(state, coupon);
        JsonArray descs = new JsonArray();
        JsonArray goodsIds = coupon.getAsJsonArray("goodsIds");
        if ("4".equals(type)) {
            for (JsonElement id : goodsIds) {
                JsonObject g = Catalog.goods(state, id.getAsString());
                if (g != null) {
                    descs.add(Json.obj("desc", s(g, "name"), "itemId", s(g, "id")));
                }
            }
        } else if ("1".equals(type)) {
            descs.add(Json.obj("desc", "全场通用", "itemId", ""));
        } else {
            JsonObject cat = Catalog.category(state, s(coupon, "catId"));
            descs.add(Json.obj("desc", cat == null ? "" : s(cat, "name"), "itemId", s(coupon, "catId")));
        }
        JsonObject entry = state.find("couponCenter", "couponId", s(coupon, "id"));
        boolean held = user != null && holds(state, user, s(coupon, "id"));
        boolean gone = entry != null && i(entry, "received") >= i(entry, "total");
        int remain = entry == null || i(entry, "total") == 0 ? 0
                : Math.max(0, (i(entry, "total") - i(entry, "received")) * 100 / i(entry, "total"));
        long end = i(coupon, "endTime");
        boolean unused = uc != null && "1".equals(tabOf(uc, coupon));
        // isUse is 1 once the coupon went to an order (the goods detail then opens that order,
        // the centre opens the coupon's goods only while it is 0)
        boolean used = uc != null ? i(uc, "status") == 1 : held && !holdsUnused(state, user, s(coupon, "id"));
        JsonObject order = uc == null ? null : orderOf(state, uc);
        String orderId = order == null ? "" : s(order, "orderId");
        return Json.obj("ciId", s(coupon, "id"), "type", type, "itemId", itemId(state, coupon),
                "couponName", s(coupon, "name"), "money", (int) d(coupon, "money"), "conditions", condition(coupon),
                "startTime", Account.format(i(coupon, "startTime"), "yyyy.MM.dd"),
                "endTime", Account.format(end, "yyyy.MM.dd"), "descs", descs,
                "isExist", held ? 1 : 0, "isReceiveCompleted", uc == null && gone ? 1 : 0,
                "isUse", used ? 1 : 0,
                "orderId", order == null ? 0 : i(order, "orderId"), "remain", remain,
                "rankDesc", entry == null ? "" : s(entry, "rankName").isEmpty() ? "" : s(entry, "rankName") + "专享",
                "useDesc", s(coupon, "name"), "typeDesc", "1".equals(type) ? "全场通用" : "4".equals(type) ? "限指定商品" : "限品类使用",
                "orderIsDelete", uc != null && i(uc, "status") == 1 && (order == null || i(order, "deleted") == 1) ? "1" : "0",
                "jumpUrl", "",
                "couponTag", unused && end - Catalog.nowSec() < 3 * 86400 ? "即将过期" : "",
                "userId", user == null ? "" : s(user, "id"), "desc", s(coupon, "desc"));
    }

    /**
     * The newcomer page (RecruitGoodsResult): newExclusive of data-goods.json, its coupons (taken by
     * coupon_user_receive) and one page of its goods at the newcomer price, 20 a page.
     */
    public static JsonObject get_new_exclusive(Call call) {
        State state = call.state;
        JsonObject ne = state.root.has("newExclusive") ? state.root.getAsJsonObject("newExclusive") : new JsonObject();
        JsonArray coupons = new JsonArray();
        JsonArray ids = ne.getAsJsonArray("couponIds");
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject c = state.find("coupons", "id", id.getAsString());
            if (c != null && i(c, "endTime") >= Catalog.nowSec()) {
                coupons.add(Json.obj("ciId", s(c, "id"), "couponDesc", s(c, "name") + " " + s(c, "desc")));
            }
        }
        JsonArray goods = new JsonArray();
        JsonArray items = ne.getAsJsonArray("goods");
        for (JsonElement e : items == null ? new JsonArray() : items) {
            JsonObject g = Catalog.goods(state, s(e.getAsJsonObject(), "goodsId"));
            if (g != null && Catalog.onSale(g)) {
                JsonObject info = GoodsPages.goodsInfo(g);
                info.addProperty("marketPrice", s(g, "shopPrice"));
                info.addProperty("shopPrice", s(e.getAsJsonObject(), "price"));
                goods.add(info);
            }
        }
        return Call.reply("data", Json.obj("shareInfo", Seckills.shareOf(ne.getAsJsonObject("share")),
                "newExclusiveImg", s(ne, "img"), "aboutUsVideoCover", s(ne, "aboutUsVideoCover"),
                "aboutUsUrl", s(ne, "aboutUsUrl"), "couponInfo", coupons,
                "goodsLists", Call.page(goods, Math.max(1, call.num("page", 1)), PAGE),
                "aboutUsShareInfo", Seckills.shareOf(ne.getAsJsonObject("aboutUsShare"))));
    }
}
