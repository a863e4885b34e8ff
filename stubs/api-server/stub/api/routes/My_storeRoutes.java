/*
 * Stand-in for the app's API server (not the real service): the "my_store" module, the shop tab.
 * my_store/index (MyStoreInfoResult) is the shop of a shop owner (user rank "4": takings, tools,
 * goods to promote) and, for other users, the way to opening one (what they bought so far against
 * the amount that opens a shop). Orders count with their "amount" once paid (status other than "1").
 * The owner's tools lead to the store screens (branches, team, tutor, rank list) and the team rank
 * list application; the goods to buy are the gift goods ("giftGoods").
 * The goods a shop owner recommends in the shop (MallActivity) are storeRecGoods {userId, goodsId,
 * isTop, addTime}: the one on top first, then the newest; mallRankings are what the page shows a
 * shop without goods.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.s;

public final class My_storeRoutes {
    /** What a user has to buy to open a shop. */
    static final double OPEN_SHOP_AMOUNT = 399.00;

    private My_storeRoutes() {
    }

    public static JsonObject index(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        boolean owner = "4".equals(s(user, "userRank"));
        double bought = UserRoutes.paidAmount(state, userId);
        double sold = 0;
        int todayOrders = 0;
        long today = Catalog.nowSec() - Catalog.nowSec() % 86400;
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (!Orders.paid(o)) {
                continue;
            }
            JsonObject buyer = state.find("users", "id", s(o, "userId"));
            if (buyer != null && s(buyer, "parentId").equals(userId)) {
                sold += d(o, "amount");
                if (Catalog.i(o, "addTime") >= today) {
                    todayOrders++;
                }
            }
        }
        int team = 0;
        for (JsonObject u : Catalog.all(state, "users")) {
            if (s(u, "parentId").equals(userId)) {
                team++;
            }
        }
        String base = "https://m.shop.example/my_store/";
        JsonObject data = new JsonObject();
        data.add("user", Json.obj("domain", s(user, "domain"), "headPic", s(user, "headPic"),
                "rankImg", "http://statics.mall.example/images/rank/" + s(user, "userRank") + ".png",
                "rankImgName", s(user, "rankName")));
        data.add("teamUpgradeInfo", owner ? teamUpgrade(state, user) : JsonNull.INSTANCE);
        JsonArray statistics = new JsonArray();
        if (owner) {
            statistics.add(Json.obj("name", "今日订单", "num", String.valueOf(todayOrders), "url", base + "orders"));
            statistics.add(Json.obj("name", "累计销售额", "num", Catalog.money(sold), "url", base + "sales"));
            statistics.add(Json.obj("name", "我的粉丝", "num", String.valueOf(team), "url", base + "fans"));
        }
        data.add("statistics", statistics);
        JsonArray tab = new JsonArray();
        if (owner) {
            tab.add(Json.obj("mId", "1", "title", "店铺装修", "img", "http://statics.mall.example/images/store/decorate.png", "tag", "", "url", base + "decorate"));
            tab.add(Json.obj("mId", "2", "title", "邀请开店", "img", "http://statics.mall.example/images/store/invite.png", "tag", "热", "url", Catalog.APP_LINK + "/user/invitecode"));
            tab.add(Json.obj("mId", "3", "title", "素材中心", "img", "http://statics.mall.example/images/store/material.png", "tag", "", "url", Catalog.APP_LINK + "/shop/mymaterial"));
            tab.add(Json.obj("mId", "4", "title", "商学院", "img", "http://statics.mall.example/images/store/college.png", "tag", "", "url", Catalog.APP_LINK + "/college/index"));
            tab.add(Json.obj("mId", "5", "title", "我的分店", "img", "http://statics.mall.example/images/store/branch.png", "tag", "", "url", Catalog.APP_LINK + "/shop/branches"));
            tab.add(Json.obj("mId", "6", "title", "我的团队", "img", "http://statics.mall.example/images/store/team.png", "tag", "", "url", Catalog.APP_LINK + "/team/team"));
            tab.add(Json.obj("mId", "7", "title", "我的导师", "img", "http://statics.mall.example/images/store/tutor.png", "tag", "", "url",
                    Catalog.APP_LINK + "/shop/teacherinfo?isBindTutor=" + (TutorRoutes.tutorOf(state, userId) == null ? "0" : "1")));
            tab.add(Json.obj("mId", "8", "title", "排行榜", "img", "http://statics.mall.example/images/store/rank.png", "tag", "", "url",
                    Catalog.APP_LINK + "/shop/rank?incomingUrl=" + encode(base + "rank?type=income") + "&popularityUrl=" + encode(base + "rank?type=popularity")));
        }
        data.add("tab", tab);
        data.add("promotion", owner ? state.list("storePromotions") : new JsonArray());
        JsonObject ad = Catalog.firstBanner(state, "my_store");
        // ck: the maker shop's banner; an empty link buys the gift goods below.
        JsonObject ck = Catalog.firstBanner(state, "my_store_ck");
        data.add("ad", Json.obj("ydTop", ad == null ? JsonNull.INSTANCE : Catalog.adQuery(ad),
                "ydBottom", JsonNull.INSTANCE, "ck", ck == null ? JsonNull.INSTANCE : Catalog.adQuery(ck)));
        data.addProperty("h5Url", owner ? base + "index?domain=" + s(user, "domain") : base + "open?type=3");
        JsonArray goodsLists = new JsonArray();
        // The gift goods (shop-opening packs, "giftGoods"), see GoodsRoutes.gift_detail.
        List<JsonObject> gifts = Catalog.all(state, "giftGoods");
        gifts.sort(Comparator.comparingInt(x -> Catalog.i(x, "sort")));
        for (JsonObject gift : gifts) {
            JsonObject g = Catalog.goods(state, s(gift, "goodsId"));
            if (g != null && Catalog.onSale(g)) {
                goodsLists.add(Json.obj("goodsId", s(g, "id"), "goodsImg", s(g, "img"), "goodsName", s(g, "name"),
                        "makerPrice", s(g, "shopPrice")));
            }
        }
        data.add("goodsLists", goodsLists);
        data.addProperty("orderAmount", Catalog.money(OPEN_SHOP_AMOUNT));
        data.addProperty("myOrderAmount", Catalog.money(bought));
        data.addProperty("myOrderPercentage", (int) Math.min(100, bought * 100 / OPEN_SHOP_AMOUNT));
        data.addProperty("orderAmountUrl", base + "open?type=3");
        data.addProperty("diffOrderMsg", owner || bought >= OPEN_SHOP_AMOUNT ? "已达成开店条件"
                : "再消费" + Catalog.money(OPEN_SHOP_AMOUNT - bought) + "元即可开店");
        return Call.reply("data", data);
    }

    /** The user's shop page (MallGoodsEmptyResult): isHas "1" once it recommends goods, else the rankings. */
    public static JsonObject my_store_detail(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        boolean has = !recommended(call.state, user).isEmpty();
        JsonArray lists = new JsonArray();
        for (JsonObject r : Catalog.all(call.state, "mallRankings")) {
            lists.add(Json.obj("avatar", s(r, "avatar"), "desc", s(r, "desc")));
        }
        String base = "https://m.shop.example/my_store/";
        return Call.reply("data", Json.obj("tips", has ? "" : "你的云店还没有推荐商品，去选品中心挑几件吧",
                "addGoodsUrl", base + "select_goods", "incomeUrl", base + "income",
                "popUrl", base + "rule", "lists", has ? new JsonArray() : lists, "isHas", has ? "1" : "0"));
    }

    /** The goods the user's shop recommends (MallRecommendGoodsResult), the top one first, paged by limit. */
    public static JsonObject get_my_store_goods_recommend(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonArray all = new JsonArray();
        for (JsonObject r : recommended(state, user)) {
            JsonObject g = Catalog.goods(state, s(r, "goodsId"));
            boolean onSale = Catalog.onSale(g);
            all.add(Json.obj("isTop", s(r, "isTop").equals("1") ? "1" : "0", "goodsId", s(g, "id"),
                    "goodsName", s(g, "name"), "goodsImg", s(g, "img"),
                    "makerPrice", Catalog.money(d(g, "shopPrice") * 0.9), "marketPrice", s(g, "marketPrice"),
                    "goodsPrice", s(g, "shopPrice"), "isDelete", "0", "goodsNumber", String.valueOf(Catalog.stock(g)),
                    "isOnSale", onSale ? "1" : "0", "isInvalid", onSale && Catalog.stock(g) > 0 ? "0" : "1",
                    "priceDesc", ""));
        }
        return Call.reply("data", Json.obj("tips", "顾客进入你的云店首先看到置顶商品",
                "desc", all.size() + "件推荐商品", "lists", Call.page(all, call.num("page", 1), Math.max(1, call.num("limit", 20)))));
    }

    /** Adds (type "1") or takes off (type "2") a goods the shop recommends (HandleGoodsResult res "1"). */
    public static JsonObject handle_rec_goods(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject g = Catalog.needGoods(state, call.need("goodsId", "请选择商品"));
        JsonObject rec = recommendation(state, user, s(g, "id"));
        String type = call.str("type");
        if ("1".equals(type)) {
            if (rec != null) {
                throw ApiError.of("该商品已在你的云店中");
            }
            state.list("storeRecGoods").add(Json.obj("userId", Catalog.i(user, "id"), "goodsId", Catalog.i(g, "id"),
                    "isTop", "0", "addTime", Catalog.nowSec()));
        } else if ("2".equals(type)) {
            if (rec == null) {
                throw ApiError.of("该商品不在你的云店中");
            }
            state.list("storeRecGoods").remove(rec);
        } else {
            throw ApiError.of("操作类型不正确");
        }
        return Call.reply("data", Json.obj("res", "1"));
    }

    /** Puts a recommended goods on top of the shop (HandleGoodsResult res "1"). */
    public static JsonObject set_rec_goods_top(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject rec = recommendation(state, user, call.need("goodsId", "请选择商品"));
        if (rec == null) {
            throw ApiError.of("该商品不在你的云店中");
        }
        for (JsonObject r : recommended(state, user)) {
            r.addProperty("isTop", "0");
        }
        rec.addProperty("isTop", "1");
        return Call.reply("data", Json.obj("res", "1"));
    }

    /** The user's recommended goods that still exist: the one on top first, then the newest. */
    static List<JsonObject> recommended(State state, JsonObject user) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject r : Catalog.all(state, "storeRecGoods")) {
            if (s(r, "userId").equals(s(user, "id")) && Catalog.goods(state, s(r, "goodsId")) != null) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing((JsonObject r) -> !"1".equals(s(r, "isTop")))
                .thenComparing(Comparator.comparingLong((JsonObject r) -> Catalog.i(r, "addTime")).reversed()));
        return out;
    }

    static JsonObject recommendation(State state, JsonObject user, String goodsId) {
        for (JsonObject r : Catalog.all(state, "storeRecGoods")) {
            if (s(r, "userId").equals(s(user, "id")) && s(r, "goodsId").equals(goodsId)) {
                return r;
            }
        }
        return null;
    }

    /** The owner's way onto the next team rank list (MyStoreTeamUpgrade), see TeamRoutes.team_apply_info. */
    static JsonElement teamUpgrade(State state, JsonObject user) {
        JsonObject rank = TeamRoutes.nextRank(state, s(user, "id"));
        if (rank == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject apply = state.find("teamApplies", "userId", s(user, "id"));
        String status = apply == null ? "" : s(apply, "checkStatus");
        return Json.obj("firstDesc", "申请" + s(rank, "name") + "榜单，让更多人看到你的团队",
                "applyDesc", "2".equals(status) ? "重新申请" : "去申请",
                "applyStatusDesc", "0".equals(status) ? "审核中" : "2".equals(status) ? "未通过" : "1".equals(status) ? "已上榜" : "",
                "url", Catalog.APP_LINK + "/team/applyrank?teamRankName=" + encode(s(rank, "name")));
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- the fans' orders and what they earn (trade part; the work is StoreOrders') ----

    /** The fans' orders by settlement (MyOrderResult). */
    public static JsonObject order_rewards(Call call) throws ApiError {
        return StoreOrders.orderRewards(call);
    }

    /** The settled income by month (MyOrderFinancialDataResult). */
    public static JsonObject income(Call call) throws ApiError {
        return StoreOrders.income(call);
    }

    /** Income and team figures of this and last month (MyOrderInfoResult). */
    public static JsonObject data_center(Call call) throws ApiError {
        return StoreOrders.dataCenter(call);
    }
}
