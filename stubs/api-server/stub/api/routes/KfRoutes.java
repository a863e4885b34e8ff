/*
 * Stand-in for the app's API server (not the real service): the "kf" module, customer service.
 * kf/index (type "getWechatDesc") gives the address of the chat page of a shop's service, or of
 * the platform's when no storeId is sent (KefuResult); ChatWebActivity opens it. The page is one
 * of the mobile site. kf/reception gives the service desk of the help centre and its agents
 * (kefuReceptions {kefuId, name}); kf/erp_param the customer facts handed to the chat window.
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.s;

public final class KfRoutes {
    private KfRoutes() {
    }

    public static JsonObject index(Call call) throws ApiError {
        JsonObject user = call.user();
        String storeId = call.str("storeId") == null ? "" : call.str("storeId").trim();
        if (!storeId.isEmpty() && Catalog.shop(call.state, storeId) == null) {
            throw ApiError.of("店铺不存在或已关闭");
        }
        String url = "https://m.shop.example/kefu/chat?storeId=" + storeId
                + "&userId=" + (user == null ? "" : s(user, "id"));
        return Call.reply("data", Json.obj("kefuUrl", url));
    }

    /** The platform's service desk and the agents to pick from (KefuReceptionResult). */
    public static JsonObject reception(Call call) {
        JsonObject user = call.user();
        com.google.gson.JsonArray agents = new com.google.gson.JsonArray();
        for (JsonObject k : Catalog.all(call.state, "kefuReceptions")) {
            agents.add(Json.obj("kefuId", s(k, "kefuId"), "name", s(k, "name")));
        }
        String url = "https://m.shop.example/kefu/index";
        return Call.reply("data", Json.obj("kefuInfo", Json.obj("kefuUrl", url, "settingid", "kf_platform",
                "siteid", "kf_site", "kefuKey", "", "isVip", user != null && "4".equals(s(user, "userRank")) ? 1 : 0,
                "title", "帮助中心", "url", url, "orderId", "", "goodsId", "", "type", "0", "storeId", ""),
                "kefuReceptionLists", agents));
    }

    /** The customer, order and goods the chat is about, as the JSON the chat window takes (KefuErpResult). */
    public static JsonObject erp_param(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject erp = Json.obj("userId", s(user, "id"), "userName", UserRoutes.displayName(user),
                "mobile", s(user, "phone"), "userRank", s(user, "rankName"));
        for (String k : new String[]{"orderId", "goodsId", "storeId", "type"}) {
            String v = call.str(k);
            if (v != null && !v.isEmpty()) {
                erp.addProperty(k, v);
            }
        }
        return Call.reply("data", Json.obj("erpparam", erp.toString()));
    }
}
