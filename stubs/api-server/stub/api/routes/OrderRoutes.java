/*
 * Stand-in for the app's API server (not the real service): the "order" module, actions on the
 * signed-in user's orders (Orders holds them): search, cancel, remind the shop to ship, delete,
 * the reasons of an after-sale request. Cancel reasons are "cancelReasons" {ocId, reason} of
 * data-trade.json.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class OrderRoutes {
    static final int SEARCH_PAGE_SIZE = 10;

    private OrderRoutes() {
    }

    /** The user's orders whose goods names, shop or order number hold the keyword (OrderData). */
    public static JsonObject search_order(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String keyword = call.need("keyword", "请输入商品名称或订单号").trim();
        JsonArray all = new JsonArray();
        for (JsonObject o : Orders.of(state, s(user, "id"))) {
            boolean match = s(o, "orderSn").contains(keyword)
                    || s(Catalog.shop(state, s(o, "shopId")), "name").contains(keyword);
            for (JsonElement e : Orders.goodsOf(o)) {
                match |= s(Catalog.goods(state, s(e.getAsJsonObject(), "goodsId")), "name").contains(keyword);
            }
            if (match) {
                all.add(Orders.item(state, o));
            }
        }
        return Call.reply("data", Json.obj("orders", Call.page(all, call.num("page", 1), SEARCH_PAGE_SIZE),
                "ad", null, "win", Orders.winImages()));
    }

    /** Cancels an order not paid yet (BaseResult): its stock and coupon come back. */
    public static JsonObject order_cancel(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        if (Orders.CANCELLED.equals(s(o, "status"))) {
            throw ApiError.of("订单已取消");
        }
        if (!Orders.TO_PAY.equals(s(o, "status"))) {
            throw ApiError.of("订单已支付，如需退款请申请售后");
        }
        JsonObject reason = state.find("cancelReasons", "ocId", call.str("cancelReasonId"));
        if (reason == null) {
            throw ApiError.of("请选择取消原因");
        }
        Orders.cancel(state, o, s(reason, "reason"));
        return Call.reply("msg", "订单已取消");
    }

    /** Reminds the shop to ship (CommonDataResult "1"), once a day. */
    public static JsonObject hasten_shipping(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        if (!Orders.TO_SHIP.equals(s(o, "status"))) {
            throw ApiError.of("只有待发货的订单可以提醒发货");
        }
        long now = Catalog.nowSec();
        if (now - i(o, "hastenTime") < 86400) {
            throw ApiError.of("今天已经提醒过商家了，请耐心等待");
        }
        o.addProperty("hastenTime", now);
        o.addProperty("hastenNum", i(o, "hastenNum") + 1);
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "已提醒商家尽快发货");
        return reply;
    }

    /** Removes a cancelled or finished order from the lists (CommonSuccessResult). */
    public static JsonObject delete(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        String st = s(o, "status");
        if (!Orders.CANCELLED.equals(st) && !Orders.TO_COMMENT.equals(st) && !Orders.DONE.equals(st)) {
            throw ApiError.of("订单未完成，不能删除");
        }
        o.addProperty("deleted", 1);
        JsonObject reply = Call.reply("data", Json.obj("success", "1"));
        reply.addProperty("msg", "删除成功");
        return reply;
    }

    /** The reasons an after-sale request of the type may give (RefundReasonResult). */
    public static JsonObject get_back_order_refund_reason(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        Orders.need(state, user, call.str("orderId"));
        String type = call.need("type", "请选择售后类型");
        JsonArray list = new JsonArray();
        for (JsonObject r : Catalog.all(state, "refundReasons")) {
            if (s(r, "type").equals(type)) {
                list.add(Json.obj("id", s(r, "id"), "name", s(r, "name"), "needVoucher", s(r, "needVoucher")));
            }
        }
        return Call.reply("data", list);
    }
}
