/*
 * Stand-in for the app's API server (not the real service): the "pintuan" module (group
 * shopping). confirm and submit place the order of a pintuan goods: opening a group (pId) or
 * joining one (poId); paying the order opens or joins the group (Orders.markPaid).
 *
 * State lists (seeded from data-trade.json):
 * - pintuanGoods {pId, goodsId, skuId, type ("1" 惠拼团, "2" 抽奖团), price, needNum, hours}: one
 *   piece of the SKU at the group price, free shipping; a group needs needNum buyers within hours.
 * - pintuanGroups {poId, pId, leaderId, members [userId], addTime, status}: status "0" gathering,
 *   "1" complete, "2" failed (time ran out: the members' orders are cancelled and paid back to
 *   their wallets). Deadlines of seeded groups count from the stand-in's start at the earliest.
 * The group shopping screens (tabs, lists, goods pages, opening a 0元购 group, a group's page, the
 * user's groups, lottery winners): GroupShopping.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class PintuanRoutes {
    private PintuanRoutes() {
    }

    /** The order page of a pintuan goods (PintuanOrderConfirmData). */
    public static JsonObject confirm(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject[] target = target(state, user, call.str("pId"), call.str("poId"));
        JsonObject p = target[0];
        JsonObject group = target[1];
        JsonObject g = Catalog.needGoods(state, s(p, "goodsId"));
        JsonObject sku = Catalog.sku(g, s(p, "skuId"));
        JsonObject address = AddressRoutes.forOrder(state, s(user, "id"), call.str("addressId"));
        JsonArray goodsInfo = Json.arr(Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsImg", s(g, "img"),
                "goodsPrice", s(p, "price"), "goodsNumber", 1L, "goodsAttr", Catalog.skuNote(g, sku)));
        long endTime = group == null ? i(p, "hours") * 3600L : Math.max(0, endOf(p, group) - Catalog.nowSec());
        return Call.reply("data", Json.obj("address", address == null ? null : AddressRoutes.item(state, address),
                "pintuanType", s(p, "type"), "pId", s(p, "pId"), "poId", group == null ? "" : s(group, "poId"),
                "endTime", endTime, "orderAmount", s(p, "price"),
                "store", Json.obj("storeName", s(Catalog.shop(state, s(g, "shopId")), "name"), "goodsInfo", goodsInfo),
                "addressTips", "请先添加收货地址", "addressAd", ""));
    }

    /** Places the order (PintuanOrderCommitData: its id, no message when it may be paid at once). */
    public static JsonObject submit(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject[] target = target(state, user, call.str("pId"), call.str("poId"));
        JsonObject p = target[0];
        JsonObject group = target[1];
        JsonObject g = Catalog.needGoods(state, s(p, "goodsId"));
        JsonObject sku = Catalog.sku(g, s(p, "skuId"));
        List<Orders.Line> lines = new ArrayList<>();
        Orders.Line line = Orders.line(g, sku, 1, null);
        line.price = Catalog.d(p, "price");
        lines.add(line);
        String remark = call.str("postScripts");
        List<JsonObject> orders = Orders.submit(state, user, lines, call.str("addressId"), "",
                remark == null || remark.trim().isEmpty() ? "" : s(g, "shopId") + "-" + remark.trim(), "pintuan", 0);
        JsonObject o = orders.get(0);
        o.addProperty("pId", s(p, "pId"));
        o.addProperty("poId", group == null ? "" : s(group, "poId"));
        return Call.reply("data", Json.obj("msg", "", "orderId", s(o, "orderId"), "urlType", 0));
    }

    // ---- what the order side asks ----

    /** A paid pintuan order opens its group, or joins it (which may complete it). */
    static void onPaid(State state, JsonObject o) {
        JsonObject p = state.find("pintuanGoods", "pId", s(o, "pId"));
        JsonObject group = s(o, "poId").isEmpty() ? null : state.find("pintuanGroups", "poId", s(o, "poId"));
        if (p == null) {
            return;
        }
        if (group == null || !"0".equals(s(group, "status"))) {
            group = Json.obj("poId", String.valueOf(state.nextId()), "pId", i(p, "pId"), "leaderId", i(o, "userId"),
                    "members", new JsonArray(), "addTime", Catalog.nowSec(), "status", "0");
            state.list("pintuanGroups").add(group);
            o.addProperty("poId", s(group, "poId"));
        }
        group.getAsJsonArray("members").add(i(o, "userId"));
        if (group.getAsJsonArray("members").size() >= i(p, "needNum")) {
            group.addProperty("status", "1");
        }
    }

    /** Whether the group of a pintuan order is complete (so the order may ship). */
    static boolean groupDone(State state, JsonObject o) {
        applyDeadlines(state);
        JsonObject group = state.find("pintuanGroups", "poId", s(o, "poId"));
        return group != null && "1".equals(s(group, "status"));
    }

    /** Goods.pintuanType of an order: 1 惠拼团, 2 抽奖团, 0 no pintuan. */
    static int typeOf(State state, JsonObject o) {
        JsonObject p = "pintuan".equals(s(o, "kind")) ? state.find("pintuanGoods", "pId", s(o, "pId")) : null;
        return p == null ? 0 : i(p, "type");
    }

    // ---- state ----

    /** The pintuan goods and the group to join (null to open one), checked for the user. */
    private static JsonObject[] target(State state, JsonObject user, String pId, String poId) throws ApiError {
        applyDeadlines(state);
        JsonObject group = null;
        if (poId != null && !poId.isEmpty() && !"0".equals(poId)) {
            group = state.find("pintuanGroups", "poId", poId);
            if (group == null) {
                throw ApiError.of("该团不存在");
            }
            if (!"0".equals(s(group, "status"))) {
                throw ApiError.of("1".equals(s(group, "status")) ? "该团已满员，去开个新团吧" : "该团已结束，去开个新团吧");
            }
            for (JsonElement m : group.getAsJsonArray("members")) {
                if (m.getAsString().equals(s(user, "id"))) {
                    throw ApiError.of("您已经在这个团里了，快去邀请好友参团吧");
                }
            }
            pId = s(group, "pId");
        }
        JsonObject p = pId == null ? null : state.find("pintuanGoods", "pId", pId);
        if (p == null) {
            throw ApiError.of("拼团商品不存在");
        }
        JsonObject g = Catalog.needGoods(state, s(p, "goodsId"));
        JsonObject sku = Catalog.sku(g, s(p, "skuId"));
        if (!Catalog.onSale(g) || sku == null) {
            throw ApiError.of("拼团商品已下架");
        }
        if (i(sku, "stock") < 1) {
            throw ApiError.of("拼团商品已抢光");
        }
        return new JsonObject[]{p, group};
    }

    static long endOf(JsonObject p, JsonObject group) {
        return Orders.deadline(i(group, "addTime"), i(p, "hours") * 3600L);
    }

    /** Groups whose time ran out fail: the members' orders are cancelled and paid back. */
    static void applyDeadlines(State state) {
        long now = Catalog.nowSec();
        for (JsonObject group : Catalog.all(state, "pintuanGroups")) {
            JsonObject p = state.find("pintuanGoods", "pId", s(group, "pId"));
            if (p == null || !"0".equals(s(group, "status")) || endOf(p, group) > now) {
                continue;
            }
            group.addProperty("status", "2");
            for (JsonObject o : Catalog.all(state, "orders")) {
                if (s(o, "poId").equals(s(group, "poId")) && Orders.TO_SHIP.equals(s(o, "status"))) {
                    JsonObject buyer = state.find("users", "id", s(o, "userId"));
                    Orders.cancel(state, o, "拼团失败，款项已退回钱包");
                    if (buyer != null) {
                        Account.changeBalance(state, buyer, Catalog.d(o, "amount"), "refund", "拼团失败退款");
                    }
                }
            }
        }
    }

    // ---- the group shopping screens (GroupShopping) ----

    /** The tabs of the group home (GroupHomeTypeResult). */
    public static JsonObject type(Call call) {
        GroupShopping.settle(call.state);
        return Call.reply("data", GroupShopping.tabs(call.state));
    }

    /**
     * One page of the pintuan goods of a tab (GroupHomeResult), by limit; with isRecommend "1" the
     * goods of pId (a pintuan goods, or the group whose poId it is) is left out.
     */
    public static JsonObject list(Call call) throws ApiError {
        State state = call.state;
        GroupShopping.settle(state);
        String except = call.str("pId");
        if ("1".equals(call.str("isRecommend")) && except != null && !except.isEmpty()) {
            JsonObject group = state.find("pintuanGroups", "poId", except);
            if (group != null) {
                except = s(group, "pId");
            }
        } else {
            except = null;
        }
        JsonArray all = new JsonArray();
        for (JsonObject p : GroupShopping.listed(state, call.str("type"), except)) {
            all.add(GroupShopping.listItem(state, p));
        }
        return Call.reply("data", Call.page(all, Math.max(1, call.num("page", 1)), Math.max(1, call.num("limit", 20))));
    }

    /** A 0元购 goods with the user's group (GroupGoodsDetailResult). */
    public static JsonObject openDetail(Call call) throws ApiError {
        GroupShopping.settle(call.state);
        JsonObject p = GroupShopping.needPintuan(call.state, call.need("pId", "拼团商品不存在"));
        if (GroupShopping.goods(call.state, p) == null) {
            throw ApiError.of("拼团商品不存在");
        }
        return Call.reply("data", GroupShopping.openDetail(call.state, p, call.user()));
    }

    /** Opens a 0元购 group led by the user (OpenGroupResult: its poId). */
    public static JsonObject open(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        GroupShopping.settle(call.state);
        JsonObject p = GroupShopping.needPintuan(call.state, call.need("pId", "拼团商品不存在"));
        JsonObject reply = Call.reply("data", Json.obj("poId", GroupShopping.open(call.state, p, user)));
        reply.addProperty("msg", "开团成功");
        return reply;
    }

    /** A 惠拼团 or 抽奖团 goods with the groups one may join (GSGoodsDetailResult). */
    public static JsonObject pintuan_goods_detail(Call call) throws ApiError {
        GroupShopping.settle(call.state);
        JsonObject p = GroupShopping.needPintuan(call.state, call.need("pId", "拼团商品不存在"));
        if (GroupShopping.goods(call.state, p) == null) {
            throw ApiError.of("拼团商品不存在");
        }
        return Call.reply("data", GroupShopping.goodsDetail(call.state, p, call.user()));
    }

    /** The other pintuan goods, "大家都在拼" (GroupRecommendResult). */
    public static JsonObject everyone_pintuan(Call call) {
        GroupShopping.settle(call.state);
        JsonArray list = new JsonArray();
        for (JsonObject p : GroupShopping.listed(call.state, "0", call.str("pId"))) {
            if (list.size() < 10) {
                list.add(GroupShopping.everyoneItem(call.state, p));
            }
        }
        return Call.reply("data", list);
    }

    /** The latest doings in groups, of the goods pId when it names one (GroupDanMuResult). */
    public static JsonObject danmu_message(Call call) {
        GroupShopping.settle(call.state);
        return Call.reply("data", Json.obj("messageList", GroupShopping.danmu(call.state, call.str("pId"))));
    }

    /** Who won a lottery goods (WinningDetailResult). */
    public static JsonObject winning_detail(Call call) throws ApiError {
        GroupShopping.settle(call.state);
        JsonObject p = GroupShopping.needPintuan(call.state, call.need("pId", "拼团商品不存在"));
        if (!"3".equals(GroupShopping.type(p))) {
            throw ApiError.of("该拼团不是抽奖团");
        }
        if (!p.has("winnerId")) {
            throw ApiError.of("还未开奖，请耐心等待");
        }
        return Call.reply("data", GroupShopping.winning(call.state, p));
    }

    /** A group as its member sees it (BuyDetailsResult): id is the poId, type 1 as leader, 2 as member. */
    public static JsonObject pintuan_info(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        GroupShopping.settle(call.state);
        JsonObject group = GroupShopping.needGroup(call.state, call.need("id", "该团不存在"));
        return Call.reply("data", GroupShopping.buyDetails(call.state, group, user));
    }

    /** Counts a share of a group (CommonDataResult "1"). */
    public static JsonObject open_forward_num(Call call) throws ApiError {
        JsonObject group = GroupShopping.needGroup(call.state, call.need("poId", "该团不存在"));
        group.addProperty("forwardNum", i(group, "forwardNum") + 1);
        return Call.reply("data", "1");
    }

    /** The groups the user leads (type "1") or joined ("2"), 20 a page after the group id (MyGroupShoppingResultData). */
    public static JsonObject pintuan_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        GroupShopping.settle(call.state);
        String type = call.str("type");
        if (!"1".equals(type) && !"2".equals(type)) {
            throw ApiError.of("参数错误");
        }
        return Call.reply("data", GroupShopping.mine(call.state, user, type, call.str("id"), 20));
    }
}
