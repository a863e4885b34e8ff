/*
 * Stand-in for the app's API server (not the real service): the "brandMuseum" module, the brand
 * hall. The brands are "brands" of data-home.json ({id, name, logo, topImg, desc, sort}); a goods
 * belongs to the brand whose name its "brand" field holds. brand_list gives the brands that have
 * goods on sale with their goods counts, the hall's banners ("brand_museum") and its share;
 * goods_list gives one brand's goods, sorted as the list's menu asks (sortBy 6 default, 1 newest,
 * 2 price with sortOrder 2 up / 1 down, 3 sales). Both page by page and limit. The brand street
 * page (common/index position "3") is made here too.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class BrandMuseumRoutes {
    private static final String HALL_PAGE = "https://m.shop.example/brand/index";
    private static final String BRAND_PAGE = "https://m.shop.example/brand/goods?brandId=";

    private BrandMuseumRoutes() {
    }

    /** The brands of the hall (BrandMuseumListResultData). */
    public static JsonObject brand_list(Call call) {
        State state = call.state;
        JsonArray all = new JsonArray();
        for (JsonObject b : brands(state)) {
            int n = goodsOf(state, b).size();
            if (n > 0) {
                all.add(Json.obj("brandId", s(b, "id"), "brandLogo", s(b, "logo"), "brandName", s(b, "name"),
                        "number", String.valueOf(n)));
            }
        }
        JsonObject share = Json.obj("shareContent", "大牌好物 品质保障，品牌馆每日特惠",
                "shareImg", "http://statics.mall.example/images/brand/hall.png", "shareTitle", "甄选品牌馆",
                "shareUrl", HALL_PAGE + domainQuery(call, "?"));
        return Call.reply("data", Json.obj("count", all.size(),
                "data", Call.page(all, Math.max(1, call.num("page", 1)), Math.max(1, call.num("limit", 20))),
                "adList", CommonRoutes.bannerBeans(Catalog.banners(state, "brand_museum")), "share", share));
    }

    /** One brand's goods (BrandGoodsListResultData); an unknown brand is an error. */
    public static JsonObject goods_list(Call call) throws ApiError {
        State state = call.state;
        JsonObject brand = state.find("brands", "id", call.need("brandId", "品牌不存在"));
        if (brand == null) {
            throw ApiError.of("品牌不存在");
        }
        List<JsonObject> goods = goodsOf(state, brand);
        switch (call.num("sortBy", 6)) {
            case 1:
                goods.sort(Comparator.comparingLong((JsonObject g) -> (long) d(g, "addTime")).reversed());
                break;
            case 2:
                Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> d(g, "shopPrice"));
                goods.sort(call.num("sortOrder", 1) == 2 ? byPrice : byPrice.reversed());
                break;
            case 3:
                Catalog.sortBySales(goods);
                break;
            default:
                goods.sort(Comparator.comparingInt(g -> i(g, "id")));
                break;
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            JsonArray tags = g.getAsJsonArray("tags");
            all.add(Json.obj("catId", s(g, "catId"), "goodsId", s(g, "id"), "goodsName", s(g, "name"),
                    "goodsThumb", s(g, "img"), "marketPrice", s(g, "marketPrice"), "sales", (long) i(g, "sales"),
                    "shopPrice", s(g, "shopPrice"), "tag", tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString()));
        }
        JsonObject share = Json.obj("shareContent", s(brand, "desc"), "shareImg", s(brand, "logo"),
                "shareTitle", s(brand, "name") + "品牌特卖", "shareUrl", BRAND_PAGE + s(brand, "id") + domainQuery(call, "&"));
        return Call.reply("data", Json.obj("count", all.size(),
                "info", Json.obj("number", String.valueOf(all.size()), "specialTopImg", s(brand, "topImg"),
                        "brandName", s(brand, "name")),
                "data", Call.page(all, Math.max(1, call.num("page", 1)), Math.max(1, call.num("limit", 20))),
                "share", share));
    }

    // ---- shared ----

    /** The brands in their order. */
    static List<JsonObject> brands(State state) {
        List<JsonObject> brands = Catalog.all(state, "brands");
        brands.sort(Comparator.comparingInt(b -> i(b, "sort")));
        return brands;
    }

    /** The brand's goods on sale, best sellers first. */
    static List<JsonObject> goodsOf(State state, JsonObject brand) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : Catalog.goodsOnSale(state)) {
            if (s(g, "brand").equals(s(brand, "name"))) {
                out.add(g);
            }
        }
        Catalog.sortBySales(out);
        return out;
    }

    /** The goods list of a brand, opened by a link. */
    static String brandLink(JsonObject brand) {
        return Catalog.APP_LINK + "/brandshop/goods?brandId=" + s(brand, "id");
    }

    /** "?domain=xiaolin" (sep "?" or "&") for a signed-in sharer, else "". */
    private static String domainQuery(Call call, String sep) {
        JsonObject user = call.user();
        return user == null ? "" : sep + "domain=" + s(user, "domain");
    }

    /**
     * The brand street page of common/index (position "3", MallHomeData): the "brand_street"
     * banners, the brands as entrance icons, the "headlines", two brand tabs (the first brands'
     * goods, then the other brands' goods), a group per brand with its goods, and the best sellers
     * of all brands as the recommendation.
     */
    static void streetPage(Call call, JsonObject data) {
        State state = call.state;
        List<JsonObject> brands = new ArrayList<>();
        for (JsonObject b : brands(state)) {
            if (!goodsOf(state, b).isEmpty()) {
                brands.add(b);
            }
        }
        data.add("ad", CommonRoutes.bannerBeans(Catalog.banners(state, "brand_street")));
        JsonArray icons = new JsonArray();
        for (int n = 0; n < brands.size() && n < 8; n++) {
            JsonObject b = brands.get(n);
            icons.add(Json.obj("linkUrl", brandLink(b), "img", s(b, "logo"), "title", s(b, "name"),
                    "subTitle", s(b, "desc"), "iconTitle", ""));
        }
        data.add("iconLogo", icons);
        JsonArray article = new JsonArray();
        for (JsonObject h : Catalog.all(state, "headlines")) {
            article.add(Json.obj("articleId", s(h, "articleId"), "articleType", s(h, "articleType"),
                    "linkUrl", s(h, "link"), "subtitle", s(h, "subtitle"), "title", s(h, "title")));
        }
        data.add("article", article);
        int half = Math.min(4, (brands.size() + 1) / 2);
        data.add("brandGoodsImg", Json.arr(
                brandGroup(state, "精选品牌", brands.subList(0, half), "http://statics.mall.example/images/brand/street_choice.png"),
                brandGroup(state, "大牌好货", brands.subList(half, brands.size()), "http://statics.mall.example/images/brand/street_big.png")));
        JsonArray perBrand = new JsonArray();
        for (JsonObject b : brands) {
            perBrand.add(brandGroup(state, s(b, "name"), java.util.Collections.singletonList(b), s(b, "topImg")));
        }
        data.add("customGoodsImg", perBrand);
        JsonObject rec = brandGroup(state, "品牌推荐", brands, "");
        rec.addProperty("linkUrl", Catalog.APP_LINK + "/brandshop/index");
        data.add("customGoods", Json.arr(rec));
        data.add("floorTitle", Json.obj("new", CommonRoutes.floor("品牌上新", "NEW"),
                "rec", CommonRoutes.floor("品牌推荐", "BRANDS"), "hot", CommonRoutes.floor("品牌头条", "NEWS")));
        data.add("share", Json.obj("img", "http://statics.mall.example/images/share/brand_street.png",
                "title", "品牌街 大牌好物天天低价", "url", "https://m.shop.example/brand/street"));
    }

    /** CustomGoods of some brands: their goods, best sellers first; one brand links to its list. */
    private static JsonObject brandGroup(State state, String title, List<JsonObject> brands, String img) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject b : brands) {
            goods.addAll(goodsOf(state, b));
        }
        Catalog.sortBySales(goods);
        JsonArray infos = new JsonArray();
        for (JsonObject g : goods) {
            infos.add(Catalog.goodsItemInfo(g));
        }
        String link = brands.size() == 1 ? brandLink(brands.get(0)) : Catalog.APP_LINK + "/brandshop/index";
        return Json.obj("img", img, "title", title, "linkUrl", link, "goodsCount", String.valueOf(goods.size()),
                "goodsInfo", infos);
    }
}
