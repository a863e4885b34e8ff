/*
 * Stand-in for the app's API server (not the real service): what the user/ routes of the trade
 * part do (orders, receipt, comments, after-sale requests, the top-up page). UserRoutes holds the
 * routes and hands them here; the orders are Orders', the requests AfterSale's.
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

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.money;
import static stub.api.routes.Catalog.s;

final class UserOrders {
    static final int RETURN_PAGE_SIZE = 10;

    private UserOrders() {
    }

    /** user/order: one page of the orders of a tab (OrderData); status "0" is all of them. */
    static JsonObject order(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String status = call.str("status") == null || call.str("status").isEmpty() ? "0" : call.str("status");
        JsonArray all = new JsonArray();
        for (JsonObject o : Orders.of(state, s(user, "id"))) {
            if ("0".equals(status) || s(o, "status").equals(status)) {
                all.add(Orders.item(state, o));
            }
        }
        JsonObject ad = Catalog.firstBanner(state, "order_list");
        return Call.reply("data", Json.obj("orders", Call.page(all, call.num("page", 1), call.num("limit", 10)),
                "ad", ad == null ? null : Json.obj("adCode", s(ad, "img"), "adLink", s(ad, "link")),
                "win", Orders.winImages()));
    }

    /** user/order_detail (OrderDetailData). */
    static JsonObject orderDetail(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String orderId = call.str("orderId");
        // The pay success page asks with the ids it paid (comma separated): the first one shows.
        if (orderId != null && orderId.contains(",")) {
            orderId = orderId.substring(0, orderId.indexOf(','));
        }
        return Call.reply("data", Orders.detail(state, user, Orders.need(state, user, orderId)));
    }

    /** user/order_receive: the buyer got the parcel (BaseResult). */
    static JsonObject orderReceive(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        if (!Orders.TO_RECEIVE.equals(s(o, "status"))) {
            throw ApiError.of(Orders.TO_SHIP.equals(s(o, "status")) ? "商家还未发货" : "订单已确认收货");
        }
        if (Orders.refunding(state, o)) {
            throw ApiError.of("商品退款中，暂不能确认收货");
        }
        Orders.receive(o);
        return Call.reply("msg", "确认收货成功");
    }

    /** user/get_order_cancel_reason_lists (OrderCancelReasonResult). */
    static JsonObject cancelReasons(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject r : Catalog.all(call.state, "cancelReasons")) {
            list.add(Json.obj("ocId", s(r, "ocId"), "reason", s(r, "reason")));
        }
        return Call.reply("data", list);
    }

    /** user/order_pay_success: the paid orders' page (PayResultData). */
    static JsonObject paySuccess(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        double total = 0;
        for (JsonObject o : Orders.needAll(state, user, call.need("orderIds", "订单不存在"))) {
            if (!Orders.paid(o)) {
                throw ApiError.of("订单尚未支付成功");
            }
            total += d(o, "amount");
        }
        JsonArray guessLike = new JsonArray();
        List<JsonObject> goods = Catalog.goodsOnSale(state);
        Catalog.sortBySales(goods);
        for (JsonObject g : goods.subList(0, Math.min(6, goods.size()))) {
            guessLike.add(Catalog.goodsItemInfo(g));
        }
        JsonObject ad = Catalog.firstBanner(state, "pay_success");
        JsonObject orderInfo = Json.obj("zeroOrder", null, "banner", ad == null ? null : Catalog.adQuery(ad),
                "groupCode", null, "money", money(total), "guessLike", guessLike);
        // PaySuccessController: "1" a goods order (the header with the money and the links).
        String type = "pintuan".equals(call.str("type")) ? "pintuan" : "1";
        if ("pintuan".equals(type)) {
            // The group of the order, for GroupPayResultActivity (GroupShopping).
            GroupShopping.addPayInfo(state, user, Orders.needAll(state, user, call.str("orderIds")).get(0), orderInfo);
        }
        return Call.reply("data", Json.obj("isHasOne", "0", "payResultConfig", null, "couponInfo", null,
                "inviteReward", null, "tipText", "pintuan".equals(type) ? "支付成功，快去邀请好友参团吧" : "支付成功，商家将尽快为您发货",
                "tipDraw", new JsonArray(), "orderInfo", orderInfo, "orderType", type));
    }

    /** user/is_jump_page: where to go after paying (AfterPayData); a pintuan order to its group. */
    static JsonObject afterPay(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String jump = "";
        for (JsonObject o : Orders.needAll(state, user, call.need("orderId", "订单不存在"))) {
            if ("pintuan".equals(s(o, "kind")) && Orders.paid(o)) {
                jump = Catalog.APP_LINK + "/pintuan/paysuccess?orderId=" + s(o, "orderId");
            }
        }
        return Call.reply("data", Json.obj("jumpUrl", jump, "promptInfo", ""));
    }

    /** user/recharge_center: the top-up page (ChargeData): the balance and the ways to pay. */
    static JsonObject rechargeCenter(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Json.obj("surplusMoney", money(d(user, "balance")),
                "surplusString", "充值金额将存入钱包余额，可用于购物支付",
                "payList", PayRoutes.payList(user, 0, false)));
    }

    // ---- after-sale ----

    /** user/back_order_lists: the user's after-sale requests (ReturnListResult). */
    static JsonObject backOrderLists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonArray all = new JsonArray();
        for (JsonObject b : AfterSale.of(state, s(user, "id"))) {
            all.add(AfterSale.listItem(state, b));
        }
        return Call.reply("data", Call.page(all, call.num("page", 1), RETURN_PAGE_SIZE));
    }

    /** user/apply_back_order: the goods line a request is about (OrderRefundData). */
    static JsonObject applyBackOrder(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", AfterSale.applyInfo(call.state, user, call.need("recId", "订单商品不存在")));
    }

    /** user/back_order_status: the latest request about a goods line (OrderRefundProgressData). */
    static JsonObject backOrderStatus(Call call) throws ApiError {
        return Call.reply("data", AfterSale.progress(call.state, latestOf(call)));
    }

    /** user/back_order_log: what happened to the request (OrderRefundRecodeData). */
    static JsonObject backOrderLog(Call call) throws ApiError {
        return Call.reply("data", AfterSale.record(call.state, latestOf(call)));
    }

    private static JsonObject latestOf(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject b = AfterSale.latest(call.state, call.need("id", "售后记录不存在"));
        if (b == null || !s(b, "userId").equals(s(user, "id"))) {
            throw ApiError.of("售后记录不存在");
        }
        return b;
    }

    /** user/submit_back_order: asks for a refund or a return (CommonDataResult "1"). */
    static JsonObject submitBackOrder(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        List<String> photos = new ArrayList<>();
        JsonElement photo = call.data.get("photo");
        if (photo != null && photo.isJsonArray()) {
            for (JsonElement e : photo.getAsJsonArray()) {
                photos.add(e.getAsString());
            }
        }
        AfterSale.apply(call.state, user, call.need("orderGoodsId", "订单商品不存在"), call.need("type", "请选择售后类型"),
                call.str("reason"), call.num("goodsNumber", 1), call.str("remarks"), photos);
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "提交成功");
        return reply;
    }

    /** user/order_back: the refund form of the order page (DrawBackData "1"), with a contact. */
    static JsonObject orderBack(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        String applicant = call.need("applicant", "请填写联系人");
        String phone = call.need("applyMobile", "请填写联系电话");
        JsonObject line = null;
        for (JsonElement e : Orders.goodsOf(o)) {
            JsonObject l = e.getAsJsonObject();
            String sku = call.str("goodsAttrId");
            if (s(l, "goodsId").equals(call.str("goodsId")) && (sku == null || sku.isEmpty() || s(l, "skuId").equals(sku))) {
                line = l;
            }
        }
        if (line == null) {
            throw ApiError.of("订单商品不存在");
        }
        String type = !Orders.shipped(o) ? "4" : "5".equals(call.str("type")) || "6".equals(call.str("type")) ? call.str("type") : "1";
        String content = call.str("content") == null ? "" : call.str("content").trim();
        String remarks = (content.isEmpty() ? "" : content + " ") + "（联系人：" + applicant.trim() + "，电话：" + phone.trim() + "）";
        AfterSale.apply(state, user, s(line, "recId"), type, call.str("reason"), i(line, "num"), remarks, null);
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "申请已提交，请等待商家处理");
        return reply;
    }

    /** user/auto_undo: the buyer takes a request back (CommonDataResult "1"). */
    static JsonObject autoUndo(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        AfterSale.undo(AfterSale.need(call.state, user, call.str("backId")));
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "已撤销退款申请");
        return reply;
    }

    /** user/back_order_up_shipping_no: how the goods went back (CommonDataResult "1"). */
    static JsonObject backShippingNo(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        AfterSale.sendBack(call.state, AfterSale.need(call.state, user, call.str("id")), call.str("shippingId"),
                call.str("shippingNo"));
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "提交成功");
        return reply;
    }
}
