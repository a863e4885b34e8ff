/*
 * Stand-in for the app's API server (not the real service): after-sale requests (refunds and
 * returns) of order goods, as the user/ and order/ routes share them. No route lives here.
 *
 * State lists (seeded from data-trade.json):
 * - backOrders {backId, userId, orderId, recId, type, reason, goodsNumber, remarks, photos,
 *   money, status, applyNumber, addTime, updateTime, shippingId, shippingName, shippingNo,
 *   refusalReason, logs [{addTime, type, typeDesc, msg [], img []}]}: recId is the order goods
 *   line. type: "4" refund of goods not shipped, "1" return and refund, "6" refund only (goods
 *   received), "5" refund of goods shipped but not received. status: 1 waiting for the shop,
 *   2 refused, 3 agreed (send the goods back), 4 goods on their way back, 5 closed (taken back by
 *   the buyer), 6 refunded (to the wallet). The shop's side is not played by the stand-in: a
 *   request stays where the buyer left it.
 * - refundReasons {id, type, name, needVoucher}: the reasons the app offers per type.
 * A goods line may be asked about three times.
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
import static stub.api.routes.Catalog.money;
import static stub.api.routes.Catalog.s;

public final class AfterSale {
    static final int MAX_APPLY = 3;
    static final long SHOP_SECONDS = 2 * 86400;
    static final long BUYER_SECONDS = 7 * 86400;

    private AfterSale() {
    }

    /** The latest request about a goods line, or null. */
    static JsonObject latest(State state, String recId) {
        JsonObject out = null;
        for (JsonObject b : Catalog.all(state, "backOrders")) {
            if (s(b, "recId").equals(recId) && (out == null || i(b, "addTime") >= i(out, "addTime"))) {
                out = b;
            }
        }
        return out;
    }

    /** Goods.backStatus: 1 may ask, 2 refund going on, 3 refunded, 4 refund closed (refused or taken back). */
    static int backStatus(State state, String recId) {
        JsonObject b = latest(state, recId);
        if (b == null) {
            return 1;
        }
        switch (i(b, "status")) {
            case 6:
                return 3;
            case 2:
            case 5:
                return 4;
            default:
                return 2;
        }
    }

    static boolean open(JsonObject b) {
        int st = i(b, "status");
        return st == 1 || st == 3 || st == 4;
    }

    static String typeDesc(String type) {
        switch (type) {
            case "1":
                return "退货退款";
            case "5":
                return "未收到货，仅退款";
            default:
                return "仅退款";
        }
    }

    static String statusDesc(int status) {
        switch (status) {
            case 1:
                return "待商家处理";
            case 2:
                return "商家已拒绝";
            case 3:
                return "待寄回商品";
            case 4:
                return "待商家收货";
            case 5:
                return "退款关闭";
            default:
                return "退款成功";
        }
    }

    /** The user's request; an error the app shows when there is none. */
    static JsonObject need(State state, JsonObject user, String backId) throws ApiError {
        JsonObject b = backId == null ? null : state.find("backOrders", "backId", backId);
        if (b == null || !s(b, "userId").equals(s(user, "id"))) {
            throw ApiError.of("售后记录不存在");
        }
        return b;
    }

    /** The user's paid order goods line recId: {order, line}. */
    static JsonObject[] needLine(State state, JsonObject user, String recId) throws ApiError {
        JsonObject[] found = recId == null ? null : Orders.findLine(state, recId);
        if (found == null || !s(found[0], "userId").equals(s(user, "id"))) {
            throw ApiError.of("订单商品不存在");
        }
        if (!Orders.paid(found[0])) {
            throw ApiError.of("订单未支付，不能申请售后");
        }
        return found;
    }

    /** What a refund of number pieces of the line gives back: their share of what was paid. */
    static double refundMoney(JsonObject o, JsonObject line, int number) {
        double lineAmount = d(line, "price") * number;
        double goodsAmount = d(o, "goodsAmount");
        double couponShare = goodsAmount <= 0 ? 0 : d(o, "couponMoney") * lineAmount / goodsAmount;
        return Math.max(0, Math.round((lineAmount - couponShare) * 100) / 100.0);
    }

    /**
     * Opens a request (or asks again after a refusal or a withdrawal) about a goods line. Checks
     * the type against the shipping of the order, the number, the reason and its pictures.
     */
    static JsonObject apply(State state, JsonObject user, String recId, String type, String reason, int number,
                            String remarks, List<String> photos) throws ApiError {
        JsonObject[] found = needLine(state, user, recId);
        JsonObject o = found[0];
        JsonObject line = found[1];
        JsonObject last = latest(state, recId);
        if (last != null && open(last)) {
            throw ApiError.of("该商品的售后申请正在处理中");
        }
        if (last != null && i(last, "status") == 6) {
            throw ApiError.of("该商品已退款成功");
        }
        if (last != null && i(last, "applyNumber") >= MAX_APPLY) {
            throw ApiError.of("您已申请过三次，不能再次申请");
        }
        boolean shipped = Orders.shipped(o);
        if (!("4".equals(type) && !shipped) && !(shipped && ("1".equals(type) || "5".equals(type) || "6".equals(type)))) {
            throw ApiError.of(shipped ? "请选择货物状态" : "订单未发货，只能申请仅退款");
        }
        if (reason == null || reason.trim().isEmpty()) {
            throw ApiError.of("请选择退款原因");
        }
        JsonObject why = null;
        for (JsonObject r : Catalog.all(state, "refundReasons")) {
            if (s(r, "type").equals(type) && s(r, "name").equals(reason.trim())) {
                why = r;
            }
        }
        if (why != null && "1".equals(s(why, "needVoucher")) && (photos == null || photos.isEmpty())) {
            throw ApiError.of("请上传凭证图片");
        }
        int num = "1".equals(type) ? number : i(line, "num");
        if (num < 1 || num > i(line, "num")) {
            throw ApiError.of("退货数量不能超过购买数量" + i(line, "num") + "件");
        }
        long now = Catalog.nowSec();
        JsonArray imgs = new JsonArray();
        if (photos != null) {
            for (String p : photos) {
                imgs.add(p);
            }
        }
        JsonObject b = last;
        if (b == null) {
            b = Json.obj("backId", String.valueOf(state.nextId()), "userId", i(user, "id"), "orderId", s(o, "orderId"),
                    "recId", recId, "applyNumber", 0, "shippingId", "", "shippingName", "", "shippingNo", "",
                    "refusalReason", "", "logs", new JsonArray());
            state.list("backOrders").add(b);
        }
        double refund = refundMoney(o, line, num);
        b.addProperty("type", type);
        b.addProperty("reason", reason.trim());
        b.addProperty("goodsNumber", num);
        b.addProperty("remarks", remarks == null ? "" : remarks.trim());
        b.add("photos", imgs);
        b.addProperty("money", money(refund));
        b.addProperty("status", 1);
        b.addProperty("applyNumber", i(b, "applyNumber") + 1);
        b.addProperty("addTime", now);
        b.addProperty("updateTime", now);
        log(b, "1", "买家发起了" + typeDesc(type) + "申请", imgs,
                "退款原因：" + reason.trim(), "退款金额：¥" + money(refund), "退款说明：" + (remarks == null || remarks.trim().isEmpty() ? "无" : remarks.trim()));
        return b;
    }

    static void log(JsonObject b, String type, String typeDesc, JsonArray img, String... msg) {
        JsonArray logs = b.getAsJsonArray("logs");
        if (logs == null) {
            logs = new JsonArray();
            b.add("logs", logs);
        }
        logs.add(Json.obj("addTime", Catalog.nowSec(), "type", type, "typeDesc", typeDesc, "msg", Json.arr((Object[]) msg),
                "img", img == null ? new JsonArray() : img));
    }

    /** The buyer takes the request back (while the shop has not refunded yet). */
    static void undo(JsonObject b) throws ApiError {
        int st = i(b, "status");
        if (st != 1 && st != 2 && st != 3) {
            throw ApiError.of(st == 5 ? "售后申请已撤销" : "当前状态不能撤销申请");
        }
        b.addProperty("status", 5);
        b.addProperty("updateTime", Catalog.nowSec());
        log(b, "5", "买家撤销了退款申请", null, "退款关闭");
    }

    /** The buyer sent the goods back and tells with which company and number. */
    static void sendBack(State state, JsonObject b, String shippingId, String shippingNo) throws ApiError {
        if (i(b, "status") != 3) {
            throw ApiError.of("商家同意退货后才能填写物流信息");
        }
        JsonObject company = shippingId == null ? null : state.find("expressCompanies", "shippingId", shippingId);
        if (company == null) {
            throw ApiError.of("请选择快递公司");
        }
        if (shippingNo == null || !shippingNo.trim().matches("[A-Za-z0-9]{8,30}")) {
            throw ApiError.of("请输入正确的快递单号");
        }
        b.addProperty("shippingId", shippingId);
        b.addProperty("shippingName", s(company, "shippingName"));
        b.addProperty("shippingNo", shippingNo.trim().toUpperCase());
        b.addProperty("status", 4);
        b.addProperty("updateTime", Catalog.nowSec());
        log(b, "4", "买家已寄回商品", null, "物流公司：" + s(company, "shippingName"), "物流单号：" + shippingNo.trim().toUpperCase());
    }

    /** The user's requests, newest first. */
    static List<JsonObject> of(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Catalog.all(state, "backOrders")) {
            if (s(b, "userId").equals(userId)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject b) -> i(b, "updateTime")).reversed());
        return out;
    }

    // ---- reply shapes ----

    /** ReturnListData. */
    static JsonObject listItem(State state, JsonObject b) {
        JsonObject[] found = Orders.findLine(state, s(b, "recId"));
        JsonObject o = found == null ? null : found[0];
        JsonObject line = found == null ? null : found[1];
        JsonObject g = Catalog.goods(state, s(line, "goodsId"));
        return Json.obj("recId", s(b, "recId"), "orderId", s(b, "orderId"), "orderSn", s(o, "orderSn"),
                "status", i(b, "status"), "statusDesc", statusDesc(i(b, "status")), "typeDesc", typeDesc(s(b, "type")),
                "money", s(b, "money"), "goodsId", s(line, "goodsId"), "goodsName", s(g, "name"), "goodsImg", s(g, "img"),
                "goodsAttr", g == null ? "" : Catalog.skuNote(g, Catalog.sku(g, s(line, "skuId"))),
                "goodsPrice", s(line, "price"), "goodsType", 0, "returnGoodsNumber", s(b, "goodsNumber"),
                "tag", Orders.firstTag(g));
    }

    /** OrderRefundInfo of apply_back_order: the goods line and whether a request exists. */
    static JsonObject applyInfo(State state, JsonObject user, String recId) throws ApiError {
        JsonObject[] found = needLine(state, user, recId);
        JsonObject o = found[0];
        JsonObject line = found[1];
        JsonObject g = Catalog.goods(state, s(line, "goodsId"));
        JsonObject last = latest(state, recId);
        boolean asked = last != null && i(last, "status") != 5;
        JsonObject order = Json.obj("goodsName", s(g, "name"), "android", asked ? 1 : 0, "goodsImg", s(g, "img"),
                "goodsAttr", g == null ? "" : Catalog.skuNote(g, Catalog.sku(g, s(line, "skuId"))),
                "orderId", s(o, "orderId"), "recId", recId, "goodsPrice", s(line, "price"),
                "money", money(refundMoney(o, line, i(line, "num"))), "goodsId", s(line, "goodsId"),
                "goodsDiscountPrice", refundMoney(o, line, 1), "goodsNumber", i(line, "num"), "goodsType", 0,
                "shippingStatus", Integer.parseInt(Orders.shippingStatus(o)), "tag", Orders.firstTag(g),
                "isApply", asked ? 0 : 1);
        return Json.obj("cargoStatus", Json.obj("notarrival", "未收到货", "arrival", "已收到货"), "order", order,
                "refundExplain", "退款金额不含运费，商家同意后将退回至您的钱包余额");
    }

    /** OrderRefundProgressInfo. */
    static JsonObject progress(State state, JsonObject b) {
        JsonObject[] found = Orders.findLine(state, s(b, "recId"));
        JsonObject o = found == null ? null : found[0];
        int st = i(b, "status");
        JsonObject back = o == null ? null : state.find("returnAddresses", "shopId", s(o, "shopId"));
        long now = Catalog.nowSec();
        long shopLeft = st == 1 ? Math.max(0, Orders.deadline(i(b, "updateTime"), SHOP_SECONDS) - now) : 0;
        long buyerLeft = st == 2 || st == 3 ? Math.max(0, Orders.deadline(i(b, "updateTime"), BUYER_SECONDS) - now) : 0;
        JsonArray desc;
        switch (st) {
            case 1:
                desc = Json.arr("您已成功发起" + typeDesc(s(b, "type")) + "申请，请耐心等待商家处理",
                        "商家同意后，退款将退回您的钱包余额；商家拒绝后，您可以修改申请再次发起");
                break;
            case 2:
                desc = Json.arr("商家拒绝了您的申请，拒绝原因：" + s(b, "refusalReason"));
                break;
            case 4:
                desc = Json.arr("您已寄回商品，等待商家确认收货", "商家确认收货后将为您退款");
                break;
            case 5:
                desc = Json.arr("退款关闭", "您已撤销本次退款申请");
                break;
            case 6:
                desc = Json.arr("退款成功", "¥" + s(b, "money") + " 已退回您的钱包余额");
                break;
            default:
                desc = Json.arr("商家已同意退货，请在期限内寄回商品并填写物流单号");
                break;
        }
        return Json.obj("addTime", Account.format(i(b, "addTime"), "yyyy-MM-dd HH:mm:ss"),
                "applyNumber", i(b, "applyNumber"), "backId", s(b, "backId"),
                "backOrderAddress", s(back, "address"), "backOrderName", s(back, "name"), "backOrderPhone", s(back, "phone"),
                "backShippingStaus", st == 4 ? 1 : 0, "desc", desc, "finishTime", (int) shopLeft, "inspection", 0,
                "invoiceNoFinishTime", st == 3 ? buyerLeft : 0L, "money", s(b, "money"), "msg", statusDesc(st),
                "orderId", s(b, "orderId"), "precautions", st == 3 ? "请勿使用到付方式寄回，商品及配件请完整寄回" : "",
                "reason", s(b, "reason"), "refusalReason", s(b, "refusalReason"),
                "returnNote", st == 3 ? "寄回时请在包裹内附上写有订单号的纸条" : "",
                "shippingName", s(b, "shippingName"), "shippingNo", s(b, "shippingNo"),
                "shippingStatus", o == null ? "0" : Orders.shippingStatus(o), "status", st, "type", Catalog.i(b, "type"),
                "typeDesc", typeDesc(s(b, "type")), "undoIceTime", st == 2 ? (int) buyerLeft : 0,
                "updateTime", Account.format(i(b, "updateTime"), "yyyy-MM-dd HH:mm:ss"));
    }

    /** OrderRefundRecodeInfo: the goods and what happened, newest first. */
    static JsonObject record(State state, JsonObject b) {
        JsonObject[] found = Orders.findLine(state, s(b, "recId"));
        JsonObject line = found == null ? null : found[1];
        JsonObject g = Catalog.goods(state, s(line, "goodsId"));
        JsonArray logs = new JsonArray();
        JsonArray stored = b.getAsJsonArray("logs");
        for (int n = stored == null ? -1 : stored.size() - 1; n >= 0; n--) {
            JsonObject l = stored.get(n).getAsJsonObject();
            JsonArray backImg = new JsonArray();
            JsonArray img = l.getAsJsonArray("img") == null ? new JsonArray() : l.getAsJsonArray("img");
            for (JsonElement e : img) {
                backImg.add(Json.obj("originalImg", e.getAsString(), "thumbImg", e.getAsString()));
            }
            // The app draws type "1" as the buyer's entry and "2" as the shop's: the buyer applies
            // (1), sends the goods back (4) or takes the request back (5); the shop does the rest.
            String side = "1".equals(s(l, "type")) || "4".equals(s(l, "type")) || "5".equals(s(l, "type")) ? "1" : "2";
            logs.add(Json.obj("addTime", Account.format(i(l, "addTime"), "yyyy-MM-dd HH:mm:ss"), "type", side,
                    "typeDesc", s(l, "typeDesc"), "log", Json.obj("msg", l.get("msg"), "img", img, "backImg", backImg)));
        }
        JsonObject goods = Json.obj("goodsAttr", g == null ? "" : Catalog.skuNote(g, Catalog.sku(g, s(line, "skuId"))),
                "goodsImg", s(g, "img"), "goodsName", s(g, "name"), "goodsPrice", s(line, "price"), "goodsType", 0,
                "returnGoodsNumber", s(b, "goodsNumber"), "tag", Orders.firstTag(g));
        return Json.obj("goods", goods, "log", logs);
    }
}
