/*
 * Stand-in for the app's API server (not the real service): the orders of the trade part, as the
 * order routes of several modules share them (cart/, tuan/, pintuan/, user/, order/, pay/,
 * shipping/, my_store/). No route lives here.
 *
 * State lists (seeded from data-trade.json):
 * - orders {orderId, orderSn, userId, status, kind, orderType, shopId, tId, pId, poId, consignee,
 *   mobile, regionId, address, goodsAmount, shippingFee, couponMoney, amount, userCouponId,
 *   postscript, payCode, payName, addTime, payTime, shippingTime, receiveTime, cancelTime,
 *   cancelReason, shippingId, shippingName, invoiceNo, hastenTime, hastenNum, deleted,
 *   goods [{recId, goodsId, skuId, num, price, marketPrice, commented}]}: one order a shop. status
 *   is the tab of the order list the order falls under: "1" to pay, "2" to ship, "3" to receive,
 *   "4" to comment; "5" done (every goods commented), "0" cancelled. kind is "order", "tuan" (super
 *   group buy, orderType 12) or "pintuan" (pId the pintuan goods, poId its group once paid).
 *   amount is what the buyer pays: goodsAmount + shippingFee - couponMoney.
 * - returnAddresses {shopId, name, phone, address}: where a shop takes goods back.
 * Submitting takes the stock of the SKUs; cancelling gives it back; paying adds to the sales.
 * An order unpaid 30 minutes after it was placed is cancelled; a shipped one counts as received 10
 * days after shipping. Deadlines of seeded orders count from the stand-in's start at the earliest.
 * Times are seconds.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.money;
import static stub.api.routes.Catalog.s;

public final class Orders {
    public static final String CANCELLED = "0";
    public static final String TO_PAY = "1";
    public static final String TO_SHIP = "2";
    public static final String TO_RECEIVE = "3";
    public static final String TO_COMMENT = "4";
    public static final String DONE = "5";

    /** When the stand-in began serving orders: seeded deadlines are not earlier than this. */
    static final long START = Catalog.nowSec();
    static final long PAY_SECONDS = 30 * 60;
    static final long RECEIVE_SECONDS = 10 * 86400;
    /** The share of a fan's order that the shop owner earns. */
    static final double INCOME_RATE = 0.10;

    private Orders() {
    }

    // ---- lookups ----

    /** The user's orders (deleted ones left out), newest first, after the deadlines were applied. */
    public static List<JsonObject> of(State state, String userId) {
        applyDeadlines(state);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (s(o, "userId").equals(userId) && i(o, "deleted") == 0) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> i(o, "addTime")).reversed());
        return out;
    }

    /** The user's order; an error the app shows when there is none. */
    public static JsonObject need(State state, JsonObject user, String orderId) throws ApiError {
        applyDeadlines(state);
        JsonObject o = orderId == null ? null : state.find("orders", "orderId", orderId.trim());
        if (o == null || !s(o, "userId").equals(s(user, "id")) || i(o, "deleted") == 1) {
            throw ApiError.of("订单不存在");
        }
        return o;
    }

    /** The orders of a comma separated id list (all the user's), as the pay routes take them. */
    public static List<JsonObject> needAll(State state, JsonObject user, String orderIds) throws ApiError {
        List<JsonObject> out = new ArrayList<>();
        for (String id : CartRoutes.split(orderIds)) {
            out.add(need(state, user, id));
        }
        if (out.isEmpty()) {
            throw ApiError.of("订单不存在");
        }
        return out;
    }

    public static JsonArray goodsOf(JsonObject o) {
        JsonArray goods = o.getAsJsonArray("goods");
        return goods == null ? new JsonArray() : goods;
    }

    public static JsonObject line(JsonObject o, String recId) {
        for (JsonElement e : goodsOf(o)) {
            if (s(e.getAsJsonObject(), "recId").equals(recId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The order that holds the goods line recId (an order goods id), and the line. */
    public static JsonObject[] findLine(State state, String recId) {
        for (JsonObject o : Catalog.all(state, "orders")) {
            JsonObject line = line(o, recId);
            if (line != null) {
                return new JsonObject[]{o, line};
            }
        }
        return null;
    }

    public static int pieces(JsonObject o) {
        int n = 0;
        for (JsonElement e : goodsOf(o)) {
            n += i(e.getAsJsonObject(), "num");
        }
        return n;
    }

    public static boolean paid(JsonObject o) {
        String st = s(o, "status");
        return !TO_PAY.equals(st) && !CANCELLED.equals(st);
    }

    static boolean allCommented(JsonObject o) {
        for (JsonElement e : goodsOf(o)) {
            if (i(e.getAsJsonObject(), "commented") == 0) {
                return false;
            }
        }
        return true;
    }

    // ---- deadlines ----

    static long deadline(long since, long span) {
        return Math.max(since, START) + span;
    }

    /** Seconds left to pay the order (0 when it is not waiting for payment). */
    public static long payLeft(JsonObject o) {
        if (!TO_PAY.equals(s(o, "status"))) {
            return 0;
        }
        return Math.max(0, deadline(i(o, "addTime"), PAY_SECONDS) - Catalog.nowSec());
    }

    /** Seconds left until a shipped order counts as received. */
    public static long receiveLeft(JsonObject o) {
        if (!TO_RECEIVE.equals(s(o, "status"))) {
            return 0;
        }
        return Math.max(0, deadline(i(o, "shippingTime"), RECEIVE_SECONDS) - Catalog.nowSec());
    }

    /** Cancels the orders whose time to pay ran out and receives the ones shipped long enough. */
    public static void applyDeadlines(State state) {
        long now = Catalog.nowSec();
        for (JsonObject o : Catalog.all(state, "orders")) {
            String st = s(o, "status");
            if (TO_PAY.equals(st) && deadline(i(o, "addTime"), PAY_SECONDS) <= now) {
                cancel(state, o, "超时未支付，订单已自动取消");
            } else if (TO_RECEIVE.equals(st) && deadline(i(o, "shippingTime"), RECEIVE_SECONDS) <= now) {
                receive(o);
            }
        }
    }

    // ---- changes ----

    /** Cancels an unpaid order: the stock and the coupon come back. */
    public static void cancel(State state, JsonObject o, String reason) {
        for (JsonElement e : goodsOf(o)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = Catalog.goods(state, s(line, "goodsId"));
            JsonObject sku = g == null ? null : Catalog.sku(g, s(line, "skuId"));
            if (sku != null) {
                sku.addProperty("stock", i(sku, "stock") + i(line, "num"));
            }
        }
        JsonObject uc = state.find("userCoupons", "id", s(o, "userCouponId"));
        if (uc != null) {
            uc.addProperty("status", 0);
        }
        o.addProperty("status", CANCELLED);
        o.addProperty("cancelTime", Catalog.nowSec());
        o.addProperty("cancelReason", reason);
    }

    public static void receive(JsonObject o) {
        o.addProperty("status", allCommented(o) ? DONE : TO_COMMENT);
        o.addProperty("receiveTime", Catalog.nowSec());
    }

    /** Marks the order paid: it waits for shipping, the goods count as sold. */
    public static void markPaid(State state, JsonObject o, String payCode, String payName) {
        o.addProperty("status", TO_SHIP);
        o.addProperty("payCode", payCode);
        o.addProperty("payName", payName);
        o.addProperty("payTime", Catalog.nowSec());
        for (JsonElement e : goodsOf(o)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = Catalog.goods(state, s(line, "goodsId"));
            if (g != null) {
                g.addProperty("sales", i(g, "sales") + i(line, "num"));
            }
        }
        if ("pintuan".equals(s(o, "kind"))) {
            PintuanRoutes.onPaid(state, o);
        }
    }

    // ---- status as the app reads it ----

    /** OrderItem.status / OrderDetailItem.status: the stored status, "done" showing as 4. */
    static int appStatus(JsonObject o) {
        String st = s(o, "status");
        return DONE.equals(st) ? 4 : Catalog.i(o, "status");
    }

    static String statusDesc(State state, JsonObject o) {
        switch (s(o, "status")) {
            case TO_PAY:
                return "等待付款";
            case TO_SHIP:
                return "pintuan".equals(s(o, "kind")) && !PintuanRoutes.groupDone(state, o) ? "拼团中" : "等待发货";
            case TO_RECEIVE:
                return "卖家已发货";
            case TO_COMMENT:
                return "交易成功，待评价";
            case DONE:
                return "交易完成";
            default:
                return "已取消";
        }
    }

    /** ecshop-style order_status: 0 unconfirmed, 1 confirmed, 2 cancelled, 5 split/shipped. */
    static String orderStatus(JsonObject o) {
        switch (s(o, "status")) {
            case CANCELLED:
                return "2";
            case TO_PAY:
                return "0";
            case TO_SHIP:
                return "1";
            default:
                return "5";
        }
    }

    /** "2" paid, "0" not. */
    static String payStatus(JsonObject o) {
        return paid(o) ? "2" : "0";
    }

    /** "0" not shipped, "1" shipped, "2" received. */
    static String shippingStatus(JsonObject o) {
        switch (s(o, "status")) {
            case TO_RECEIVE:
                return "1";
            case TO_COMMENT:
            case DONE:
                return "2";
            default:
                return "0";
        }
    }

    static boolean shipped(JsonObject o) {
        String st = s(o, "status");
        return TO_RECEIVE.equals(st) || TO_COMMENT.equals(st) || DONE.equals(st);
    }

    /** Goods in a refund stop the receipt. */
    static boolean refunding(State state, JsonObject o) {
        for (JsonElement e : goodsOf(o)) {
            if (AfterSale.backStatus(state, s(e.getAsJsonObject(), "recId")) == 2) {
                return true;
            }
        }
        return false;
    }

    static String fullFreeStr(State state, JsonObject o) {
        JsonObject shop = Catalog.shop(state, s(o, "shopId"));
        double threshold = d(shop, "freeShippingAmount");
        if (threshold <= 0) {
            return "本店商品包邮";
        }
        return d(o, "shippingFee") > 0 ? "满" + money(threshold) + "元包邮" : "已满" + money(threshold) + "元，免运费";
    }

    /** The comment guide's pictures after receipt ("晒单赢好礼"). */
    static JsonArray winImages() {
        return Json.arr("http://statics.mall.example/images/order/win_1.png",
                "http://statics.mall.example/images/order/win_2.png");
    }

    // ---- reply shapes ----

    /** Goods (model/order): one goods line of an order. */
    static JsonObject goodsItem(State state, JsonObject o, JsonObject line) {
        JsonObject g = Catalog.goods(state, s(line, "goodsId"));
        JsonObject sku = g == null ? null : Catalog.sku(g, s(line, "skuId"));
        // CommentActivity reads canComment as "add to the comment already given" (a fixed rank, the
        // append hint); the stand-in takes one comment a goods line, so there is nothing to add to.
        boolean canComment = false;
        int orderType = i(o, "orderType");
        return Json.obj("recId", s(line, "recId"), "orderId", s(o, "orderId"), "goodsId", s(line, "goodsId"),
                "goodsType", 0, "goodsName", s(g, "name"), "isOnSale", g != null && Catalog.onSale(g) ? "1" : "0",
                "isDelete", g == null ? "1" : "0", "orderStatus", orderStatus(o), "goodsThumb", s(g, "img"),
                "goodsPrice", s(line, "price"), "goodsNumber", (long) i(line, "num"),
                "goodsAttr", g == null ? "" : Catalog.skuNote(g, sku), "goodsAttrId", s(line, "skuId"),
                "tag", firstTag(g), "isComment", i(line, "commented") == 1 ? "1" : "0", "orderType", orderType,
                "canComment", canComment, "isPintuan", "pintuan".equals(s(o, "kind")) ? 1 : 0,
                "pintuanType", PintuanRoutes.typeOf(state, o), "backStatus", AfterSale.backStatus(state, s(line, "recId")),
                "univalentBuyPid", "", "isUnivalentBuy", 0, "isJoinOrder", 0,
                "isGroupBuy", orderType == 12 ? "1" : "0");
    }

    static String firstTag(JsonObject g) {
        JsonArray tags = g == null ? null : g.getAsJsonArray("tags");
        return tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString();
    }

    static JsonArray goodsList(State state, JsonObject o) {
        JsonArray out = new JsonArray();
        for (JsonElement e : goodsOf(o)) {
            out.add(goodsItem(state, o, e.getAsJsonObject()));
        }
        return out;
    }

    /** OrderItem: an order of the order lists. */
    public static JsonObject item(State state, JsonObject o) {
        boolean stopReceipt = TO_RECEIVE.equals(s(o, "status")) && refunding(state, o);
        return Json.obj("orderId", s(o, "orderId"), "total", s(o, "amount"), "goods", goodsList(state, o),
                "statusDesc", statusDesc(state, o), "shippingFee", s(o, "shippingFee"), "orderSn", s(o, "orderSn"),
                "orderAmount", s(o, "amount"), "orderStatus", orderStatus(o), "addTime", s(o, "addTime"),
                "shippingName", s(o, "shippingName"), "status", appStatus(o), "shippingStatus", shippingStatus(o),
                "isShowLogisticsInfo", shipped(o) ? "1" : "0",
                "isComment", TO_COMMENT.equals(s(o, "status")) ? 0 : 1, "fullFreeStr", fullFreeStr(state, o),
                "shippingUrl", shipped(o) ? ShippingRoutes.trackUrl(o) : "", "goodsAmount", s(o, "goodsAmount"),
                "goodsNum", (long) pieces(o), "payExpirationTime", payLeft(o), "payStatus", payStatus(o),
                "invoiceNo", s(o, "invoiceNo"), "isPintuan", "pintuan".equals(s(o, "kind")) ? 1 : 0,
                "pId", s(o, "pId"), "isJoinOrder", 0, "orderType", i(o, "orderType"),
                "confirmStatus", stopReceipt ? 1 : 0, "confirmMsg", stopReceipt ? "商品退款中，暂不能确认收货" : "",
                "isUnivalentBuy", 0);
    }

    /** OrderDetailItem: the order detail page. */
    public static JsonObject detail(State state, JsonObject user, JsonObject o) {
        String st = s(o, "status");
        boolean stopReceipt = TO_RECEIVE.equals(st) && refunding(state, o);
        long now = Catalog.nowSec();
        int hasten = 0;
        if (TO_SHIP.equals(st) && !"拼团中".equals(statusDesc(state, o))) {
            hasten = now - i(o, "hastenTime") < 86400 ? 2 : 1;
        }
        boolean commentedAll = allCommented(o);
        String isAllComment = !(TO_COMMENT.equals(st) || DONE.equals(st)) ? "0" : commentedAll ? "1" : "2";
        JsonObject coupon = couponOf(state, o);
        String shippingMsg = TO_SHIP.equals(st) ? "商家将在48小时内发货" : TO_RECEIVE.equals(st)
                ? "您的包裹已由" + s(o, "shippingName") + "揽收，运单号" + s(o, "invoiceNo") : "";
        JsonArray guessLike = new JsonArray();
        List<JsonObject> goods = Catalog.goodsOnSale(state);
        Catalog.sortBySales(goods);
        for (JsonObject g : goods) {
            if (guessLike.size() < 6 && line(o, g) == null) {
                guessLike.add(Catalog.goodsItemInfo(g));
            }
        }
        return Json.obj("addTimeDesc", Account.format(i(o, "addTime"), "yyyy-MM-dd HH:mm:ss"),
                "address", s(o, "address"), "confirmMsg", stopReceipt ? "商品退款中，暂不能确认收货" : "",
                "confirmStatus", stopReceipt ? 1 : 0, "addTime", s(o, "addTime"), "payName", s(o, "payName"),
                "couponMoney", s(o, "couponMoney"), "consignee", s(o, "consignee"), "total", s(o, "amount"),
                "orderAmount", s(o, "amount"), "payId", s(o, "payCode"), "shippingFee", s(o, "shippingFee"),
                "contactCustomer", "联系客服", "goodsAmount", s(o, "goodsAmount"), "status", appStatus(o),
                "goodsNum", pieces(o), "postscript", s(o, "postscript"), "shippingName", s(o, "shippingName"),
                "statusDesc", statusDesc(state, o), "orderSn", s(o, "orderSn"),
                "payTimeDesc", i(o, "payTime") > 0 ? Account.format(i(o, "payTime"), "yyyy-MM-dd HH:mm:ss") : "",
                "shippingMsg", shippingMsg, "shippingStatus", shippingStatus(o), "mobile", s(o, "mobile"),
                "hastenShippingStatus", hasten, "isJoinOrder", 0,
                "shippingUrl", shipped(o) ? ShippingRoutes.trackUrl(o) : "", "invoiceNo", s(o, "invoiceNo"),
                "goods", goodsList(state, o), "isUnivalentBuy", 0, "isPintuan", "pintuan".equals(s(o, "kind")) ? 1 : 0,
                "payStatus", payStatus(o), "orderStatus", orderStatus(o), "orderId", s(o, "orderId"),
                "isShowLogisticsInfo", shipped(o) ? "1" : "0", "showBlack", paid(o) ? "1" : "0",
                "kefuInfo", Json.obj("kefuUrl", "https://m.shop.example/kefu/index?orderId=" + s(o, "orderId"),
                        "settingid", "", "siteid", "", "kefuKey", "", "isVip", "4".equals(s(user, "userRank")) ? 1 : 0,
                        "title", "在线客服", "url", "https://m.shop.example/kefu/index?orderId=" + s(o, "orderId"),
                        "orderId", s(o, "orderId"), "goodsId", "", "type", "1", "storeId", s(o, "shopId")),
                "payExpirationTime", payLeft(o), "hastenShippingNum", i(o, "hastenNum"),
                "win", TO_COMMENT.equals(st) ? winImages() : new JsonArray(), "orderType", i(o, "orderType"),
                "duration", receiveLeft(o), "formatCouponMoney", "-¥" + s(o, "couponMoney"),
                "formatGoodsTotal", "¥" + s(o, "goodsAmount"), "formatShippingFee", "+¥" + s(o, "shippingFee"),
                "formatTotal", "¥" + s(o, "amount"), "isComment", TO_COMMENT.equals(st) ? 0 : 1,
                "isAllComment", isAllComment, "kefuAppKey", "", "univalentBuyPid", "", "guessLike", guessLike,
                "couponInfo", coupon == null ? JsonNull.INSTANCE
                        : Json.obj("conditions", couponConditions(coupon), "desc", s(coupon, "name"), "money", s(o, "couponMoney")),
                "isDefault", "0", "pId", s(o, "pId"), "isConfirm", 0);
    }

    private static JsonObject line(JsonObject o, JsonObject g) {
        for (JsonElement e : goodsOf(o)) {
            if (s(e.getAsJsonObject(), "goodsId").equals(s(g, "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject couponOf(State state, JsonObject o) {
        JsonObject uc = state.find("userCoupons", "id", s(o, "userCouponId"));
        return uc == null ? null : state.find("coupons", "id", s(uc, "couponId"));
    }

    static String couponConditions(JsonObject coupon) {
        return d(coupon, "minAmount") > 0 ? "满" + money(d(coupon, "minAmount")) + "元可用" : "无门槛";
    }

    // ---- confirm and submit ----

    /** One goods of an order being placed: from the cart (recId) or bought at once. */
    static final class Line {
        JsonObject goods;
        JsonObject sku;
        int num;
        double price;
        String cartRecId;
    }

    /**
     * The goods of an order being placed. flag "1" is "buy now": items is the goods id, numbers its
     * count, goodsAttrId the SKU id (or its attribute value ids); otherwise items and numbers are the cart entries (recIds) and
     * their counts, comma separated.
     */
    static List<Line> lines(State state, String userId, String flag, String items, String numbers,
                            String skuId) throws ApiError {
        List<Line> out = new ArrayList<>();
        String[] ids = CartRoutes.split(items);
        String[] nums = CartRoutes.split(numbers);
        if (ids.length == 0) {
            throw ApiError.of("请选择要结算的商品");
        }
        if ("1".equals(flag)) {
            JsonObject g = Catalog.needGoods(state, ids[0]);
            JsonObject sku = Catalog.sku(g, skuId) != null ? Catalog.sku(g, skuId) : Catalog.skuByValues(g, skuId);
            if (sku == null && g.getAsJsonArray("skus").size() == 1) {
                sku = g.getAsJsonArray("skus").get(0).getAsJsonObject();
            }
            if (sku == null) {
                throw ApiError.of("请选择商品规格");
            }
            out.add(line(g, sku, nums.length > 0 ? CartRoutes.parseInt(nums[0], 1) : 1, null));
        } else {
            for (int n = 0; n < ids.length; n++) {
                JsonObject entry = CartRoutes.needEntry(state, userId, ids[n]);
                JsonObject g = Catalog.needGoods(state, s(entry, "goodsId"));
                JsonObject sku = Catalog.sku(g, s(entry, "skuId"));
                if (sku == null) {
                    throw ApiError.of(s(g, "name") + " 规格已失效，请重新选择");
                }
                int num = n < nums.length ? CartRoutes.parseInt(nums[n], i(entry, "num")) : i(entry, "num");
                out.add(line(g, sku, num, s(entry, "recId")));
            }
        }
        for (Line l : out) {
            if (!Catalog.onSale(l.goods)) {
                throw ApiError.of(s(l.goods, "name") + " 已下架");
            }
            if (l.num < 1) {
                throw ApiError.of("购买数量不能少于1件");
            }
            if (l.num > i(l.sku, "stock")) {
                throw ApiError.of(s(l.goods, "name") + " 库存不足，最多可购买" + i(l.sku, "stock") + "件");
            }
            int quota = CartRoutes.quota(state, l.goods);
            if (quota > 0 && l.num > quota) {
                throw ApiError.of(s(l.goods, "name") + " 每人限购" + quota + "件");
            }
        }
        return out;
    }

    static Line line(JsonObject g, JsonObject sku, int num, String cartRecId) {
        Line l = new Line();
        l.goods = g;
        l.sku = sku;
        l.num = num;
        l.price = d(sku, "price");
        l.cartRecId = cartRecId;
        return l;
    }

    /** The lines by shop, in the order they came. */
    static Map<String, List<Line>> byShop(List<Line> lines) {
        Map<String, List<Line>> out = new LinkedHashMap<>();
        for (Line l : lines) {
            out.computeIfAbsent(s(l.goods, "shopId"), k -> new ArrayList<>()).add(l);
        }
        return out;
    }

    static double amount(List<Line> lines) {
        double sum = 0;
        for (Line l : lines) {
            sum += l.price * l.num;
        }
        return sum;
    }

    static double shippingFee(State state, String shopId, double goodsAmount) {
        JsonObject shop = Catalog.shop(state, shopId);
        double threshold = d(shop, "freeShippingAmount");
        return threshold <= 0 || goodsAmount >= threshold ? 0 : d(shop, "shippingFee");
    }

    /** What of the lines a coupon counts: the goods of its shop and category. */
    static double couponBase(State state, JsonObject coupon, String shopId, List<Line> lines) {
        if (!"0".equals(s(coupon, "shopId")) && !s(coupon, "shopId").equals(shopId)) {
            return 0;
        }
        double sum = 0;
        for (Line l : lines) {
            if ("0".equals(s(coupon, "catId")) || Catalog.under(state, s(l.goods, "catId"), s(coupon, "catId"))) {
                sum += l.price * l.num;
            }
        }
        return sum;
    }

    /** The user's unused coupons that are valid now (userCoupons joined with coupons). */
    static List<JsonObject[]> userCoupons(State state, String userId) {
        List<JsonObject[]> out = new ArrayList<>();
        long now = Catalog.nowSec();
        for (JsonObject uc : Catalog.all(state, "userCoupons")) {
            if (!s(uc, "userId").equals(userId) || i(uc, "status") != 0) {
                continue;
            }
            JsonObject c = state.find("coupons", "id", s(uc, "couponId"));
            if (c != null && i(c, "startTime") <= now && now < i(c, "endTime")) {
                out.add(new JsonObject[]{uc, c});
            }
        }
        return out;
    }

    /**
     * The coupon chosen per shop. param is what the app sends: "shopId_userCouponId" per shop,
     * comma separated, an empty entry for a shop without coupon. With no param at all (the first
     * look) each shop gets its best usable coupon, each coupon used once.
     */
    static Map<String, JsonObject[]> chosenCoupons(State state, String userId, Map<String, List<Line>> shops,
                                                   String param) throws ApiError {
        Map<String, JsonObject[]> out = new LinkedHashMap<>();
        List<JsonObject[]> mine = userCoupons(state, userId);
        if (param == null || param.trim().isEmpty()) {
            for (Map.Entry<String, List<Line>> e : shops.entrySet()) {
                JsonObject[] best = null;
                for (JsonObject[] uc : mine) {
                    if (usable(state, uc[1], e.getKey(), e.getValue()) && !out.containsValue(uc)
                            && (best == null || d(uc[1], "money") > d(best[1], "money"))) {
                        best = uc;
                    }
                }
                if (best != null) {
                    out.put(e.getKey(), best);
                }
            }
            return out;
        }
        for (String entry : param.split(",")) {
            int cut = entry.indexOf('_');
            if (cut < 0) {
                continue;
            }
            String shopId = entry.substring(0, cut).trim();
            String ucId = entry.substring(cut + 1).trim();
            if (ucId.isEmpty() || "0".equals(ucId) || !shops.containsKey(shopId)) {
                continue;
            }
            JsonObject[] found = null;
            for (JsonObject[] uc : mine) {
                if (s(uc[0], "id").equals(ucId)) {
                    found = uc;
                }
            }
            if (found == null || out.containsValue(found)) {
                throw ApiError.of("优惠券不可用，请重新选择");
            }
            if (!usable(state, found[1], shopId, shops.get(shopId))) {
                throw ApiError.of("未满足" + s(found[1], "name") + "的使用条件");
            }
            out.put(shopId, found);
        }
        return out;
    }

    static boolean usable(State state, JsonObject coupon, String shopId, List<Line> lines) {
        double base = couponBase(state, coupon, shopId, lines);
        return base > 0 && base >= d(coupon, "minAmount");
    }

    /** CouponItem of the confirm page. */
    static JsonObject couponItem(JsonObject[] uc, boolean enabled, boolean selected) {
        return Json.obj("conditions", couponConditions(uc[1]), "desc", "¥" + s(uc[1], "money") + " " + s(uc[1], "name"),
                "couponId", s(uc[0], "id"), "isEnabled", enabled ? "1" : "0", "isSelected", selected ? "1" : "0");
    }

    /**
     * OrderConfirm: the address, the goods by shop with their coupons and fees, the totals.
     * orderType is the app's order type of every shop (0, or 12 for super group buy).
     */
    static JsonObject confirm(State state, JsonObject user, List<Line> lines, String addressId, String couponParam,
                              int orderType) throws ApiError {
        String userId = s(user, "id");
        Map<String, List<Line>> shops = byShop(lines);
        Map<String, JsonObject[]> chosen = orderType == 0 ? chosenCoupons(state, userId, shops, couponParam)
                : new LinkedHashMap<>();
        JsonArray suppliers = new JsonArray();
        double goodsAll = 0;
        double shipAll = 0;
        double couponAll = 0;
        int pieces = 0;
        for (Map.Entry<String, List<Line>> e : shops.entrySet()) {
            JsonObject shop = Catalog.shop(state, e.getKey());
            double goodsAmount = amount(e.getValue());
            double fee = shippingFee(state, e.getKey(), goodsAmount);
            JsonObject[] uc = chosen.get(e.getKey());
            double couponMoney = uc == null ? 0 : Math.min(d(uc[1], "money"), goodsAmount);
            JsonArray couponList = new JsonArray();
            JsonArray unusable = new JsonArray();
            if (orderType == 0) {
                for (JsonObject[] c : userCoupons(state, userId)) {
                    if (usable(state, c[1], e.getKey(), e.getValue())) {
                        couponList.add(couponItem(c, true, uc != null && s(c[0], "id").equals(s(uc[0], "id"))));
                    } else {
                        unusable.add(couponItem(c, false, false));
                    }
                }
            }
            JsonArray items = new JsonArray();
            int shopPieces = 0;
            double market = 0;
            for (Line l : e.getValue()) {
                shopPieces += l.num;
                market += d(l.goods, "marketPrice") * l.num;
                items.add(confirmGoods(state, l, orderType));
            }
            double threshold = d(shop, "freeShippingAmount");
            String fullFree = threshold <= 0 ? "本店商品包邮" : fee > 0
                    ? "满" + money(threshold) + "元包邮，还差" + money(threshold - goodsAmount) + "元" : "已满" + money(threshold) + "元，免运费";
            suppliers.add(Json.obj("userId", e.getKey(), "originalPrice", money(market), "discountPrice",
                    money(Math.max(0, market - goodsAmount)), "goodsAmount", money(goodsAmount), "shippingFee", money(fee),
                    "orderAmount", money(goodsAmount + fee - couponMoney), "itemNumber", String.valueOf(e.getValue().size()),
                    "goodsNumber", String.valueOf(shopPieces), "fullFreeStr", fullFree,
                    "goodsWeight", "", "shippingId", "1", "orderType", orderType,
                    "couponList", couponList, "couponSelect", uc == null ? JsonNull.INSTANCE : couponItem(uc, true, true),
                    "msg", "", "items", items, "unuseCouponList", unusable, "userName", s(shop, "name"), "isJoinOrder", "0"));
            goodsAll += goodsAmount;
            shipAll += fee;
            couponAll += couponMoney;
            pieces += shopPieces;
        }
        JsonArray addressList = new JsonArray();
        JsonObject address = AddressRoutes.forOrder(state, userId, addressId);
        if (address != null) {
            addressList.add(AddressRoutes.item(state, address));
        }
        JsonObject info = Json.obj("goodsAmount", money(goodsAll), "shippingFee", money(shipAll),
                "orderAmount", money(goodsAll + shipAll - couponAll), "itemNumber", String.valueOf(lines.size()),
                "couponMoney", couponAll > 0 ? money(couponAll) : "", "goodsNumber", String.valueOf(pieces),
                "isDeleteGoods", 0, "totalAmount", money(goodsAll + shipAll),
                "addressTips", "请先添加收货地址", "addressAd", "");
        return Json.obj("hasGetZero", "0", "info", info, "addressList", addressList, "supplierList", suppliers);
    }

    static JsonObject confirmGoods(State state, Line l, int orderType) {
        JsonObject g = l.goods;
        return Json.obj("goodsId", s(g, "id"), "goodsSn", s(g, "sn"), "goodsName", s(g, "name"),
                "goodsNumber", String.valueOf(l.num), "goodsPrice", money(l.price), "goodsSubtotal", money(l.price * l.num),
                "goodsThumb", s(g, "img"), "goodsTotalNumber", s(l.sku, "stock"), "isReal", "1", "goodsWeight", s(g, "weight"),
                "goodsAttr", Catalog.skuNote(g, l.sku), "shopPrice", s(g, "shopPrice"), "marketPrice", s(g, "marketPrice"),
                "goodsFlag", "", "supplierId", s(g, "shopId"), "wholeSalePrice", money(l.price), "goodsLastPrice", money(l.price),
                "tag", firstTag(g), "brandId", "", "brandName", s(g, "brand"), "goodsAttrId", s(l.sku, "id"),
                "goodsHasOtherSpec", g.getAsJsonArray("skus").size() > 1 ? "1" : "0", "goodsType", 0,
                "recId", l.cartRecId == null ? "" : l.cartRecId, "isJoinOrder", 0, "limitType", 0, "limitTypeMsg", "",
                "isOnSale", Catalog.onSale(g) ? "1" : "0", "isGroupBuy", orderType == 12 ? "1" : "0", "isDelete", "0",
                "normalMoney", "0.00", "normalSend", "0", "goodsStock", s(l.sku, "stock"));
    }

    /**
     * Places one order a shop (what confirm showed), takes the stock and the coupons (kind "order"
     * only), removes the bought cart entries. postScripts is "shopId-remark" per shop, comma
     * separated.
     */
    static List<JsonObject> submit(State state, JsonObject user, List<Line> lines, String addressId,
                                   String couponParam, String postScripts, String kind, int orderType) throws ApiError {
        String userId = s(user, "id");
        JsonObject address = AddressRoutes.forOrder(state, userId, addressId);
        if (address == null) {
            throw ApiError.of("请先添加收货地址");
        }
        Map<String, List<Line>> shops = byShop(lines);
        Map<String, JsonObject[]> chosen = "order".equals(kind) ? chosenCoupons(state, userId, shops, couponParam)
                : new LinkedHashMap<>();
        Map<String, String> remarks = new LinkedHashMap<>();
        for (String r : postScripts == null ? new String[0] : postScripts.split(",")) {
            int cut = r.indexOf('-');
            if (cut > 0) {
                remarks.put(r.substring(0, cut).trim(), r.substring(cut + 1).trim());
            }
        }
        List<JsonObject> created = new ArrayList<>();
        long now = Catalog.nowSec();
        for (Map.Entry<String, List<Line>> e : shops.entrySet()) {
            double goodsAmount = amount(e.getValue());
            // Group buys ship free.
            double fee = "pintuan".equals(kind) ? 0 : shippingFee(state, e.getKey(), goodsAmount);
            JsonObject[] uc = chosen.get(e.getKey());
            double couponMoney = uc == null ? 0 : Math.min(d(uc[1], "money"), goodsAmount);
            int orderId = state.nextId();
            JsonArray goods = new JsonArray();
            for (Line l : e.getValue()) {
                l.sku.addProperty("stock", i(l.sku, "stock") - l.num);
                goods.add(Json.obj("recId", state.nextId(), "goodsId", i(l.goods, "id"), "skuId", i(l.sku, "id"),
                        "num", l.num, "price", money(l.price), "marketPrice", s(l.goods, "marketPrice"), "commented", 0));
                if (l.cartRecId != null) {
                    JsonObject entry = CartRoutes.findEntry(state, userId, l.cartRecId);
                    if (entry != null) {
                        state.list("carts").remove(entry);
                    }
                }
            }
            if (uc != null) {
                uc[0].addProperty("status", 1);
            }
            JsonObject o = Json.obj("orderId", String.valueOf(orderId),
                    "orderSn", Account.format(now, "yyyyMMddHHmm") + orderId, "userId", i(user, "id"),
                    "status", TO_PAY, "kind", kind, "orderType", orderType, "shopId", Integer.parseInt(e.getKey()),
                    "consignee", s(address, "consignee"), "mobile", s(address, "mobile"), "regionId", s(address, "regionId"),
                    "address", AddressRoutes.fullAddress(address), "goodsAmount", money(goodsAmount),
                    "shippingFee", money(fee), "couponMoney", money(couponMoney),
                    "amount", money(goodsAmount + fee - couponMoney), "userCouponId", uc == null ? "" : s(uc[0], "id"),
                    "postscript", remarks.getOrDefault(e.getKey(), ""), "payCode", "", "payName", "",
                    "addTime", now, "payTime", 0, "shippingTime", 0, "receiveTime", 0, "cancelTime", 0,
                    "cancelReason", "", "shippingId", "", "shippingName", "", "invoiceNo", "", "hastenTime", 0,
                    "hastenNum", 0, "deleted", 0, "goods", goods);
            state.list("orders").add(o);
            created.add(o);
        }
        return created;
    }

    /** OrderCommit (OrderCommitData's list): the orders just placed. */
    static JsonArray commits(List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            out.add(Json.obj("orderId", s(o, "orderId"), "orderSn", s(o, "orderSn"), "payStatus", "0",
                    "addTime", (long) i(o, "addTime"), "orderAmount", s(o, "amount"), "shippingFee", s(o, "shippingFee")));
        }
        return out;
    }

    // ---- the shop owner's orders (my_store) ----

    /** The paid orders of the user's fans (users whose parentId is the user), newest first. */
    static List<JsonObject> fanOrders(State state, String userId) {
        applyDeadlines(state);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "orders")) {
            JsonObject buyer = state.find("users", "id", s(o, "userId"));
            if (buyer != null && s(buyer, "parentId").equals(userId) && paid(o)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> i(o, "payTime")).reversed());
        return out;
    }

    /** What the shop owner earns from the order. */
    static double income(JsonObject o) {
        return Math.round(d(o, "goodsAmount") * INCOME_RATE * 100) / 100.0;
    }

    /** Settled once the buyer received the goods. */
    static boolean settled(JsonObject o) {
        String st = s(o, "status");
        return TO_COMMENT.equals(st) || DONE.equals(st);
    }
}
