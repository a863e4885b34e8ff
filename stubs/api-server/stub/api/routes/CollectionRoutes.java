/*
 * Stand-in for the app's API server (not the real service): the "collection" module. Whether the
 * signed-in user collected a goods (CollectStateResult: res is the collection's recId, 0 when not
 * collected); type is the goods' platform (Collects).
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class CollectionRoutes {
    private CollectionRoutes() {
    }

    public static JsonObject goods_collect_check(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String goodsId = call.need("goodsId", "请选择商品");
        JsonObject c = Collects.find(call.state, s(user, "id"), goodsId, Collects.parseType(call.str("type")));
        return Call.reply("data", Json.obj("res", c == null ? 0 : i(c, "recId")));
    }
}
