/*
 * Stand-in for the app's API server (not the real service): the "media" module. get_tb_authorize
 * gives the page where a user authorises the shop's Taobao account (TaobaoAuthManager); the page
 * is one of the mobile site, as no Taobao host can be had here.
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.s;

public final class MediaRoutes {
    private MediaRoutes() {
    }

    /** The Taobao authorisation page of the kind of authorisation type names (TBAuthorizeResult). */
    public static JsonObject get_tb_authorize(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String type = call.need("type", "授权类型不能为空");
        if (!type.matches("\\d+")) {
            throw ApiError.of("授权类型不正确");
        }
        return Call.reply("data", Json.obj("url", "https://m.mall.example/media/tb_authorize?userId=" + s(user, "id")
                + "&type=" + type));
    }
}
