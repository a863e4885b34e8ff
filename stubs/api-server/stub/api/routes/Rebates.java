/*
 * Stand-in for the app's API server (not the real service): the rebate goods of JD and Taobao
 * (返利), for the routes of media/ (RebateGatherActivity, RebateGoodsDetailActivity,
 * RebateGoodsShareActivity, RebateOrderActivity, SettlementRecordActivity) and the collections of
 * such goods. No route lives here.
 *
 * mediaGoods (data-groupbuy.json) {goodsId, platformType (1 JD, 2 Taobao), name, img, gallery [],
 * price, couponMoney, couponPrice (the price after the coupon), couponStart, couponEnd, rate (the
 * share of the price paid back, %), shopName, shopImg, sales, stock, status ("1" on sale, "0"
 * gone), section, catId, desc []}. What a platform pays back (price after coupon x rate) goes to
 * the user, for buying it or for a friend buying it through the user's share.
 * rebateOrders {orderSn, userId (who earns), goodsId, platformType, num, amount, status ("1" paid,
 * "2" received, "3" settled, "4" void), orderType ("1" bought, "2" shared), buyerId, addTime,
 * settleTime}: a settled order's income went to the wallet on its settleTime (the 25th of the
 * month after it was received). rebateGather {icons, ads, hot, sections, ruleUrl, explain,
 * retrieveUrl}: the rebate home.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class Rebates {
    private Rebates() {
    }

    /** The rebate goods of that platform, or null. */
    static JsonObject goods(State state, String goodsId, int platform) {
        for (JsonObject m : Catalog.all(state, "mediaGoods")) {
            if (s(m, "goodsId").equals(goodsId) && i(m, "platformType") == platform) {
                return m;
            }
        }
        return null;
    }

    static JsonObject needGoods(State state, String goodsId, int platform) throws ApiError {
        JsonObject m = goods(state, goodsId, platform);
        if (m == null) {
            throw ApiError.of("商品不存在或已失效");
        }
        return m;
    }

    /** "月销2.3万" / "月销860". */
    static String salesText(JsonObject m) {
        int sales = i(m, "sales");
        return sales >= 10000 ? "月销" + String.format(java.util.Locale.US, "%.1f", sales / 10000.0) + "万" : "月销" + sales;
    }

    /** The rebate goods page in the app. */
    static String detailLink(String goodsId, int platform) {
        return Catalog.APP_LINK + "/rebategoods/" + (platform == 2 ? "tbdetail" : "detail") + "?platformType=" + platform
                + "&goodsId=" + goodsId;
    }

    static String platformName(int platform) {
        return platform == 2 ? "淘宝" : "京东";
    }

    /** What the user earns when it is bought: price after coupon x rate. */
    static double rebateMoney(JsonObject m) {
        return d(m, "couponPrice") * d(m, "rate") / 100;
    }

    static boolean valid(JsonObject m) {
        return m != null && "1".equals(s(m, "status")) && i(m, "stock") > 0;
    }

    /** The platform's page of the goods, through the user's promotion id (no platform host here: the mobile site). */
    static String promotionUrl(JsonObject m, JsonObject user) {
        return "https://m.mall.example/media/jump?platformType=" + s(m, "platformType") + "&goodsId=" + s(m, "goodsId")
                + "&pid=" + (user == null ? "0" : s(user, "id"));
    }

    /** SearchResultItem of a rebate goods. */
    static JsonObject item(JsonObject m) {
        String money = Catalog.money(rebateMoney(m));
        boolean coupon = d(m, "couponMoney") > 0;
        return Json.obj("catId", s(m, "catId"), "volume", s(m, "sales"), "goodsId", s(m, "goodsId"),
                "goodsName", s(m, "name"), "couponDiscount", s(m, "couponMoney"), "couponMoney", coupon ? GoodsPages.trim(s(m, "couponMoney")) + "元" : "",
                "marketPrice", s(m, "price"), "couponEndTime", Account.format(i(m, "couponEnd"), "yyyy.MM.dd"),
                "couponStartTime", Account.format(i(m, "couponStart"), "yyyy.MM.dd"), "couponTag", coupon ? "券" : "",
                "platformType", i(m, "platformType"), "leftTagImg", "", "jxName", s(m, "shopName"), "goodsSales", salesText(m),
                "isOwner", "0", "descUrl", "", "gallery", m.getAsJsonArray("gallery"), "promoteStartDate", 0L, "isGroupBuy", 0,
                "goodsImg", s(m, "img"), "goodsUrl", detailLink(s(m, "goodsId"), i(m, "platformType")), "rightIcon", "",
                "url", detailLink(s(m, "goodsId"), i(m, "platformType")), "shopImg", s(m, "shopImg"), "shareMoney", money,
                "promotePrice", "", "couponQuota", "", "couponShareUrl", "", "rate", s(m, "rate"),
                "desTagOther", new JsonArray(), "left", "返¥" + money, "shopPrice", s(m, "couponPrice"),
                "shopTitle", s(m, "shopName"), "listsTag", Json.arr(Json.obj("name", platformName(i(m, "platformType")),
                        "borderColor", "#FF4A4A", "fontColor", "#FF4A4A", "backgroundColor", "#FFFFFF")),
                "promoteEndDate", 0L, "goodsDiscountPrice", s(m, "couponPrice"), "sales", s(m, "sales"),
                "couponUrl", coupon ? "https://m.mall.example/media/coupon?goodsId=" + s(m, "goodsId") : "",
                "rebateMoney", money, "goodsNumber", (long) i(m, "stock"), "isPromote", "0", "shopPriceDesc", "券后价",
                "isOnSale", s(m, "status"), "tagOther", new JsonArray(), "goodsThumb", s(m, "img"),
                "goodsPrice", s(m, "price"), "right", "");
    }

    /** The rebate goods on sale, of a section or a platform when named, best sellers first. */
    static List<JsonObject> listed(State state, String section, int platform, String except) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Catalog.all(state, "mediaGoods")) {
            if ("1".equals(s(m, "status")) && (section == null || s(m, "section").equals(section))
                    && (platform == 0 || i(m, "platformType") == platform) && !s(m, "goodsId").equals(except)) {
                out.add(m);
            }
        }
        out.sort(Comparator.comparingInt((JsonObject m) -> i(m, "sales")).reversed());
        return out;
    }

    static JsonObject gatherSettings(State state) {
        return state.root.has("rebateGather") ? state.root.getAsJsonObject("rebateGather") : new JsonObject();
    }

    /** RebateGatherData: the rebate home. */
    static JsonObject gather(State state) {
        JsonObject set = gatherSettings(state);
        JsonArray hot = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("hot")) {
            JsonObject h = e.getAsJsonObject();
            JsonArray dist = new JsonArray();
            JsonArray links = h.getAsJsonArray("links");
            int width = i(h, "imgW");
            for (int n = 0; n < links.size(); n++) {
                JsonObject l = links.get(n).getAsJsonObject();
                dist.add(Json.obj("startDist", String.valueOf(width * n / links.size()),
                        "endDist", String.valueOf(width * (n + 1) / links.size()), "linkUrl", s(l, "url"),
                        "title", s(l, "title"), "url", s(l, "url")));
            }
            hot.add(Json.obj("topCountDown", null, "imgW", s(h, "imgW"), "imgH", s(h, "imgH"), "img", s(h, "img"),
                    "distList", dist));
        }
        JsonArray goods = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("sections")) {
            JsonArray list = new JsonArray();
            for (JsonObject m : listed(state, e.getAsString(), 0, null)) {
                list.add(item(m));
            }
            if (list.size() > 0) {
                goods.add(Json.obj("title", e.getAsString(), "list", list));
            }
        }
        JsonArray icons = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("icons")) {
            JsonObject c = e.getAsJsonObject();
            icons.add(Json.obj("name", s(c, "name"), "url", s(c, "url"), "img", s(c, "img")));
        }
        JsonArray ads = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("ads")) {
            ads.add(Json.obj("img", s(e.getAsJsonObject(), "img"), "url", s(e.getAsJsonObject(), "url")));
        }
        return Json.obj("hot", hot, "goods", goods, "icon", icons, "ad", ads, "rule", Json.obj("url", s(set, "ruleUrl")),
                "lastUpdateTime", Account.format(Catalog.nowSec() / 3600 * 3600, "yyyy-MM-dd HH:mm"));
    }

    /** RebateGoodsDetailData of a rebate goods for the user (signed out: null). */
    static JsonObject detail(State state, JsonObject m, JsonObject user) {
        int platform = i(m, "platformType");
        JsonObject c = user == null ? null : Collects.find(state, s(user, "id"), s(m, "goodsId"), platform);
        String money = Catalog.money(rebateMoney(m));
        boolean ok = valid(m);
        JsonArray likes = new JsonArray();
        if (platform == 1) {
            for (JsonObject o : listed(state, null, platform, s(m, "goodsId"))) {
                likes.add(item(o));
            }
        }
        boolean coupon = d(m, "couponMoney") > 0;
        return Json.obj("goodsId", s(m, "goodsId"), "goodsName", s(m, "name"), "goodsImg", s(m, "img"),
                "goodsPicture", m.getAsJsonArray("gallery"), "goodsPrice", s(m, "price"), "shopPriceDesc", "券后价",
                "couponPrice", s(m, "couponPrice"),
                "couponInfo", coupon ? Json.obj("money", s(m, "couponMoney"), "startTime", Account.format(i(m, "couponStart"), "yyyy.MM.dd"),
                        "endTime", Account.format(i(m, "couponEnd"), "yyyy.MM.dd")) : null,
                "listsTag", Json.arr(platformName(platform)), "shopName", s(m, "shopName"), "shopImg", s(m, "shopImg"),
                "platformType", platform, "isOwner", "0", "left", coupon ? "领券购买" : "立即购买",
                "right", "分享赚¥" + money, "ckJumpUrl", "https://m.mall.example/media/item?platformType=" + platform + "&goodsId=" + s(m, "goodsId"),
                "canShare", ok ? "1" : "0", "descUrl", "", "tbUrl", platform == 2 ? promotionUrl(m, user) : "",
                "tbShareMsg", platform == 2 ? s(m, "name") + " 券后¥" + s(m, "couponPrice") : "",
                "collectRecId", c == null ? 0 : i(c, "recId"), "status", s(m, "status"),
                "bottomMsg", ok ? "" : "1".equals(s(m, "status")) ? "商品已抢光" : "商品已失效", "goodsStatus", ok ? 0 : 1,
                "goodsDesc", m.getAsJsonArray("desc"), "collectLists", likes, "officialActivity", null,
                "officialNotice", null, "adInfo", null);
    }

    /** RebateGoodsUserRelatedData: what the user earns buying or sharing the goods. */
    static JsonObject userRelated(JsonObject m, JsonObject user) {
        String money = Catalog.money(rebateMoney(m));
        boolean ok = valid(m);
        return Json.obj("left", "自购返¥" + money, "shareButton", "分享", "right", "分享赚¥" + money,
                "canShare", ok && user != null ? "1" : "0", "rebateMoney", money, "shareMoney", money,
                "rebateMsg", "通过甄选下单，确认收货后返¥" + money);
    }

    // ---- orders and settlements ----

    static final String[][] STATUSES = {{"0", "全部"}, {"1", "已付款"}, {"2", "已收货"}, {"3", "已结算"}, {"4", "已失效"}};

    static List<JsonObject> ordersOf(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "rebateOrders")) {
            if (s(o, "userId").equals(userId)) {
                out.add(o);
            }
        }
        return out;
    }

    static double income(State state, JsonObject o) {
        JsonObject m = goods(state, s(o, "goodsId"), i(o, "platformType"));
        return m == null ? 0 : d(o, "amount") * d(m, "rate") / 100;
    }

    /** 累计返利: what the user's rebate orders bring as their list shows it, void ones ("4") not counted. */
    static double total(State state, String userId) {
        double sum = 0;
        for (JsonObject o : ordersOf(state, userId)) {
            if (!"4".equals(s(o, "status"))) {
                sum += income(state, o);
            }
        }
        return sum;
    }

    /** RebateIndexData. */
    static JsonObject index(State state, String userId) {
        double settled = 0;
        double pending = 0;
        double last = 0;
        long lastSettle = 0;
        for (JsonObject o : ordersOf(state, userId)) {
            if ("3".equals(s(o, "status"))) {
                settled += income(state, o);
                lastSettle = Math.max(lastSettle, i(o, "settleTime"));
            } else if ("1".equals(s(o, "status")) || "2".equals(s(o, "status"))) {
                pending += income(state, o);
            }
        }
        for (JsonObject o : ordersOf(state, userId)) {
            if ("3".equals(s(o, "status")) && i(o, "settleTime") == lastSettle) {
                last += income(state, o);
            }
        }
        JsonArray status = new JsonArray();
        for (String[] st : STATUSES) {
            status.add(Json.obj("name", st[1], "type", st[0]));
        }
        JsonObject set = gatherSettings(state);
        return Json.obj("income", Catalog.money(settled), "incomeNew", Catalog.money(pending), "explain", s(set, "explain"),
                "filter", Json.arr(Json.obj("name", "下单时间", "type", "1"), Json.obj("name", "返利金额", "type", "2")),
                "status", status, "lastIncome", Catalog.money(last), "retrieveTitle", "订单找回",
                "retrieveStatus", "1", "retrieveUrl", s(set, "retrieveUrl"));
    }

    /** One page (20) of the user's rebate orders of a status ("0" all), newest first or ("2") by income. */
    static JsonArray orders(State state, String userId, String status, String filter, int page) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : ordersOf(state, userId)) {
            if (status == null || status.isEmpty() || "0".equals(status) || s(o, "status").equals(status)) {
                list.add(o);
            }
        }
        if ("2".equals(filter)) {
            list.sort(Comparator.comparingDouble((JsonObject o) -> income(state, o)).reversed());
        } else {
            list.sort(Comparator.comparingLong((JsonObject o) -> i(o, "addTime")).reversed());
        }
        JsonArray all = new JsonArray();
        for (JsonObject o : list) {
            JsonObject m = goods(state, s(o, "goodsId"), i(o, "platformType"));
            JsonObject buyer = state.find("users", "id", s(o, "buyerId"));
            String st = s(o, "status");
            String desc = STATUSES[Math.max(0, Math.min(4, i(o, "status")))][1];
            String money = Catalog.money(income(state, o));
            String tips = "1".equals(st) ? "确认收货后次月25日结算" : "2".equals(st) ? "次月25日结算到钱包"
                    : "3".equals(st) ? "已于" + Account.format(i(o, "settleTime"), "yyyy-MM-dd") + "结算到钱包" : "订单已退款，不计返利";
            all.add(Json.obj("orderStatus", st, "statusDesc", desc, "goodsAmount", s(o, "amount"),
                    "orderSnDesc", platformName(i(o, "platformType")) + "订单号：", "orderSn", s(o, "orderSn"),
                    "goodsImg", s(m, "img"), "goodsName", s(m, "name"), "goodsAttr", "数量：" + s(o, "num"),
                    "returnMsg", ("4".equals(st) ? "返利 ¥" : "3".equals(st) ? "已返 ¥" : "预估返 ¥") + money,
                    "income", money, "orderType", platformName(i(o, "platformType")),
                    "nickname", "2".equals(s(o, "orderType")) ? "好友" + GoodsPages.masked(buyer) + "购买" : "自购",
                    "addTime", Account.format(i(o, "addTime"), "yyyy-MM-dd HH:mm"), "statusTips", tips,
                    "jumpUrl", m == null ? "" : detailLink(s(m, "goodsId"), i(m, "platformType")),
                    "mediaPlatform", i(o, "platformType")));
        }
        return stub.api.Call.page(all, page, 20);
    }

    /** Money waiting for settlement: the received orders (SettlementRecordIndex). */
    static JsonObject settlementIndex(State state, String userId) {
        double waiting = 0;
        for (JsonObject o : ordersOf(state, userId)) {
            if ("2".equals(s(o, "status"))) {
                waiting += income(state, o);
            }
        }
        return Json.obj("income", Catalog.money(waiting), "explain", s(gatherSettings(state), "explain"));
    }

    /** The settlements of the user, one a settle day, newest first, and the one coming (SettlementRecord). */
    static JsonArray settlements(State state, String userId) {
        java.util.TreeMap<Long, List<JsonObject>> byDay = new java.util.TreeMap<>(Comparator.reverseOrder());
        double waiting = 0;
        int waitingNum = 0;
        for (JsonObject o : ordersOf(state, userId)) {
            if ("3".equals(s(o, "status"))) {
                byDay.computeIfAbsent((long) i(o, "settleTime"), k -> new ArrayList<>()).add(o);
            } else if ("2".equals(s(o, "status"))) {
                waiting += income(state, o);
                waitingNum++;
            }
        }
        JsonArray out = new JsonArray();
        if (waitingNum > 0) {
            java.time.LocalDate next = Account.today().plusMonths(1).withDayOfMonth(25);
            out.add(Json.obj("status", "1", "statusTitle", "待结算", "statusDesc", "预计" + next + "结算",
                    "statusTips", "已收货订单将于次月25日结算", "desc", waitingNum + "笔订单", "income", Catalog.money(waiting),
                    "realIncome", "0.00", "orderNum", String.valueOf(waitingNum), "addTime", "", "showTips", "1", "showWallet", "0"));
        }
        for (java.util.Map.Entry<Long, List<JsonObject>> e : byDay.entrySet()) {
            double sum = 0;
            for (JsonObject o : e.getValue()) {
                sum += income(state, o);
            }
            out.add(Json.obj("status", "2", "statusTitle", "已结算", "statusDesc", "已结算到钱包",
                    "statusTips", "", "desc", e.getValue().size() + "笔订单", "income", Catalog.money(sum),
                    "realIncome", Catalog.money(sum), "orderNum", String.valueOf(e.getValue().size()),
                    "addTime", Account.format(e.getKey(), "yyyy-MM-dd"), "showTips", "0", "showWallet", "1"));
        }
        return out;
    }
}
