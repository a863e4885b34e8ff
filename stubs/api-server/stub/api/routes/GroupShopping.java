/*
 * Stand-in for the app's API server (not the real service): group shopping (拼团) as the screens
 * of the groupbuy part see it, for the pintuan/ routes besides confirm and submit (GroupHomeActivity,
 * GroupShoppingGoodsDetailActivity, CheapGSGoodsDetailActivity, LotteryGSGoodsDetailActivity,
 * BuyDetailsActivity, GroupShoppingWinningDetailActivity, MyGroupShoppingActivity,
 * GroupPayResultActivity). No route lives here.
 *
 * pintuanGoods {pId, goodsId, skuId, type, price, needNum, hours, rebate, day, days, userBuyType,
 * message} (data-trade.json, data-groupbuy.json): type "1" 拼市场 (0元购: the leader opens the group
 * free, needNum friends join it by buying at the group price, and the leader gets rebate back to the
 * wallet when it is full), "2" 惠拼团 (the leader pays too; needNum buyers in all), "3" 抽奖团 (as "2";
 * drawHours after the sale ends one member of a full group wins, the other members' orders are
 * paid back). The sale runs from today + day 10:00 for days days (always, when the record has no
 * day). userBuyType "2": new users only. A group of pintuanGroups (PintuanRoutes) gets a "winnerId"
 * on its goods when drawn, "rebatePaid" when its leader got the rebate, "forwardNum" for its shares.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

/**
 * Computes group-shopping pages and changes from the in-memory pintuanGoods, pintuanGroups, orders
 * and users lists of State. A goods' sale window comes from its day and days fields; without day
 * it starts at the start of yesterday and runs 30 days. settle applies the group deadlines, then
 * credits each full 0元购 group's leader once, marking the group with rebatePaid, and draws any
 * lottery goods past its draw time. In this stub the draw is not truly random: Random is seeded
 * with the pId, so the same candidate list always gives the same winner.
 */
final class GroupShopping {
    static final String H5 = "https://m.shop.example";

    private GroupShopping() {
    }

    // ---- the goods and its sale ----

    static JsonObject needPintuan(State state, String pId) throws ApiError {
        JsonObject p = pId == null || pId.isEmpty() ? null : state.find("pintuanGoods", "pId", pId);
        if (p == null) {
            throw ApiError.of("拼团商品不存在");
        }
        return p;
    }

    static String type(JsonObject p) {
        return s(p, "type");
    }

    static long saleStart(JsonObject p) {
        if (!p.has("day")) {
            return Account.startOf(Account.today().minusDays(1));
        }
        return Account.startOf(Account.today().plusDays(i(p, "day"))) + 10 * 3600L;
    }

    static long saleEnd(JsonObject p) {
        return saleStart(p) + (p.has("days") ? i(p, "days") : 30) * 86400L;
    }

    /** 1 coming, 2 on, 3 ended. */
    static int saleStatus(JsonObject p) {
        long now = Catalog.nowSec();
        return now < saleStart(p) ? 1 : now < saleEnd(p) ? 2 : 3;
    }

    /** Seconds to the start of a coming sale, to the end of one on, else 0. */
    static long saleDiff(JsonObject p) {
        long now = Catalog.nowSec();
        return now < saleStart(p) ? saleStart(p) - now : now < saleEnd(p) ? saleEnd(p) - now : 0;
    }

    static JsonObject goods(State state, JsonObject p) {
        return Catalog.goods(state, s(p, "goodsId"));
    }

    static int stock(State state, JsonObject p) {
        JsonObject g = goods(state, p);
        JsonObject sku = g == null ? null : Catalog.sku(g, s(p, "skuId"));
        return sku == null ? 0 : i(sku, "stock");
    }

    static boolean onSale(State state, JsonObject p) {
        JsonObject g = goods(state, p);
        return g != null && Catalog.onSale(g);
    }

