/*
 * Stand-in for the app's API server (not the real service): the "category" module, the category
 * tab (top categories, the sub-categories of one) and the goods list of a category (paged 20, sorted
 * by the sort code the list sends: 1 default, 2 price up, 3 price down, 4 sales).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class CategoryRoutes {
    private CategoryRoutes() {
    }

    /** Top categories of the left column (CategoryIndexData). */
    public static JsonObject category_index(Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject c : Catalog.childrenOf(call.state, 0)) {
            list.add(Json.obj("catId", s(c, "id"), "catName", s(c, "name")));
        }
        return Call.reply("data", list);
    }

    /** One top category: its ad and its sub-categories with their leaves (CategoryItemResult). */
    public static JsonObject category_list(Call call) throws ApiError {
        State state = call.state;
        String catId = call.need("catId", "请选择分类");
        JsonObject cat = Catalog.category(state, catId);
        if (cat == null) {
            throw ApiError.of("分类不存在");
        }
        JsonObject ad = Catalog.firstBanner(state, "category_" + catId);
        JsonArray lists = new JsonArray();
        for (JsonObject sub : Catalog.childrenOf(state, catId)) {
            JsonArray children = new JsonArray();
            for (JsonObject leaf : Catalog.childrenOf(state, s(sub, "id"))) {
                children.add(subItem(leaf, new JsonArray()));
            }
            lists.add(subItem(sub, children));
        }
        return Call.reply("data", Json.obj("adImg", ad == null ? "" : s(ad, "img"),
                "adUrl", ad == null ? "" : s(ad, "link"), "lists", lists));
    }

    /** Goods of a category (CategoryGoodsListResult), with the sibling categories as tabs. */
    public static JsonObject category_goods_search(Call call) throws ApiError {
        State state = call.state;
        String parentId = call.str("parentId");
        String catId = call.str("catId");
        String target = catId != null && !catId.isEmpty() ? catId : parentId;
        if (target == null || target.isEmpty() || Catalog.category(state, target) == null) {
            throw ApiError.of("分类不存在");
        }
        List<JsonObject> goods = Catalog.goodsUnder(state, target);
        switch (call.num("sort", 1)) {
            case 2:
                goods.sort(Comparator.comparingDouble(g -> d(g, "shopPrice")));
                break;
            case 3:
                goods.sort(Comparator.comparingDouble((JsonObject g) -> d(g, "shopPrice")).reversed());
                break;
            case 4:
                Catalog.sortBySales(goods);
                break;
            default:
                goods.sort(Comparator.comparingInt(g -> i(g, "id")));
                break;
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(goodsInfo(g));
        }
        JsonObject parent = Catalog.category(state, parentId);
        JsonArray tabs = new JsonArray();
        if (parent != null) {
            for (JsonObject c : Catalog.childrenOf(state, parentId)) {
                tabs.add(Json.obj("catId", s(c, "id"), "catName", s(c, "name"),
                        "selected", s(c, "id").equals(catId) ? "1" : "0"));
            }
        }
        String title = parent != null ? s(parent, "name") : s(Catalog.category(state, target), "name");
        return Call.reply("data", Json.obj("lists", Call.page(all, call.num("page", 1), 20), "tab", tabs,
                "title", title));
    }

    /** CategorySubItem. */
    static JsonObject subItem(JsonObject c, JsonArray children) {
        return Json.obj("catId", s(c, "id"), "catName", s(c, "name"), "parentId", s(c, "parentId"),
                "categoryImgApp", s(c, "img"), "jumpUrl", children.size() == 0 ? Catalog.categoryLink(c) : "",
                "children", children);
    }

    /** CategoryGoodsListData.GoodsInfo. */
    static JsonObject goodsInfo(JsonObject g) {
        JsonArray tags = g.getAsJsonArray("tags");
        String tag = tags != null && tags.size() > 0 ? tags.get(0).getAsString() : "";
        return Json.obj("catId", s(g, "catId"), "couponMoney", "", "couponTag", "",
                "goodsId", s(g, "id"), "goodsName", s(g, "name"), "goodsThumb", s(g, "img"), "goodsImg", s(g, "img"),
                "tag", tag, "tagType", "", "shopPrice", s(g, "shopPrice"), "marketPrice", s(g, "marketPrice"),
                "isGroupBuy", "0", "groupStatus", "0", "isPromote", "0", "goodsNumber", (long) Catalog.stock(g),
                "isOwner", "0", "promoteEndDate", "", "promoteStartDate", "", "promotePrice", "",
                "leftTagImg", "", "listsTag", Catalog.tags(g), "sales", s(g, "sales"), "platformType", 0,
                "virtualSales", "0", "goodsSales", Catalog.salesText(g), "url", Catalog.goodsLink(s(g, "id")),
                "shopPriceDesc", "", "isOnSale", Catalog.onSale(g) ? "1" : "0");
    }

    /** Filter terms of the search result (SearchFilterData); see SearchRoutes.filterTerms. */
    public static JsonObject find_term(Call call) throws ApiError {
        return SearchRoutes.filterTerms(call);
    }
}
