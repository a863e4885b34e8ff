/*
 * Stand-in for the app's API server (not the real service): the "prize" module. A published
 * comment draws its reward once: 10 points (users.score) for a comment with pictures or a video,
 * 5 for one with words only.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class PrizeRoutes {
    private PrizeRoutes() {
    }

    /** The reward of a comment (OrderCommentDraw: what was won). */
    public static JsonObject draw_order_comment(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject c = call.state.find("goodsComments", "cId", call.need("cId", "评价不存在"));
        if (c == null || !s(c, "userId").equals(s(user, "id"))) {
            throw ApiError.of("评价不存在");
        }
        if (i(c, "prizeDrawn") == 1) {
            throw ApiError.of("这条评价已经抽过奖了");
        }
        JsonArray imgs = c.getAsJsonArray("img");
        int points = (imgs != null && imgs.size() > 0) || !s(c, "videoId").isEmpty() ? 10 : 5;
        user.addProperty("score", i(user, "score") + points);
        c.addProperty("prizeDrawn", 1);
        return Call.reply("data", Json.obj("msg", "恭喜获得" + points + "积分"));
    }
}
