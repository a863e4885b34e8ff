/*
 * Stand-in for the app's API server (not the real service): the "store" module, a shop's page
 * (ShopActivity). store/home_page gives the shop's head, the categories of its goods, its newest
 * goods and its notice (shopPages of data-goods.json); store/goods_list one page of its goods on
 * sale, of one category when goodsItem names one, sorted by sortBy (1 newest, 2 price, 3 sales)
 * and sortOrder (1 high to low, 0 low to high).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class StoreRoutes {
    static final int PAGE = 20;

    private StoreRoutes() {
    }

    /** ShopHomeResult. */
    public static JsonObject home_page(Call call) throws ApiError {
        State state = call.state;
        JsonObject shop = needShop(call);
        JsonObject page = GoodsPages.shopPage(state, s(shop, "id"));
        List<JsonObject> goods = goodsOf(state, s(shop, "id"), null, 1, 1);
        Set<String> catIds = new LinkedHashSet<>();
        for (JsonObject g : goodsOf(state, s(shop, "id"), null, 3, 1)) {
            catIds.add(s(g, "catId"));
        }
        JsonArray items = new JsonArray();
        for (String catId : catIds) {
            items.add(Json.obj("id", catId, "itemName", s(Catalog.category(state, catId), "name")));
        }
        JsonArray list = new JsonArray();
        for (JsonObject g : goods.subList(0, Math.min(PAGE, goods.size()))) {
            list.add(item(g));
        }
        String kefuUrl = GoodsPages.H5 + "/kefu/chat?storeId=" + s(shop, "id");
        JsonObject user = call.user();
        JsonObject data = Json.obj("baseInfo", Json.obj("backgroundPicture", s(page, "background"),
                        "storeId", s(shop, "id"), "storeName", s(shop, "name")),
                "goodsItem", items, "goodsList", list,
                "kefuInfo", Json.obj("kefuUrl", kefuUrl, "settingid", "kf_" + s(shop, "id"), "siteid", "kf_site",
                        "kefuKey", "", "isVip", user != null && "4".equals(s(user, "userRank")) ? 1 : 0,
                        "title", s(shop, "name"), "url", Catalog.APP_LINK + "/store/index?storeId=" + s(shop, "id"),
                        "orderId", "", "goodsId", "", "type", "2", "storeId", s(shop, "id")),
                "tips", s(page, "tips"));
        return Call.reply("data", data);
    }

    /** One page of the shop's goods (ShopGoodsResult). */
    public static JsonObject goods_list(Call call) throws ApiError {
        JsonObject shop = needShop(call);
        String catId = call.str("goodsItem");
        int sortBy = call.num("sortBy", 1);
        if (sortBy < 1 || sortBy > 3) {
            throw ApiError.of("排序方式不正确");
        }
        List<JsonObject> goods = goodsOf(call.state, s(shop, "id"), catId, sortBy, call.num("sortOrder", 1));
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(item(g));
        }
        return Call.reply("data", Call.page(all, Math.max(1, call.num("page", 1)), PAGE));
    }

    static JsonObject needShop(Call call) throws ApiError {
        JsonObject shop = Catalog.shop(call.state, call.need("storeId", "店铺不存在"));
        if (shop == null) {
            throw ApiError.of("店铺不存在或已关闭");
        }
        return shop;
    }

    /** The shop's goods on sale (of a category and what lies below it, when one is named), sorted. */
    static List<JsonObject> goodsOf(State state, String shopId, String catId, int sortBy, int sortOrder) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Catalog.goodsOnSale(state)) {
            if (s(g, "shopId").equals(shopId) && (catId == null || catId.isEmpty() || "0".equals(catId)
                    || Catalog.under(state, s(g, "catId"), catId))) {
                out.add(g);
            }
        }
        Comparator<JsonObject> order = sortBy == 2 ? Comparator.comparingDouble((JsonObject g) -> d(g, "shopPrice"))
                : sortBy == 3 ? Comparator.comparingInt((JsonObject g) -> i(g, "sales"))
                : Comparator.comparingLong((JsonObject g) -> i(g, "addTime"));
        out.sort(sortOrder == 0 ? order : order.reversed());
        return out;
    }

    /** GoodsInfo of model/shop. */
    static JsonObject item(JsonObject g) {
        return Json.obj("goodsId", s(g, "id"), "goodsImg", s(g, "img"), "goodsName", s(g, "name"),
                "goodsNumber", (long) Catalog.stock(g), "goodsSales", Catalog.salesText(g), "jxName", s(g, "brand"),
                "leftTagImg", "", "listsTag", Catalog.tags(g), "marketPrice", s(g, "marketPrice"),
                "shopPrice", s(g, "shopPrice"));
    }
}
