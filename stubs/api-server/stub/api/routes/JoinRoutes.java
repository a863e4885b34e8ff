/*
 * Stand-in for the app's API server (not the real service): the "join" module, opening a shop
 * (OpenShopActivity, FilterShopActivity). join/index (OpenShopResultData) names who invited the
 * user and the ranks they can still open ("joinRanks": "8" 会员 free, "4" 店主 bought); join/free
 * opens a free rank at once (CommonDataResult); join/order (OpenShopOrderResultData) books an
 * open-shop order ("joinOrders", status "0" unpaid, "1" paid) that the pay module settles with
 * type "join": the helpers cashier/unpaidOrder/paid at the end are what it calls. Third-party
 * payments never complete here; the wallet pays when the balance allows. join/filter_shop
 * (FilterShopResultData) finds shop owners by name, phone or domain (their domain is the invite code).
 *
 * Ranks go 0 (普通用户) < 8 (会员) < 4 (店主), as UserSession.isRankIn orders them.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class JoinRoutes {
    /** Shops found by join/filter_shop come 10 a page. */
    static final int SHOP_PAGE_SIZE = 10;
    /** The error the open-shop screen shows as a dialog (OpenShopActivity, task 1411). */
    static final int TIP_DIALOG = 30002;

    private JoinRoutes() {
    }

    /** Who invited the user and the ranks they can open (OpenShopResultData). */
    public static JsonObject index(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject parent = state.find("users", "id", s(user, "parentId"));
        JsonArray rankList = new JsonArray();
        for (JsonObject r : ranks(state)) {
            if (level(s(r, "rankId")) > level(s(user, "userRank"))) {
                rankList.add(Json.obj("rankId", s(r, "rankId"), "rankName", s(r, "rankName"), "describe", s(r, "describe"),
                        "price", s(r, "price"), "img", s(r, "img"), "describeM", s(r, "describeM"),
                        "marketPrice", s(r, "marketPrice"), "isLuckyDraw", s(r, "isLuckyDraw"),
                        "luckyDrawUrl", s(r, "luckyDrawUrl"), "msg", s(r, "msg"), "isSuspendJoin", s(r, "isSuspendJoin"),
                        "describeList", r.has("describeList") ? r.get("describeList") : new JsonArray()));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("parentUserName", parent == null ? "" : UserRoutes.displayName(parent));
        data.addProperty("parentDomain", parent == null ? "" : s(parent, "domain"));
        data.addProperty("poster", "http://statics.mall.example/images/join/poster.png");
        data.addProperty("parentUserRank", parent == null ? "" : s(parent, "userRank"));
        data.addProperty("parentRank", parent == null ? "" : s(parent, "rankName"));
        data.add("rankList", rankList);
        return Call.reply("data", data);
    }

    /** Opens the free rank at once (CommonDataResult, data "1"). */
    public static JsonObject free(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject rank = null;
        for (JsonObject r : ranks(state)) {
            if ("0.00".equals(s(r, "price")) && level(s(r, "rankId")) > level(s(user, "userRank"))) {
                rank = r;
            }
        }
        if (rank == null) {
            throw ApiError.of("你已开通" + s(user, "rankName") + "，无需重复开通");
        }
        checkOpen(rank);
        JsonObject inviter = inviter(state, user, call.str("inviteCode"));
        bind(user, inviter);
        setRank(user, rank);
        return Call.reply("data", "1");
    }

    /** Books an order for a bought rank; data is its id, which the pay screen pays (OpenShopOrderResultData). */
    public static JsonObject order(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject rank = state.find("joinRanks", "rankId", call.need("rankId", "请选择开店等级"));
        if (rank == null) {
            throw ApiError.of("请选择开店等级");
        }
        checkOpen(rank);
        if (level(s(rank, "rankId")) <= level(s(user, "userRank"))) {
            throw ApiError.of("你已开通" + s(user, "rankName") + "，无需重复开通");
        }
        if ("0.00".equals(s(rank, "price"))) {
            throw ApiError.of(s(rank, "rankName") + "可免费开通，无需下单");
        }
        JsonObject inviter = inviter(state, user, call.str("inviteCode"));
        JsonObject order = null;
        for (JsonObject o : Catalog.all(state, "joinOrders")) {
            if (s(o, "userId").equals(s(user, "id")) && s(o, "rankId").equals(s(rank, "rankId")) && "0".equals(s(o, "status"))) {
                order = o;
            }
        }
        if (order == null) {
            int id = state.nextId();
            order = Json.obj("id", id, "sn", "JO" + TeamRoutes.format("yyyyMMdd", Catalog.nowSec()) + id,
                    "userId", user.get("id"), "rankId", s(rank, "rankId"), "amount", s(rank, "price"),
                    "inviteCode", "", "status", "0", "payCode", "", "addTime", Catalog.nowSec(), "payTime", 0);
            state.list("joinOrders").add(order);
        }
        order.addProperty("inviteCode", inviter == null ? "" : s(inviter, "domain"));
        return Call.reply("data", s(order, "id"));
    }

    /** Shop owners whose name, domain or phone holds the keyword (FilterShopResultData). */
    public static JsonObject filter_shop(Call call) throws ApiError {
        call.requireUser();
        String keyword = call.str("keyword") == null ? "" : call.str("keyword").trim();
        JsonArray all = new JsonArray();
        for (JsonObject u : Catalog.all(call.state, "users")) {
            if (!"4".equals(s(u, "userRank"))) {
                continue;
            }
            if (keyword.isEmpty() || s(u, "consignee").contains(keyword) || s(u, "nickname").contains(keyword)
                    || s(u, "domain").contains(keyword) || s(u, "phone").contains(keyword)) {
                all.add(Json.obj("consignee", s(u, "consignee").isEmpty() ? UserRoutes.displayName(u) : s(u, "consignee"),
                        "domain", s(u, "domain"), "mobilePhone", TeamRoutes.maskPhone(s(u, "phone")), "wechat", s(u, "wechat")));
            }
        }
        // pageCount is how many shops there are in all: the screen loads more while it shows fewer.
        return Call.reply("data", Json.obj("pageCount", all.size(),
                "shopList", Call.page(all, call.num("page", 1), SHOP_PAGE_SIZE)));
    }

    // ---- what the pay module calls for type "join" ----

    /** pay/cashier for an open-shop order (OpenShoppayWayData): the ways it can be paid. */
    public static JsonObject cashier(Call call, JsonObject user) throws ApiError {
        unpaidOrder(call.state, s(user, "id"), call.str("orderId"));
        JsonArray payList = new JsonArray();
        payList.add(Json.obj("payCode", "balance", "payName", "余额支付（可用¥" + Catalog.money(Catalog.d(user, "balance")) + "）",
                "payCopy", "", "isSelect", "0", "payId", 1));
        payList.add(Json.obj("payCode", "alipay", "payName", "支付宝支付", "payCopy", "", "isSelect", "0", "payId", 2));
        payList.add(Json.obj("payCode", "wxpay", "payName", "微信支付", "payCopy", "", "isSelect", "0", "payId", 3));
        payList.add(Json.obj("payCode", "unionpay", "payName", "银联支付", "payCopy", "", "isSelect", "0", "payId", 4));
        return Call.reply("data", Json.obj("payList", payList));
    }

    /** The user's open-shop order that is still to be paid; its "amount" is what it costs. */
    public static JsonObject unpaidOrder(State state, String userId, String orderId) throws ApiError {
        JsonObject order = orderId == null ? null : state.find("joinOrders", "id", orderId);
        if (order == null || !s(order, "userId").equals(userId)) {
            throw ApiError.of("订单不存在");
        }
        if (!"0".equals(s(order, "status"))) {
            throw ApiError.of("订单已支付，请勿重复支付");
        }
        return order;
    }

    /** Settles a paid open-shop order: the user takes the rank bought (payCode "balance" for the wallet). */
    public static void paid(State state, JsonObject order, String payCode) {
        order.addProperty("status", "1");
        order.addProperty("payCode", payCode);
        order.addProperty("payTime", Catalog.nowSec());
        JsonObject user = state.find("users", "id", s(order, "userId"));
        JsonObject rank = state.find("joinRanks", "rankId", s(order, "rankId"));
        if (user == null || rank == null) {
            return;
        }
        JsonObject inviter = s(order, "inviteCode").isEmpty() ? null : state.find("users", "domain", s(order, "inviteCode"));
        bind(user, inviter);
        setRank(user, rank);
    }

    // ---- helpers ----

    static List<JsonObject> ranks(State state) {
        List<JsonObject> out = Catalog.all(state, "joinRanks");
        out.sort(Comparator.comparingInt(r -> i(r, "sort")));
        return out;
    }

    /** 0 (普通用户) < 8 (会员) < 4 (店主). */
    static int level(String rank) {
        return "4".equals(rank) ? 2 : "8".equals(rank) ? 1 : 0;
    }

    static void checkOpen(JsonObject rank) throws ApiError {
        if ("1".equals(s(rank, "isSuspendJoin"))) {
            throw new ApiError(TIP_DIALOG, "<p>" + s(rank, "rankName") + "暂停入驻</p><p>"
                    + (s(rank, "msg").isEmpty() ? "开放时间请留意平台公告。" : s(rank, "msg")) + "</p>");
        }
    }

    /**
     * The shop owner who invites the user: the one above them, if any; else the owner whose domain
     * is the code typed in.
     */
    static JsonObject inviter(State state, JsonObject user, String code) throws ApiError {
        JsonObject parent = state.find("users", "id", s(user, "parentId"));
        if (parent != null) {
            return parent;
        }
        if (code == null || code.trim().isEmpty()) {
            throw ApiError.of("请输入邀请码");
        }
        JsonObject owner = state.find("users", "domain", code.trim());
        if (owner == null || !"4".equals(s(owner, "userRank")) || s(owner, "id").equals(s(user, "id"))) {
            throw ApiError.of("邀请码不存在，请核对后重新输入");
        }
        return owner;
    }

    /** A user without anybody above joins the team of the one who invited them. */
    static void bind(JsonObject user, JsonObject inviter) {
        if (inviter != null && i(user, "parentId") == 0) {
            user.addProperty("parentId", s(inviter, "id"));
        }
    }

    static void setRank(JsonObject user, JsonObject rank) {
        user.addProperty("userRank", s(rank, "rankId"));
        user.addProperty("rankName", s(rank, "rankName"));
        user.addProperty("rankTime", Catalog.nowSec());
    }
}
