/*
 * Stand-in for the app's API server (not the real service): the "pay" module. type tells what is
 * paid: "order" the shop orders of orderId (comma separated), "join" an open-shop order
 * (JoinRoutes), "wallet" money put into the wallet (ChargePayActivity, orderId "0").
 * The wallet pays at once when the password (its MD5) and the balance allow. Alipay, WeChat Pay
 * and UnionPay are never reached: pay/sign answers what their SDKs would take and records the
 * payment in "payments" {outTradeNo, userId, type, orderId, pay, money, status "0", addTime}; no
 * payment ever completes, so pay/paying answers "not paid".
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.money;
import static stub.api.routes.Catalog.s;

public final class PayRoutes {
    /** The biggest amount one top-up takes. */
    static final double MAX_CHARGE = 50000;

    private PayRoutes() {
    }

    /** The cashier (PayWayData): what to pay and the ways to pay it. */
    public static JsonObject cashier(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        if ("join".equals(call.str("type"))) {
            return JoinRoutes.cashier(call, user);
        }
        String orderIds = call.need("orderId", "订单不存在");
        List<JsonObject> orders = unpaid(state, user, orderIds);
        double amount = total(orders);
        long left = Long.MAX_VALUE;
        long added = 0;
        for (JsonObject o : orders) {
            left = Math.min(left, Orders.payLeft(o));
            added = Math.max(added, Catalog.i(o, "addTime"));
        }
        boolean enough = d(user, "balance") >= amount;
        boolean safe = !s(Account.profile(state, user), "payPassword").isEmpty();
        JsonObject data = Json.obj("orderId", orderIds, "payNo", s(orders.get(0), "orderSn"), "addTime", added,
                "money", money(amount), "type", "order", "payList", payList(user, amount, true),
                "payTime", String.valueOf(left), "payTips", "请在" + (left / 60) + "分钟内完成支付，超时订单将自动取消",
                "zeroDesc", null, "isOneGet", "0", "isZeroStore", "0", "isSafe", safe ? "1" : "0",
                "isEnough", enough ? "1" : "0");
        return Call.reply("data", data);
    }

    /** Pays from the wallet (BaseResult). */
    public static JsonObject wallet_pay(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String orderId = call.need("orderId", "订单不存在");
        if ("join".equals(call.str("type"))) {
            JsonObject order = JoinRoutes.unpaidOrder(state, s(user, "id"), orderId);
            Account.checkPayPassword(state, user, call.str("password"));
            takeFromWallet(state, user, d(order, "amount"), "开店支付");
            JoinRoutes.paid(state, order, "balance");
            return Call.reply("msg", "支付成功");
        }
        List<JsonObject> orders = unpaid(state, user, orderId);
        Account.checkPayPassword(state, user, call.str("password"));
        takeFromWallet(state, user, total(orders), "订单支付");
        for (JsonObject o : orders) {
            Orders.markPaid(state, o, "balance", "余额支付");
        }
        return Call.reply("msg", "支付成功");
    }

    /**
     * What the third-party SDK takes to pay (WXPayData, AliPayData or UnionPayData by "pay");
     * the payment stays open, the stand-in never completes it.
     */
    public static JsonObject sign(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String type = call.need("type", "支付类型错误");
        String pay = call.need("pay", "请选择支付方式");
        String orderId = call.str("orderId");
        double amount;
        switch (type) {
            case "order":
                amount = total(unpaid(state, user, orderId));
                break;
            case "join":
                amount = d(JoinRoutes.unpaidOrder(state, s(user, "id"), orderId), "amount");
                break;
            case "wallet":
                amount = chargeAmount(call.str("money"));
                break;
            default:
                throw ApiError.of("支付类型错误");
        }
        String outTradeNo = "P" + Account.format(Catalog.nowSec(), "yyyyMMddHHmmss") + state.nextId();
        String stamp = String.valueOf(Catalog.nowSec());
        String sign = UserRoutes.md5(outTradeNo + pay + money(amount));
        JsonObject data;
        switch (pay) {
            case "alipay":
            case "hb":
                data = Json.obj("prestr", "app_id=2021000000000000&biz_content={\"out_trade_no\":\"" + outTradeNo
                        + "\",\"total_amount\":\"" + money(amount) + "\"}&method=alipay.trade.app.pay&timestamp=" + stamp,
                        "sign", sign, "outTradeNo", outTradeNo);
                break;
            case "wxpay":
                data = Json.obj("appid", "wx0000000000000000", "noncestr", sign.substring(0, 16), "outTradeNo", outTradeNo,
                        "partnerid", "1000000000", "prepayid", "wx" + stamp + outTradeNo.substring(1), "sign", sign,
                        "timestamp", stamp);
                break;
            case "unionpay":
                data = Json.obj("tn", stamp + outTradeNo.substring(1), "outTradeNo", outTradeNo);
                break;
            default:
                throw ApiError.of("暂不支持该支付方式");
        }
        state.list("payments").add(Json.obj("outTradeNo", outTradeNo, "userId", Catalog.i(user, "id"), "type", type,
                "orderId", orderId == null ? "" : orderId, "pay", pay, "money", money(amount), "status", "0",
                "addTime", Catalog.nowSec()));
        return Call.reply("data", data);
    }

    /** Whether a third-party payment went through (CommonSuccessResult): they never do here. */
    public static JsonObject paying(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject p = call.state.find("payments", "outTradeNo", call.need("outTradeNo", "支付单不存在"));
        if (p == null || !s(p, "userId").equals(s(user, "id"))) {
            throw ApiError.of("支付单不存在");
        }
        return Call.reply("data", Json.obj("success", "1".equals(s(p, "status")) ? "1" : "0"));
    }

    // ---- helpers ----

    /** The orders of the list, all of them still to be paid. */
    static List<JsonObject> unpaid(State state, JsonObject user, String orderIds) throws ApiError {
        List<JsonObject> orders = Orders.needAll(state, user, orderIds);
        for (JsonObject o : orders) {
            if (Orders.CANCELLED.equals(s(o, "status"))) {
                throw ApiError.of("订单已取消，请重新下单");
            }
            if (!Orders.TO_PAY.equals(s(o, "status"))) {
                throw ApiError.of("订单已支付，请勿重复支付");
            }
        }
        return orders;
    }

    static double total(List<JsonObject> orders) {
        double sum = 0;
        for (JsonObject o : orders) {
            sum += d(o, "amount");
        }
        return sum;
    }

    static void takeFromWallet(State state, JsonObject user, double amount, String desc) throws ApiError {
        if (d(user, "balance") < amount) {
            throw ApiError.of("钱包余额不足，请选择其他支付方式");
        }
        Account.changeBalance(state, user, -amount, "pay", desc);
    }

    static double chargeAmount(String text) throws ApiError {
        double amount;
        try {
            amount = Double.parseDouble(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw ApiError.of("请输入充值金额");
        }
        if (amount < 0.01) {
            throw ApiError.of("充值金额不能少于0.01元");
        }
        if (amount > MAX_CHARGE) {
            throw ApiError.of("单笔充值金额不能超过" + money(MAX_CHARGE) + "元");
        }
        return amount;
    }

    /** PayWayItem list: the wallet first (when it may pay), then the third parties. */
    static JsonArray payList(JsonObject user, double amount, boolean withWallet) {
        boolean enough = d(user, "balance") >= amount;
        JsonArray list = new JsonArray();
        if (withWallet) {
            list.add(Json.obj("payCode", "balance", "payName", "余额支付",
                    "payCopy", enough ? "可用余额¥" + money(d(user, "balance")) : "余额不足（¥" + money(d(user, "balance")) + "）",
                    "isSelect", enough ? "1" : "0", "payId", 1));
        }
        list.add(Json.obj("payCode", "alipay", "payName", "支付宝支付", "payCopy", "推荐支付宝用户使用",
                "isSelect", withWallet && enough ? "0" : "1", "payId", 2));
        list.add(Json.obj("payCode", "wxpay", "payName", "微信支付", "payCopy", "", "isSelect", "0", "payId", 3));
        list.add(Json.obj("payCode", "unionpay", "payName", "银联支付", "payCopy", "支持储蓄卡、信用卡", "isSelect", "0", "payId", 4));
        return list;
    }
}
