/*
 * Stand-in for the app's API server (not the real service): the goods recommendations of the
 * "index" module (IndexRoutes hands these calls here). No route lives here.
 * - Boutique (GoodsRecommendActivity): the picks of "boutiqueGoods" (data-home.json: {goodsId,
 *   recName, sort}) under the "boutique" banner, then every other goods on sale, best sellers
 *   first, 20 a page.
 * - Daily new (DailyNewGoodsRecommendActivity): the goods added on the latest day that goods were
 *   added (China time), newest first; their top categories are the tabs, each paged by 10; the
 *   "daily_new" banners; and who bought lately (paid orders) for the scrolling bar. A category
 *   page of the home tab shows its daily new goods as one group.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

final class HomeRecommend {
    private static final ZoneId CHINA = ZoneId.of("Asia/Shanghai");

    private HomeRecommend() {
    }

    /** The boutique page's head (RecommendInfoResult): its banner and the picks. */
    static JsonObject boutiqueRec(Call call) {
        State state = call.state;
        JsonObject banner = Catalog.firstBanner(state, "boutique");
        JsonArray recGoods = new JsonArray();
        List<String> newIds = dailyNewIds(state);
        for (JsonObject pick : boutiquePicks(state)) {
            JsonObject g = Catalog.goods(state, s(pick, "goodsId"));
            if (g != null && Catalog.onSale(g)) {
                recGoods.add(goodsInfo(g, s(pick, "recName"), newIds.contains(s(g, "id"))));
            }
        }
        return Call.reply("data", Json.obj("banner", banner == null ? JsonNull.INSTANCE
                : Json.obj("adLink", s(banner, "link"), "adCode", s(banner, "img")), "recGoods", recGoods));
    }

    /** The boutique page's list (GoodsListResult): the goods that are no pick, 20 a page. */
    static JsonObject boutiqueGoodsList(Call call) {
        State state = call.state;
        List<String> picks = new ArrayList<>();
        for (JsonObject pick : boutiquePicks(state)) {
            picks.add(s(pick, "goodsId"));
        }
        List<String> newIds = dailyNewIds(state);
        List<JsonObject> goods = Catalog.goodsOnSale(state);
        Catalog.sortBySales(goods);
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            if (!picks.contains(s(g, "id"))) {
                all.add(goodsInfo(g, "", newIds.contains(s(g, "id"))));
            }
        }
        return Call.reply("data", Call.page(all, Math.max(1, call.num("page", 1)), 20));
    }

    /** The daily new page's head (DailyNewGoodsRecommendInfoResult): newest six, banners, tabs. */
    static JsonObject dailyNewRec(Call call) {
        State state = call.state;
        List<JsonObject> goods = dailyNew(state);
        JsonArray recGoods = new JsonArray();
        for (int n = 0; n < goods.size() && n < 6; n++) {
            recGoods.add(goodsInfo(goods.get(n), "今日上新", true));
        }
        JsonArray banner = new JsonArray();
        for (JsonObject b : Catalog.banners(state, "daily_new")) {
            banner.add(Json.obj("adLink", s(b, "link"), "adCode", s(b, "img")));
        }
        JsonArray catTab = new JsonArray();
        for (JsonObject top : Catalog.childrenOf(state, 0)) {
            for (JsonObject g : goods) {
                if (Catalog.under(state, s(g, "catId"), s(top, "id"))) {
                    catTab.add(Json.obj("catId", s(top, "id"), "catName", s(top, "name")));
                    break;
                }
            }
        }
        return Call.reply("data", Json.obj("recGoods", recGoods, "banner", banner, "catTab", catTab));
    }

    /** The daily new goods of one tab (DailyNewCategoryGoodsResult), 10 a page. */
    static JsonObject dailyGoods(Call call) throws ApiError {
        State state = call.state;
        String catId = call.need("catId", "请选择分类");
        JsonObject cat = Catalog.category(state, catId);
        if (cat == null || !"0".equals(s(cat, "parentId"))) {
            throw ApiError.of("分类不存在");
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : dailyNew(state)) {
            if (Catalog.under(state, s(g, "catId"), catId)) {
                all.add(goodsInfo(g, "", true));
            }
        }
        return Call.reply("data", Call.page(all, Math.max(1, call.num("page", 1)), 10));
    }

    /** Who bought lately (ZeroYuanGoodsDetailDanmuResult): the newest paid orders, names masked. */
    static JsonObject dailyGoodsDanmu(Call call) {
        State state = call.state;
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject o : Catalog.all(state, "orders")) {
            if (i(o, "payTime") > 0 && o.getAsJsonArray("goods") != null && o.getAsJsonArray("goods").size() > 0) {
                orders.add(o);
            }
        }
        orders.sort(Comparator.comparingLong((JsonObject o) -> (long) Catalog.d(o, "payTime")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject o : orders) {
            JsonObject u = state.find("users", "id", s(o, "userId"));
            JsonElement first = o.getAsJsonArray("goods").get(0);
            JsonObject g = Catalog.goods(state, s(first.getAsJsonObject(), "goodsId"));
            if (u == null || g == null || list.size() >= 10) {
                continue;
            }
            String name = UserRoutes.displayName(u);
            list.add(Json.obj("avatar", s(u, "headPic"), "title", name.charAt(0) + "**购买了" + s(g, "name")));
        }
        return Call.reply("data", list);
    }

    /** The daily new goods of a top category as one CustomGoods group (a category page of the home tab). */
    static JsonArray dailyNewGroup(State state, String catId) {
        JsonArray infos = new JsonArray();
        for (JsonObject g : dailyNew(state)) {
            if (Catalog.under(state, s(g, "catId"), catId) && infos.size() < 6) {
                infos.add(Catalog.goodsItemInfo(g));
            }
        }
        JsonArray out = new JsonArray();
        if (infos.size() > 0) {
            JsonObject banner = Catalog.firstBanner(state, "daily_new");
            out.add(Json.obj("img", banner == null ? "" : s(banner, "img"), "title", "今日上新",
                    "linkUrl", Catalog.APP_LINK + "/mall/dailynew", "goodsCount", String.valueOf(infos.size()),
                    "goodsInfo", infos));
        }
        return out;
    }

    // ---- shared ----

    /** GoodsInfo (model/goodsrecommend) of a goods. */
    static JsonObject goodsInfo(JsonObject g, String recName, boolean isNew) {
        JsonArray tags = g.getAsJsonArray("tags");
        return Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "catId", s(g, "catId"),
                "marketPrice", s(g, "marketPrice"), "shopPrice", s(g, "shopPrice"), "isNew", isNew ? "1" : "0",
                "goodsImg", s(g, "img"), "tag", tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString(),
                "jxName", s(g, "brand"), "leftTagImg", "", "goodsSales", Catalog.salesText(g), "recName", recName,
                "commission", "", "shareNumDesc", "", "shareCommission", "", "sharePredictDesc", "",
                "listsTag", Catalog.tags(g));
    }

    private static List<JsonObject> boutiquePicks(State state) {
        List<JsonObject> picks = Catalog.all(state, "boutiqueGoods");
        picks.sort(Comparator.comparingInt(p -> i(p, "sort")));
        return picks;
    }

    /** The goods on sale added on the latest day that goods were added, newest first. */
    static List<JsonObject> dailyNew(State state) {
        List<JsonObject> goods = Catalog.goodsOnSale(state);
        goods.sort(Comparator.comparingLong((JsonObject g) -> (long) Catalog.d(g, "addTime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        if (goods.isEmpty()) {
            return out;
        }
        LocalDate latest = day(goods.get(0));
        for (JsonObject g : goods) {
            if (day(g).equals(latest)) {
                out.add(g);
            }
        }
        return out;
    }

    private static List<String> dailyNewIds(State state) {
        List<String> ids = new ArrayList<>();
        for (JsonObject g : dailyNew(state)) {
            ids.add(s(g, "id"));
        }
        return ids;
    }

    private static LocalDate day(JsonObject g) {
        return Instant.ofEpochSecond((long) Catalog.d(g, "addTime")).atZone(CHINA).toLocalDate();
    }
}