    /** The pintuan goods that are on or coming, of a top category ("0" all), pId left out. */
    static List<JsonObject> listed(State state, String catId, String exceptPId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : Catalog.all(state, "pintuanGoods")) {
            JsonObject g = goods(state, p);
            if (g == null || !Catalog.onSale(g) || saleStatus(p) == 3 || s(p, "pId").equals(exceptPId)) {
                continue;
            }
            if (catId == null || catId.isEmpty() || "0".equals(catId) || Catalog.under(state, s(g, "catId"), catId)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject p) -> saleStatus(p)).thenComparingInt(p -> i(p, "pId")));
        return out;
    }

    /** The tabs of the group home: all, then each top category that has pintuan goods (GroupHomeTypeData). */
    static JsonArray tabs(State state) {
        JsonArray out = new JsonArray();
        out.add(Json.obj("id", "0", "name", "精选"));
        for (JsonObject c : Catalog.childrenOf(state, 0)) {
            if (!listed(state, s(c, "id"), null).isEmpty()) {
                out.add(Json.obj("id", s(c, "id"), "name", s(c, "name")));
            }
        }
        return out;
    }

    /** People in the groups of the goods that are still gathering. */
    static int onLine(State state, JsonObject p) {
        int n = 0;
        for (JsonObject group : groupsOf(state, p)) {
            if ("0".equals(s(group, "status"))) {
                n += people(p, group).size();
            }
        }
        return n;
    }

    static JsonObject listItem(State state, JsonObject p) {
        JsonObject g = goods(state, p);
        return Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "pId", s(p, "pId"), "type", type(p),
                "pintuanPrice", s(p, "price"), "openGroupNum", s(p, "needNum"), "goodsCover", s(g, "img"));
    }

    /** EveryoneGroupItem: what the others are buying in groups. */
    static JsonObject everyoneItem(State state, JsonObject p) {
        JsonObject g = goods(state, p);
        return Json.obj("pintuanPrice", s(p, "price"), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                "shopPrice", s(g, "shopPrice"), "userBuyType", userBuyType(p), "goodsCover", s(g, "img"),
                "openGroupNum", s(p, "needNum"), "pId", s(p, "pId"), "onLineNum", String.valueOf(onLine(state, p)),
                "type", type(p), "totalRebate", rebate(p));
    }

    static String userBuyType(JsonObject p) {
        return s(p, "userBuyType").isEmpty() ? "1" : s(p, "userBuyType");
    }

    static String rebate(JsonObject p) {
        return s(p, "rebate").isEmpty() ? "0.00" : s(p, "rebate");
    }

    // ---- groups ----

    static List<JsonObject> groupsOf(State state, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject group : Catalog.all(state, "pintuanGroups")) {
            if (s(group, "pId").equals(s(p, "pId"))) {
                out.add(group);
            }
        }
        return out;
    }

    /** The people of a group: the leader of a 0元购 group (who does not buy), then the members. */
    static List<String> people(JsonObject p, JsonObject group) {
        List<String> out = new ArrayList<>();
        if ("1".equals(type(p))) {
            out.add(s(group, "leaderId"));
        }
        for (JsonElement m : group.getAsJsonArray("members")) {
            if (!out.contains(m.getAsString())) {
                out.add(m.getAsString());
            }
        }
        return out;
    }

    static boolean inGroup(JsonObject p, JsonObject group, String userId) {
        return people(p, group).contains(userId);
    }

    /** Buyers still missing. */
    static int missing(JsonObject p, JsonObject group) {
        return Math.max(0, i(p, "needNum") - group.getAsJsonArray("members").size());
    }

    /** Seconds the group has left while gathering. */
    static long groupLeft(JsonObject p, JsonObject group) {
        return "0".equals(s(group, "status")) ? Math.max(0, PintuanRoutes.endOf(p, group) - Catalog.nowSec()) : 0;
    }

    /** The user's group of the goods that is still gathering, or null. */
    static JsonObject gatheringOf(State state, JsonObject p, String userId) {
        for (JsonObject group : groupsOf(state, p)) {
            if ("0".equals(s(group, "status")) && inGroup(p, group, userId)) {
                return group;
            }
        }
        return null;
    }

    static JsonObject needGroup(State state, String poId) throws ApiError {
        JsonObject group = poId == null || poId.isEmpty() ? null : state.find("pintuanGroups", "poId", poId);
        if (group == null) {
            throw ApiError.of("该团不存在");
        }
        return group;
    }

    /**
     * What time does to the groups: those out of time fail (PintuanRoutes), the leader of a full
     * 0元购 group gets the rebate, and a lottery is drawn drawHours after its sale ended.
     */
    static void settle(State state) {
        PintuanRoutes.applyDeadlines(state);
        for (JsonObject group : Catalog.all(state, "pintuanGroups")) {
            JsonObject p = state.find("pintuanGoods", "pId", s(group, "pId"));
            if (p != null && "1".equals(type(p)) && "1".equals(s(group, "status")) && i(group, "rebatePaid") == 0) {
                JsonObject leader = state.find("users", "id", s(group, "leaderId"));
                if (leader != null && d(p, "rebate") > 0) {
                    Account.changeBalance(state, leader, d(p, "rebate"), "income", "拼团成团返利");
                }
                group.addProperty("rebatePaid", 1);
            }
        }
        for (JsonObject p : Catalog.all(state, "pintuanGoods")) {
            if ("3".equals(type(p)) && !p.has("winnerId") && Catalog.nowSec() >= drawTime(state, p)) {
                draw(state, p);
            }
        }
    }

    static long drawTime(State state, JsonObject p) {
        return saleEnd(p) + i(settings(state), "drawHours") * 3600L;
    }

    /** One member of the full groups wins; the others' orders of the goods are paid back. */
    static void draw(State state, JsonObject p) {
        List<String> candidates = new ArrayList<>();
        for (JsonObject group : groupsOf(state, p)) {
            if ("1".equals(s(group, "status"))) {
                candidates.addAll(people(p, group));
            }
        }
        String winner = candidates.isEmpty() ? "0" : candidates.get(new Random(i(p, "pId")).nextInt(candidates.size()));
        p.addProperty("winnerId", Integer.parseInt(winner));
        for (JsonObject o : Catalog.all(state, "orders")) {
            if ("pintuan".equals(s(o, "kind")) && s(o, "pId").equals(s(p, "pId")) && !s(o, "userId").equals(winner)
                    && Orders.TO_SHIP.equals(s(o, "status"))) {
                JsonObject buyer = state.find("users", "id", s(o, "userId"));
                Orders.cancel(state, o, "抽奖未中奖，款项已退回钱包");
                if (buyer != null) {
                    Account.changeBalance(state, buyer, d(o, "amount"), "refund", "抽奖团未中奖退款");
                }
            }
        }
    }

    static JsonObject settings(State state) {
        return state.root.has("pintuanSettings") ? state.root.getAsJsonObject("pintuanSettings") : new JsonObject();
    }

    // ---- the pages ----

    /** GroupGoodsDetailData: a 0元购 goods (pintuan/openDetail). */
    static JsonObject openDetail(State state, JsonObject p, JsonObject user) {
        JsonObject g = goods(state, p);
        String userId = user == null ? "" : s(user, "id");
        JsonObject mine = user == null ? null : gatheringOf(state, p, userId);
        int stock = stock(state, p);
        int sale = saleStatus(p);
        int view = sale == 1 ? 1 : sale == 3 || !Catalog.onSale(g) ? 3 : mine != null ? 2 : stock < 1 ? 4 : 5;
        JsonObject info = Json.obj("pId", s(p, "pId"), "poId", mine == null ? "" : s(mine, "poId"),
                "openGroupNum", s(p, "needNum"), "pintuanPrice", s(p, "price"), "totalRebate", rebate(p),
                "startTime", saleStart(p), "endTime", saleEnd(p), "onLineNum", String.valueOf(onLine(state, p)),
                "diffTime", saleDiff(p), "status", sale, "userBuyType", userBuyType(p),
                "isOpenGroup", mine == null ? "0" : "1", "viewStatus", view);
        return Json.obj("appAttr", H5 + "/goods/attr?goodsId=" + s(g, "id"), "appView", H5 + "/goods/view?goodsId=" + s(g, "id"),
                "gallery", GoodsPages.gallery(g), "goodsName", s(g, "name"), "goodsNumber", (long) stock,
                "goodsThumb", s(g, "img"), "inviteFriendsUrl", inviteUrl(p, mine, user),
                "kefuInfo", GoodsPages.kefuInfo(g, Catalog.shop(state, s(g, "shopId")), user), "pintuanInfo", info,
                "pintuanMessage", s(p, "message"), "ruleUrl", s(settings(state), "ruleUrl"), "shopPrice", s(g, "shopPrice"));
    }

    static String inviteUrl(JsonObject p, JsonObject group, JsonObject user) {
        return H5 + "/pintuan/invite?pId=" + s(p, "pId") + (group == null ? "" : "&poId=" + s(group, "poId"))
                + (user == null ? "" : "&domain=" + s(user, "domain"));
    }

    /** Opens a 0元购 group led by the user (pintuan/open): its poId. */
    static String open(State state, JsonObject p, JsonObject user) throws ApiError {
        if (!"1".equals(type(p))) {
            throw ApiError.of("该商品不支持免费开团");
        }
        if (saleStatus(p) == 1) {
            throw ApiError.of("拼团还未开始");
        }
        if (saleStatus(p) == 3 || !onSale(state, p)) {
            throw ApiError.of("拼团活动已结束");
        }
        if (stock(state, p) < 1) {
            throw ApiError.of("商品已抢光");
        }
        if ("0".equals(s(user, "userRank"))) {
            throw ApiError.of("开通会员后才能开团");
        }
        JsonObject mine = gatheringOf(state, p, s(user, "id"));
        if (mine != null) {
            throw ApiError.of("您已开过团，快去邀请好友参团吧");
        }
        JsonObject group = Json.obj("poId", String.valueOf(state.nextId()), "pId", i(p, "pId"), "leaderId", i(user, "id"),
                "members", new JsonArray(), "addTime", Catalog.nowSec(), "status", "0");
        state.list("pintuanGroups").add(group);
        return s(group, "poId");
    }

    /** GSGoodsDetailData: a 惠拼团 or 抽奖团 goods (pintuan/pintuan_goods_detail). */
    static JsonObject goodsDetail(State state, JsonObject p, JsonObject user) {
        JsonObject g = goods(state, p);
        String userId = user == null ? "" : s(user, "id");
        JsonObject mine = user == null ? null : gatheringOf(state, p, userId);
        int stock = stock(state, p);
        int sale = saleStatus(p);
        boolean lottery = "3".equals(type(p));
        int view;
        if (!Catalog.onSale(g)) {
            view = 3;
        } else if (lottery && sale == 1) {
            view = 6;
        } else if (lottery && sale == 3) {
            view = Catalog.nowSec() < drawTime(state, p) ? 4 : 5;
        } else if (sale == 3) {
            view = 3;
        } else if (mine != null) {
            view = 1;
        } else if (stock < 1) {
            view = 2;
        } else {
            view = 0;
        }
        JsonArray openLists = new JsonArray();
        List<JsonObject> groups = groupsOf(state, p);
        groups.sort(Comparator.comparingLong((JsonObject group) -> groupLeft(p, group)));
        for (JsonObject group : groups) {
            if (!"0".equals(s(group, "status")) || inGroup(p, group, userId) || groupLeft(p, group) <= 0) {
                continue;
            }
            JsonObject leader = state.find("users", "id", s(group, "leaderId"));
            openLists.add(Json.obj("userName", GoodsPages.masked(leader), "avatar", s(leader, "headPic"),
                    "pId", s(p, "pId"), "poId", s(group, "poId"), "endTime", groupLeft(p, group),
                    "lackNum", String.valueOf(missing(p, group)), "position", openLists.size()));
        }
        JsonArray gallery = new JsonArray();
        for (JsonElement e : GoodsPages.gallery(g)) {
            gallery.add(s(e.getAsJsonObject(), "imgUrl"));
        }
        JsonObject shop = Catalog.shop(state, s(g, "shopId"));
        return Json.obj("appView", H5 + "/goods/view?goodsId=" + s(g, "id"), "appAttr", H5 + "/goods/attr?goodsId=" + s(g, "id"),
                "appComment", H5 + "/goods/comment?goodsId=" + s(g, "id"), "sysNum", String.valueOf(groups.size()),
                "kefuAppKey", "", "kefuInfo", GoodsPages.kefuInfo(g, shop, user), "pintuanPrice", s(p, "price"),
                "shopPrice", s(g, "shopPrice"), "rebate", rebate(p), "openGroupNum", s(p, "needNum"),
                "goodsName", s(g, "name"), "goodsImg", s(g, "img"), "onLineNum", String.valueOf(onLine(state, p)),
                "pId", s(p, "pId"), "goodsId", s(g, "id"), "startTime", saleStart(p), "endTime", saleEnd(p),
                "addTime", saleStart(p), "userBuyType", userBuyType(p), "goodsNumber", String.valueOf(stock),
                "inviteFriendsUrl", inviteUrl(p, mine, user), "viewStatus", view, "isOnSale", Catalog.onSale(g) ? "1" : "0",
                "diffTime", lottery && sale == 3 ? 0L : saleDiff(p), "pintuanMessage", s(p, "message"),
                "drawRules", lottery ? s(settings(state), "drawRules") : "",
                "ruleUrl", s(settings(state), lottery ? "drawRuleUrl" : "ruleUrl"), "openLists", openLists,
                "goodsGallery", gallery, "goodsAttrId", s(p, "skuId"));
    }

    /** The latest doings in groups (GroupDanMuItem), of one goods when pId names one. */
    static JsonArray danmu(State state, String pId) {
        List<JsonObject> groups = Catalog.all(state, "pintuanGroups");
        groups.sort(Comparator.comparingLong((JsonObject group) -> i(group, "addTime")).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject group : groups) {
            JsonObject p = state.find("pintuanGoods", "pId", s(group, "pId"));
            if (p == null || pId != null && !pId.isEmpty() && !s(p, "pId").equals(pId) || out.size() >= 20) {
                continue;
            }
            JsonObject g = goods(state, p);
            for (String userId : people(p, group)) {
                JsonObject u = state.find("users", "id", userId);
                if (u == null) {
                    continue;
                }
                boolean leader = userId.equals(s(group, "leaderId"));
                out.add(Json.obj("avatar", s(u, "headPic"), "message", GoodsPages.masked(u)
                        + (leader ? "发起了" : "参与了") + s(g, "name") + "的拼团"));
            }
        }
        return out;
    }

    /** WinningDetailData of a drawn lottery goods; the winner is empty before the draw. */
    static JsonObject winning(State state, JsonObject p) {
        JsonObject g = goods(state, p);
        JsonObject winner = p.has("winnerId") ? state.find("users", "id", s(p, "winnerId")) : null;
        String phone = s(winner, "phone");
        // Everyone who took part in the draw: the members of its full groups and of those gathering.
        int joined = 0;
        for (JsonObject group : groupsOf(state, p)) {
            if (!"2".equals(s(group, "status"))) {
                joined += people(p, group).size();
            }
        }
        return Json.obj("goodsImg", s(g, "img"), "goodsName", s(g, "name"), "onLineNum", String.valueOf(joined),
                "openGroupNum", s(p, "needNum"), "pintuanPrice", s(p, "price"), "shopPrice", s(g, "shopPrice"),
                "userList", winner == null ? null : Json.obj("avatar", s(winner, "headPic"),
                        "mobilePhone", phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone,
                        "userName", GoodsPages.masked(winner)));
    }

    /** 1 gathering, 2 full, 3 failed. */
    static int groupStatus(JsonObject group) {
        return "1".equals(s(group, "status")) ? 2 : "2".equals(s(group, "status")) ? 3 : 1;
    }

    /** The user's order of the group, or null. */
    static JsonObject orderOf(State state, JsonObject group, String userId) {
        for (JsonObject o : Catalog.all(state, "orders")) {
            if ("pintuan".equals(s(o, "kind")) && s(o, "poId").equals(s(group, "poId")) && s(o, "userId").equals(userId)) {
                return o;
            }
        }
        return null;
    }

    /** BuyDetailsData of a group as the user sees it. */
    static JsonObject buyDetails(State state, JsonObject group, JsonObject user) throws ApiError {
        JsonObject p = needPintuan(state, s(group, "pId"));
        JsonObject g = goods(state, p);
        String userId = s(user, "id");
        JsonArray users = new JsonArray();
        for (String id : people(p, group)) {
            JsonObject u = state.find("users", "id", id);
            JsonObject o = orderOf(state, group, id);
            users.add(Json.obj("userId", id, "userName", GoodsPages.masked(u), "avatar", s(u, "headPic"),
                    "addTime", o == null ? (long) i(group, "addTime") : (long) i(o, "payTime"),
                    "isHead", id.equals(s(group, "leaderId")) ? "1" : "0"));
        }
        String winning = "";
        if ("3".equals(type(p)) && groupStatus(group) == 2) {
            winning = !p.has("winnerId") ? "0" : s(p, "winnerId").equals(userId) ? "1" : "3";
        }
        String shareUrl = H5 + "/pintuan/detail?poId=" + s(group, "poId") + "&domain=" + s(user, "domain");
        return Json.obj("poId", s(group, "poId"), "goodsId", s(g, "id"), "goodsImg", s(g, "img"), "goodsName", s(g, "name"),
                "goodsPrice", s(p, "price"), "openGroupNum", i(p, "needNum"), "status", groupStatus(group),
                "userMiss", missing(p, group), "totalRebate", rebate(p), "addTime", (long) i(group, "addTime"),
                "endTime", groupLeft(p, group), "isEnd", saleStatus(p) == 3 ? 1 : 0,
                "isUseful", onSale(state, p) && stock(state, p) > 0 ? 1 : 0, "ruleUrl", s(settings(state), "ruleUrl"),
                "userList", users, "pId", s(p, "pId"), "shareUrl", shareUrl,
                "shareTitle", "我在拼" + s(g, "name") + "，" + s(p, "needNum") + "人成团只要¥" + s(p, "price"),
                "shareContent", missing(p, group) > 0 ? "还差" + missing(p, group) + "人，快来和我一起拼团" : "拼团成功，一起来拼吧",
                "shareImg", s(g, "img"), "winningStatus", winning, "couponInfo", JsonNull.INSTANCE, "type", type(p),
                "onLineNum", String.valueOf(onLine(state, p)), "pintuanPrice", s(p, "price"), "shareGoodsImg", s(g, "img"));
    }

    /** MyGroupShoppingItem of the groups the user leads (type "1") or joined ("2"), newest first, after lastId. */
    static JsonArray mine(State state, JsonObject user, String type, String lastId, int size) {
        String userId = s(user, "id");
        List<JsonObject> groups = new ArrayList<>();
        for (JsonObject group : Catalog.all(state, "pintuanGroups")) {
            JsonObject p = state.find("pintuanGoods", "pId", s(group, "pId"));
            if (p == null || !inGroup(p, group, userId)) {
                continue;
            }
            boolean leads = s(group, "leaderId").equals(userId);
            if ("1".equals(type) == leads) {
                groups.add(group);
            }
        }
        groups.sort(Comparator.comparingLong((JsonObject group) -> i(group, "addTime")).reversed()
                .thenComparing(group -> s(group, "poId")));
        int from = 0;
        if (lastId != null && !lastId.isEmpty()) {
            for (int n = 0; n < groups.size(); n++) {
                if (s(groups.get(n), "poId").equals(lastId)) {
                    from = n + 1;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject group : groups.subList(Math.min(from, groups.size()), Math.min(from + size, groups.size()))) {
            JsonObject p = state.find("pintuanGoods", "pId", s(group, "pId"));
            JsonObject g = goods(state, p);
            JsonObject o = orderOf(state, group, userId);
            out.add(Json.obj("id", s(group, "poId"), "pId", s(p, "pId"), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                    "orderId", o == null ? "" : s(o, "orderId"), "pintuanPrice", s(p, "price"),
                    "onLineNum", s(p, "needNum"), "shareGoodsImg", s(g, "img"), "type", type(p),
                    "status", groupStatus(group), "endTime", groupLeft(p, group)));
        }
        return out;
    }

    /**
     * The group fields of the pay result of a pintuan order (GroupPayResultActivity reads
     * user/order_pay_success as GroupOrderPayResult: OrderInfo), added to the orderInfo there.
     */
    static void addPayInfo(State state, JsonObject user, JsonObject o, JsonObject orderInfo) {
        settle(state);
        JsonObject p = state.find("pintuanGoods", "pId", s(o, "pId"));
        JsonObject group = s(o, "poId").isEmpty() ? null : state.find("pintuanGroups", "poId", s(o, "poId"));
        if (p == null) {
            return;
        }
        JsonObject g = goods(state, p);
        String userId = s(user, "id");
        JsonArray users = new JsonArray();
        JsonArray others = new JsonArray();
        if (group != null) {
            for (String id : people(p, group)) {
                JsonObject u = state.find("users", "id", id);
                users.add(Json.obj("userId", id, "userName", GoodsPages.masked(u), "avatar", s(u, "headPic"),
                        "addTime", (long) i(group, "addTime"), "isHead", id.equals(s(group, "leaderId")) ? "1" : "0"));
            }
        }
        for (JsonObject other : groupsOf(state, p)) {
            if ("0".equals(s(other, "status")) && !inGroup(p, other, userId) && groupLeft(p, other) > 0) {
                JsonObject leader = state.find("users", "id", s(other, "leaderId"));
                others.add(Json.obj("poId", s(other, "poId"), "addTime", (long) i(other, "addTime"),
                        "userName", GoodsPages.masked(leader), "headPic", s(leader, "headPic"),
                        "userMiss", String.valueOf(missing(p, other)), "endTime", groupLeft(p, other)));
            }
        }
        String poId = group == null ? "" : s(group, "poId");
        String shareUrl = H5 + "/pintuan/detail?poId=" + poId + "&domain=" + s(user, "domain");
        int miss = group == null ? i(p, "needNum") : missing(p, group);
        JsonObject add = Json.obj("pId", s(p, "pId"), "poId", poId, "status", group == null ? 3 : groupStatus(group),
                "type", type(p), "paySuccess", Orders.paid(o) ? 1 : 0, "openGroupNum", i(p, "needNum"), "openList", others,
                "pintuanId", poId, "pintuanPrice", s(p, "price"), "addressInfo", s(o, "address"),
                "consignee", s(o, "consignee"), "mobile", s(o, "mobile"), "shareGoodsImg", s(g, "img"),
                "pintuanTime", group == null ? 0L : (long) i(group, "addTime"), "money", s(o, "amount"),
                "inviteFriendsUrl", inviteUrl(p, group, user), "goodsName", s(g, "name"),
                "ruleUrl", s(settings(state), "ruleUrl"), "orderId", s(o, "orderId"),
                "shareInfo", Json.obj("shareTitle", "我在拼" + s(g, "name") + "，" + s(p, "needNum") + "人成团只要¥" + s(p, "price"),
                        "shareContent", miss > 0 ? "还差" + miss + "人，快来和我一起拼团" : "拼团成功，一起来拼吧",
                        "shareImg", s(g, "img"), "shareUrl", shareUrl),
                "onLineNum", String.valueOf(onLine(state, p)),
                "orderType", group != null && s(group, "leaderId").equals(userId) ? "1" : "2", "userMiss", miss,
                "endTime", group == null ? 0L : groupLeft(p, group), "userList", users);
        for (java.util.Map.Entry<String, JsonElement> e : add.entrySet()) {
            orderInfo.add(e.getKey(), e.getValue());
        }
    }
}
