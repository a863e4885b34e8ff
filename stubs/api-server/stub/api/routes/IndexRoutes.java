/*
 * Stand-in for the app's API server (not the real service): the "index" module, the topic list
 * under the home feed (IndexTopicResult), paged by the request's page and limit; about_us, the
 * page of the settings' "about us" and what it shares (AboutUsResult, aboutUs of data-account.json).
 * The boutique and daily new recommendations are worked out in HomeRecommend.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class IndexRoutes {
    private IndexRoutes() {
    }

    /** Topics of a home page ("0") or of a top category (its id). */
    public static JsonObject index_topic(Call call) {
        String cateId = call.str("cateId") == null ? "0" : call.str("cateId");
        int limit = Math.max(1, call.num("limit", 10));
        List<JsonObject> topics = Catalog.all(call.state, "topics");
        topics.removeIf(t -> !s(t, "cateId").equals(cateId));
        topics.sort(Comparator.comparingInt(t -> i(t, "sort")));
        JsonArray all = new JsonArray();
        for (JsonObject t : topics) {
            all.add(Json.obj("itId", s(t, "id"), "title", s(t, "title"), "subTitle", s(t, "subTitle"),
                    "coverImg", s(t, "img"), "linkUrl", s(t, "link"), "price", s(t, "price")));
        }
        int pages = (all.size() + limit - 1) / limit;
        return Call.reply("data", Json.obj("lists", Call.page(all, call.num("page", 1), limit),
                "pages", pages, "count", all.size()));
    }

    /** The "about us" page and its share (AboutUsResult); the share link carries the user's invite code. */
    public static JsonObject about_us(Call call) {
        JsonObject about = call.state.root.getAsJsonObject("aboutUs");
        JsonObject user = call.state.find("users", "id", call.str("userId"));
        String shareUrl = s(about, "shareUrl") + (user == null ? "" : "?domain=" + s(user, "domain"));
        return Call.reply("data", Json.obj("shareTitle", s(about, "shareTitle"), "shareDesc", s(about, "shareDesc"),
                "shareImg", s(about, "shareImg"), "shareUrl", shareUrl, "url", s(about, "url")));
    }

    /** Head of the boutique page (RecommendInfoResult); see HomeRecommend. */
    public static JsonObject boutique_rec(Call call) {
        return HomeRecommend.boutiqueRec(call);
    }

    /** Goods of the boutique page, 20 a page (GoodsListResult). */
    public static JsonObject boutique_goods_list(Call call) {
        return HomeRecommend.boutiqueGoodsList(call);
    }

    /** Head of the daily new page (DailyNewGoodsRecommendInfoResult). */
    public static JsonObject daily_new_rec(Call call) {
        return HomeRecommend.dailyNewRec(call);
    }

    /** Daily new goods of one top category, 10 a page (DailyNewCategoryGoodsResult). */
    public static JsonObject get_daily_goods(Call call) throws stub.api.ApiError {
        return HomeRecommend.dailyGoods(call);
    }

    /** Who bought lately, for the daily new page (ZeroYuanGoodsDetailDanmuResult). */
    public static JsonObject daily_goods_danmu(Call call) {
        return HomeRecommend.dailyGoodsDanmu(call);
    }
}
