/*
 * Stand-in for the app's API server (not the real service): the "shipping" module. An order's
 * parcel (ShipListResult: one parcel an order, its tracking page on the mobile web site) and the
 * express companies a buyer may send returns with, from "expressCompanies" {shippingId,
 * shippingName, phone} of data-trade.json.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.s;

public final class ShippingRoutes {
    private ShippingRoutes() {
    }

    /** The parcels of an order (ShipListResult); none before it was shipped. */
    public static JsonObject get_shipping_list(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        if (!Orders.shipped(o)) {
            throw ApiError.of("订单还未发货，暂无物流信息");
        }
        JsonObject company = state.find("expressCompanies", "shippingId", s(o, "shippingId"));
        String img = "";
        JsonArray goods = Orders.goodsOf(o);
        if (goods.size() > 0) {
            img = s(Catalog.goods(state, s(goods.get(0).getAsJsonObject(), "goodsId")), "img");
        }
        String remark = Orders.TO_RECEIVE.equals(s(o, "status")) ? "包裹运输中，请耐心等待" : "包裹已签收";
        JsonArray list = new JsonArray();
        list.add(Json.obj("no", s(o, "invoiceNo"), "remark", remark, "tabName", "包裹1", "isSupply", "0",
                "goodsImg", img, "shippingName", s(o, "shippingName"), "shippingPhone", s(company, "phone"),
                "detailUrl", trackUrl(o), "selectUrl", "https://m.shop.example/shipping/query?no=" + s(o, "invoiceNo")));
        return Call.reply("data", list);
    }

    /** The express companies (OrderExpressData). */
    public static JsonObject GetShipping(Call call) {
        JsonArray list = new JsonArray();
        for (JsonElement e : call.state.list("expressCompanies")) {
            JsonObject c = e.getAsJsonObject();
            list.add(Json.obj("shippingId", s(c, "shippingId"), "shippingName", s(c, "shippingName")));
        }
        return Call.reply("data", list);
    }

    /** The tracking page of an order's parcel. */
    static String trackUrl(JsonObject o) {
        return "https://m.shop.example/shipping/detail?orderId=" + s(o, "orderId") + "&no=" + s(o, "invoiceNo");
    }
}
