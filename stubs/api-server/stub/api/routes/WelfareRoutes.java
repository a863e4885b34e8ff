/*
 * Stand-in for the app's API server (not the real service): the "welfare" module, coupons bought
 * with beans (ExchangeCouponActivity). beanCoupons {bcId, couponId, bean}: what each coupon costs;
 * the beans are taken from the user's beans (beanLogs) and the coupon goes into userCoupons.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class WelfareRoutes {
    private WelfareRoutes() {
    }

    /** Coupons to buy with beans (BeanCouponResult), 20 a page, and the user's beans. */
    public static JsonObject bean_coupon_index(Call call) {
        State state = call.state;
        JsonObject user = call.user();
        JsonArray list = new JsonArray();
        for (JsonObject bc : Catalog.all(state, "beanCoupons")) {
            JsonObject coupon = state.find("coupons", "id", s(bc, "couponId"));
            if (coupon == null || i(coupon, "endTime") < Catalog.nowSec()) {
                continue;
            }
            list.add(Json.obj("bcId", s(bc, "bcId"), "bean", s(bc, "bean"), "couponName", s(coupon, "name"),
                    "money", DiscountRoutes.money(coupon),
                    "useDesc", (Catalog.d(coupon, "minAmount") > 0 ? "满" + DiscountRoutes.condition(coupon) + "元可用" : "无门槛")
                            + "，" + Account.format(i(coupon, "endTime"), "yyyy.MM.dd") + "前有效"));
        }
        return Call.reply("data", Json.obj("bean", user == null ? "0" : String.valueOf(Account.beans(state, user)),
                "lists", Call.page(list, call.num("page", 1), 20)));
    }

    /** Buys a coupon with beans (ChangeCouponResult res "1"). */
    public static JsonObject bean_coupon(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject bc = state.find("beanCoupons", "bcId", call.need("bcId", "请选择要兑换的优惠券"));
        JsonObject coupon = bc == null ? null : state.find("coupons", "id", s(bc, "couponId"));
        if (coupon == null || i(coupon, "endTime") < Catalog.nowSec()) {
            throw ApiError.of("该优惠券已下架");
        }
        int cost = i(bc, "bean");
        if (Account.beans(state, user) < cost) {
            throw ApiError.of("京选币不足，无法兑换");
        }
        Account.addBeans(state, user, -cost, "exchange", "兑换" + s(coupon, "name"));
        DiscountRoutes.give(state, user, s(coupon, "id"));
        return Call.reply("data", Json.obj("res", "1"));
    }
}
