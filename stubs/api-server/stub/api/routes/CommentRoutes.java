/*
 * Stand-in for the app's API server (not the real service): the "comment" module, the buyers'
 * comments on the goods they received (user/comment_add, in UserRoutes, publishes one).
 *
 * State list "goodsComments" (seeded from data-trade.json) {cId, userId, goodsId, skuId, orderId,
 * recId, type, rank (1-5), content, img [], videoId, videoCover, addTime, reply, prizeDrawn}: one
 * comment an order goods line (recId); publishing it marks the line commented, and an order whose
 * lines are all commented is done.
 * The comments of a goods and their tabs (the goods page): GoodsPages.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class CommentRoutes {
    static final int MAX_CONTENT = 500;
    static final int MAX_IMAGES = 9;

    private CommentRoutes() {
    }

    /** The goods of an order with their comments (OrderCommentListResult). */
    public static JsonObject order_comment_lists(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject o = Orders.need(state, user, call.str("orderId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : Orders.goodsOf(o)) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = Catalog.goods(state, s(line, "goodsId"));
            JsonObject c = state.find("goodsComments", "recId", s(line, "recId"));
            JsonArray img = new JsonArray();
            if (c != null && c.getAsJsonArray("img") != null) {
                for (JsonElement url : c.getAsJsonArray("img")) {
                    img.add(Json.obj("url", url.getAsString(), "originalUrl", url.getAsString(), "thumbW", "750", "thumbH", "750"));
                }
            }
            boolean video = c != null && !s(c, "videoId").isEmpty();
            list.add(Json.obj("recId", s(line, "recId"), "goodsId", s(line, "goodsId"), "goodsImg", s(g, "img"),
                    "goodsPrice", s(line, "price"), "goodsName", s(g, "name"), "goodsNumber", (long) i(line, "num"),
                    "orderId", s(o, "orderId"), "goodsAttr", g == null ? "" : Catalog.skuNote(g, Catalog.sku(g, s(line, "skuId"))),
                    "isDefault", "0", "commentRank", c == null ? "" : s(c, "rank"),
                    "commentRankMsg", c == null ? "" : rankMsg(i(c, "rank")), "reply", s(c, "reply"), "content", s(c, "content"),
                    "goodsType", 0, "tag", Orders.firstTag(g),
                    "canComment", c == null && Orders.TO_COMMENT.equals(s(o, "status")) ? "1" : "0",
                    "commentId", s(c, "cId"), "isVideo", video ? "1" : "0",
                    "video", video ? Json.obj("videoId", s(c, "videoId"), "cover", s(c, "videoCover"), "thumbW", "720", "thumbH", "1280") : null,
                    "img", img));
        }
        return Call.reply("data", list);
    }

    /**
     * user/comment_add: the comment on one received goods line (UploadResult: the comment id and
     * how many goods of the order are still to comment).
     */
    static JsonObject add(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String recId = call.need("recId", "请选择要评价的商品");
        JsonObject[] found = Orders.findLine(state, recId);
        if (found == null || !s(found[0], "userId").equals(s(user, "id"))) {
            throw ApiError.of("订单商品不存在");
        }
        JsonObject o = found[0];
        JsonObject line = found[1];
        if (!Orders.TO_COMMENT.equals(s(o, "status")) && !Orders.DONE.equals(s(o, "status"))) {
            throw ApiError.of("确认收货后才能评价");
        }
        if (i(line, "commented") == 1 || state.find("goodsComments", "recId", recId) != null) {
            throw ApiError.of("该商品已评价过了");
        }
        int rank = (int) Math.round(Catalog.d(call.data, "rank"));
        if (rank < 1 || rank > 5) {
            throw ApiError.of("请为商品打分");
        }
        String content = call.str("content") == null ? "" : call.str("content").trim();
        if (content.isEmpty()) {
            throw ApiError.of("请填写评价内容");
        }
        if (content.length() > MAX_CONTENT) {
            throw ApiError.of("评价内容最多" + MAX_CONTENT + "个字");
        }
        JsonArray imgs = new JsonArray();
        String img = call.str("img");
        if (img != null && !img.trim().isEmpty() && !"null".equals(img.trim())) {
            for (JsonElement e : JsonParser.parseString(img).getAsJsonArray()) {
                if (!e.isJsonNull() && !e.getAsString().trim().isEmpty()) {
                    imgs.add(e.getAsString().trim());
                }
            }
        }
        if (imgs.size() > MAX_IMAGES) {
            throw ApiError.of("最多上传" + MAX_IMAGES + "张图片");
        }
        JsonObject c = Json.obj("cId", String.valueOf(state.nextId()), "userId", i(user, "id"),
                "goodsId", i(line, "goodsId"), "skuId", i(line, "skuId"), "orderId", s(o, "orderId"), "recId", recId,
                "type", call.str("type") == null ? "0" : call.str("type"), "rank", rank, "content", content, "img", imgs, "videoId", call.str("videoId") == null ? "" : call.str("videoId"),
                "videoCover", call.str("videoCover") == null ? "" : call.str("videoCover"), "addTime", Catalog.nowSec(),
                "reply", "", "prizeDrawn", 0);
        state.list("goodsComments").add(c);
        line.addProperty("commented", 1);
        int remain = 0;
        for (JsonElement e : Orders.goodsOf(o)) {
            remain += i(e.getAsJsonObject(), "commented") == 0 ? 1 : 0;
        }
        if (remain == 0) {
            o.addProperty("status", Orders.DONE);
        }
        return Call.reply("data", Json.obj("msg", "评价成功，快去抽奖吧", "cId", s(c, "cId"),
                "remainNum", String.valueOf(remain)));
    }

    static String rankMsg(int rank) {
        return rank <= 2 ? "差评" : rank < 4 ? "中评" : "好评";
    }

    // ---- the comments of a goods (GoodsDetailActivity, GoodsCommentFragment; GoodsPages) ----

    /** The tabs of a goods' comments with their counts (GoodsCommentInfoResult). */
    public static JsonObject get_comment_info(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        return Call.reply("data", GoodsPages.commentTabs(call.state, g));
    }

    /** One page of a goods' comments of a tab, 1 all, 2 with pictures, 3 good, 4 fair and poor (GoodsCommentListResult). */
    public static JsonObject lists(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        int tab = call.num("type", 1);
        if (tab < 1 || tab > 4) {
            throw ApiError.of("参数错误");
        }
        return Call.reply("data", Json.obj("lists", GoodsPages.comments(call.state, g, tab,
                Math.max(1, call.num("page", 1)), call.user())));
    }
}
