/*
 * Stand-in for the app's API server (not the real service): the "search" module, the hot words of
 * the search page by platform tab (SearchHotWordResult, "searchTabs" and "searchHotWords" of
 * data-home.json), and the searches that other modules answer with it: the goods search of the
 * shop (goods/search), the suggestions while typing (goods/get_hot_thesaurus), the filter terms
 * (category/find_term) and the search of the partner platforms (media/search_goods, the rebate
 * goods "mediaGoods" that Rebates describes, status "1": platformType 1 JD, 2 Taobao; no partner
 * host can be had here). A keyword matches a goods when every word of it is found in the goods'
 * name, brand or category names (a partner goods: its name or shop).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class SearchRoutes {
    private SearchRoutes() {
    }

    /**
     * The platform tabs with their hot words. source "1" (the goods picker of the materials)
     * searches the shop only, so it gets the shop's tab alone.
     */
    public static JsonObject hot_word(Call call) {
        State state = call.state;
        List<JsonObject> tabs = Catalog.all(state, "searchTabs");
        tabs.sort(Comparator.comparingInt(t -> i(t, "sort")));
        if ("1".equals(call.str("source"))) {
            tabs.removeIf(t -> i(t, "mediaPlatform") != 0);
        }
        List<JsonObject> words = Catalog.all(state, "searchHotWords");
        words.sort(Comparator.comparingInt(w -> i(w, "sort")));
        JsonArray list = new JsonArray();
        int position = 0;
        for (JsonObject tab : tabs) {
            JsonArray hot = new JsonArray();
            for (JsonObject w : words) {
                if (i(w, "mediaPlatform") == i(tab, "mediaPlatform")) {
                    hot.add(Json.obj("word", s(w, "word"), "type", s(w, "type"), "url", s(w, "url")));
                }
            }
            list.add(Json.obj("position", position++, "name", s(tab, "name"),
                    "mediaPlatform", i(tab, "mediaPlatform"), "list", hot));
        }
        return Call.reply("data", Json.obj("list", list));
    }

    // ---- goods/search ----

    /**
     * The shop's goods search (SearchResult): keywords, category (and below), brands ("3,7"),
     * price "10-50" ("0-0" none); sortBy 1 newest, 2 price (sortOrder 2 up, 1 down), 3 sales,
     * 6 best match; paged by page and limit. Without keyword, category and brand there is
     * nothing to search for.
     */
    static JsonObject goodsSearch(Call call) throws ApiError {
        State state = call.state;
        String keywords = trim(call.str("keywords"));
        String catId = trim(call.str("catId"));
        String brandIds = trim(call.str("brandId"));
        if (keywords.isEmpty() && catId.isEmpty() && brandIds.isEmpty()) {
            throw ApiError.of("请输入搜索关键词");
        }
        if (!catId.isEmpty() && Catalog.category(state, catId) == null) {
            throw ApiError.of("分类不存在");
        }
        double[] price = priceRange(call.str("price"));
        List<String> brandNames = new ArrayList<>();
        for (String id : brandIds.split(",")) {
            JsonObject b = state.find("brands", "id", id.trim());
            if (b != null) {
                brandNames.add(s(b, "name"));
            }
        }
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : Catalog.goodsOnSale(state)) {
            if (!matches(state, g, keywords)
                    || !catId.isEmpty() && !Catalog.under(state, s(g, "catId"), catId)
                    || !brandIds.isEmpty() && !brandNames.contains(s(g, "brand"))
                    || !inRange(d(g, "shopPrice"), price)) {
                continue;
            }
            goods.add(g);
        }
        int sortBy = call.num("sortBy", 6);
        int sortOrder = call.num("sortOrder", 1);
        switch (sortBy) {
            case 1:
                goods.sort(Comparator.comparingLong((JsonObject g) -> (long) d(g, "addTime")).reversed());
                break;
            case 2:
                Comparator<JsonObject> byPrice = Comparator.comparingDouble(g -> d(g, "shopPrice"));
                goods.sort(sortOrder == 2 ? byPrice : byPrice.reversed());
                break;
            case 3:
                Catalog.sortBySales(goods);
                break;
            default:
                Catalog.sortBySales(goods);
                goods.sort(Comparator.comparingInt((JsonObject g) -> relevance(g, keywords)).reversed());
                break;
        }
        JsonArray all = new JsonArray();
        for (JsonObject g : goods) {
            all.add(resultItem(state, g));
        }
        return searchData(all, call.num("page", 1), Math.max(1, call.num("limit", 10)));
    }

    /** SearchResultItem of a goods of the shop (platformType 0). */
    static JsonObject resultItem(State state, JsonObject g) {
        JsonObject o = emptyItem();
        String link = Catalog.goodsLink(s(g, "id"));
        o.addProperty("catId", s(g, "catId"));
        o.addProperty("goodsId", s(g, "id"));
        o.addProperty("goodsName", s(g, "name"));
        o.addProperty("marketPrice", s(g, "marketPrice"));
        o.addProperty("shopPrice", s(g, "shopPrice"));
        o.addProperty("goodsPrice", s(g, "marketPrice"));
        o.addProperty("goodsDiscountPrice", s(g, "shopPrice"));
        o.addProperty("jxName", s(g, "brand"));
        o.addProperty("goodsSales", Catalog.salesText(g));
        o.addProperty("sales", s(g, "sales"));
        o.addProperty("volume", s(g, "sales"));
        o.addProperty("goodsImg", s(g, "img"));
        o.addProperty("goodsThumb", s(g, "img"));
        o.add("gallery", Json.arr(s(g, "img")));
        o.addProperty("url", link);
        o.addProperty("goodsUrl", link);
        o.addProperty("isOwner", "0");
        o.addProperty("shopTitle", s(Catalog.shop(state, s(g, "shopId")), "name"));
        o.addProperty("goodsNumber", (long) Catalog.stock(g));
        o.addProperty("isOnSale", Catalog.onSale(g) ? "1" : "0");
        o.add("listsTag", Catalog.tags(g));
        return o;
    }

    // ---- goods/get_hot_thesaurus ----

    /**
     * Suggestions for what is typed (SearchHotThesaurusResult): the hot words, brands and
     * categories that contain it, each with the number of goods it finds; a word of "thesaurus"
     * typed in full brings the page it opens (url).
     */
    static JsonObject thesaurus(Call call) {
        State state = call.state;
        String word = trim(call.str("word"));
        JsonObject jump = word.isEmpty() ? null : state.find("thesaurus", "keyword", word);
        Map<String, Integer> found = new LinkedHashMap<>();
        if (!word.isEmpty()) {
            List<String> candidates = new ArrayList<>();
            for (JsonObject w : Catalog.all(state, "hotKeywords")) {
                candidates.add(s(w, "keyword"));
            }
            for (JsonObject b : Catalog.all(state, "brands")) {
                candidates.add(s(b, "name"));
            }
            for (JsonObject c : Catalog.all(state, "categories")) {
                candidates.add(s(c, "name"));
            }
            String lower = word.toLowerCase(Locale.ROOT);
            for (String c : candidates) {
                if (!c.toLowerCase(Locale.ROOT).contains(lower) || found.containsKey(c)) {
                    continue;
                }
                int n = 0;
                for (JsonObject g : Catalog.goodsOnSale(state)) {
                    if (matches(state, g, c)) {
                        n++;
                    }
                }
                if (n > 0) {
                    found.put(c, n);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : found.entrySet()) {
            if (list.size() >= 10) {
                break;
            }
            list.add(Json.obj("word", e.getKey(), "goodsNum", String.valueOf(e.getValue())));
        }
        return Call.reply("data", Json.obj("keyword", word, "url", jump == null ? "" : s(jump, "url"), "list", list));
    }

    // ---- category/find_term ----

    /**
     * Filter terms (SearchFilterData). For the shop (mediaPlatform 0): the leaf categories of the
     * goods the keyword finds (within parentId), and the brands of those goods within the chosen
     * category. For a partner platform: its option row (with a coupon).
     */
    static JsonObject filterTerms(Call call) throws ApiError {
        State state = call.state;
        int platform = call.num("mediaPlatform", 0);
        String keywords = trim(call.str("keywords"));
        String parentId = trim(call.str("parentId"));
        String catId = trim(call.str("catId"));
        JsonArray findCate = new JsonArray();
        JsonArray filterAttr = new JsonArray();
        JsonArray media = new JsonArray();
        if (platform == 0) {
            if (keywords.isEmpty() && parentId.isEmpty() && catId.isEmpty()) {
                throw ApiError.of("请输入搜索关键词");
            }
            List<String> cats = new ArrayList<>();
            List<String> brands = new ArrayList<>();
            for (JsonObject g : Catalog.goodsOnSale(state)) {
                if (!matches(state, g, keywords) || !parentId.isEmpty() && !Catalog.under(state, s(g, "catId"), parentId)) {
                    continue;
                }
                if (!cats.contains(s(g, "catId"))) {
                    cats.add(s(g, "catId"));
                }
                if ((catId.isEmpty() || Catalog.under(state, s(g, "catId"), catId)) && !brands.contains(s(g, "brand"))) {
                    brands.add(s(g, "brand"));
                }
            }
            cats.sort(Comparator.comparingInt(Integer::parseInt));
            for (String id : cats) {
                findCate.add(Json.obj("catId", id, "catName", s(Catalog.category(state, id), "name")));
            }
            List<JsonObject> all = Catalog.all(state, "brands");
            all.sort(Comparator.comparingInt(b -> i(b, "sort")));
            for (JsonObject b : all) {
                if (brands.contains(s(b, "name"))) {
                    filterAttr.add(Json.obj("brandId", s(b, "id"), "isSelect", false, "brandName", s(b, "name"),
                            "goodsType", "0"));
                }
            }
        } else {
            media.add(Json.obj("title", "优惠", "select", "0", "filter", "coupon",
                    "lists", Json.arr(Json.obj("name", "有券", "mId", "1", "isSelect", false))));
        }
        return Call.reply("data", Json.obj("findCate", findCate, "media", media, "filterAttr", filterAttr));
    }

    // ---- media/search_goods ----

    /**
     * The goods of a partner platform (SearchResult, 20 a page): type is the platform; sortBy "2"
     * price, "1" sales, in sortOrder "asc"/"desc", else in the platform's order; price range; the
     * option row of find_term (coupon "1": with a coupon).
     */
    static JsonObject mediaSearch(Call call) throws ApiError {
        String keywords = trim(call.str("keywords"));
        if (keywords.isEmpty()) {
            throw ApiError.of("请输入搜索关键词");
        }
        int platform = call.num("type", 0);
        if (platform <= 0) {
            throw ApiError.of("搜索平台不正确");
        }
        double[] price = priceRange(call.str("price"));
        boolean couponOnly = "1".equals(call.str("coupon"));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject m : mediaGoods(call.state, platform)) {
            if (!containsAll(s(m, "name") + " " + s(m, "shopName"), keywords) || !inRange(d(m, "couponPrice"), price)
                    || couponOnly && d(m, "couponMoney") <= 0) {
                continue;
            }
            goods.add(m);
        }
        String sortBy = String.valueOf(call.str("sortBy"));
        boolean asc = "asc".equals(call.str("sortOrder"));
        if ("2".equals(sortBy)) {
            Comparator<JsonObject> byPrice = Comparator.comparingDouble(m -> d(m, "couponPrice"));
            goods.sort(asc ? byPrice : byPrice.reversed());
        } else if ("1".equals(sortBy)) {
            Comparator<JsonObject> bySales = Comparator.comparingInt(m -> i(m, "sales"));
            goods.sort(asc ? bySales : bySales.reversed());
        }
        JsonArray all = new JsonArray();
        for (JsonObject m : goods) {
            all.add(mediaItem(call.state, m));
        }
        return searchData(all, call.num("page", 1), 20);
    }

    /** SearchResultItem of a partner platform's goods: price after coupon, the sharer's rebate, the buttons of its page. */
    static JsonObject mediaItem(State state, JsonObject m) {
        JsonObject o = emptyItem();
        JsonObject page = Rebates.detail(state, m, null);
        o.add("left", page.get("left"));
        o.add("right", page.get("right"));
        double coupon = d(m, "couponMoney");
        double after = d(m, "couponPrice");
        String rebate = Catalog.money(after * d(m, "rate") / 100);
        String link = Rebates.detailLink(s(m, "goodsId"), i(m, "platformType"));
        o.addProperty("platformType", i(m, "platformType"));
        o.addProperty("goodsId", s(m, "goodsId"));
        o.addProperty("goodsName", s(m, "name"));
        o.addProperty("goodsImg", s(m, "img"));
        o.addProperty("goodsThumb", s(m, "img"));
        o.add("gallery", m.has("gallery") ? m.get("gallery").deepCopy() : Json.arr(s(m, "img")));
        o.addProperty("shopPrice", s(m, "price"));
        o.addProperty("goodsPrice", s(m, "price"));
        o.addProperty("marketPrice", s(m, "price"));
        o.addProperty("goodsDiscountPrice", Catalog.money(after));
        o.addProperty("shopPriceDesc", coupon > 0 ? "券后价" : "");
        o.addProperty("couponMoney", coupon > 0 ? Catalog.money(coupon) : "");
        o.addProperty("couponDiscount", coupon > 0 ? Catalog.money(coupon) : "");
        o.addProperty("couponTag", coupon > 0 ? "券" : "");
        o.addProperty("couponStartTime", s(m, "couponStart"));
        o.addProperty("couponEndTime", s(m, "couponEnd"));
        o.addProperty("goodsSales", Rebates.salesText(m));
        o.addProperty("sales", s(m, "sales"));
        o.addProperty("volume", s(m, "sales"));
        o.addProperty("shopTitle", s(m, "shopName"));
        o.addProperty("shopImg", s(m, "shopImg"));
        o.addProperty("url", link);
        o.addProperty("goodsUrl", link);
        o.addProperty("rate", s(m, "rate"));
        o.addProperty("rebateMoney", rebate);
        o.addProperty("shareMoney", rebate);
        o.addProperty("isOwner", "0");
        o.addProperty("goodsNumber", (long) i(m, "stock"));
        o.addProperty("isOnSale", "1".equals(s(m, "status")) ? "1" : "0");
        return o;
    }

    /** The rebate section of the home tab (HomeRebateGoodsItem): the four best selling partner goods. */
    static JsonArray homeRebateGoods(State state) {
        List<JsonObject> goods = mediaGoods(state, 0);
        goods.sort(Comparator.comparingInt((JsonObject m) -> i(m, "sales")).reversed());
        JsonArray out = new JsonArray();
        for (int n = 0; n < goods.size() && n < 4; n++) {
            JsonObject m = goods.get(n);
            out.add(Json.obj("goodsId", s(m, "goodsId"), "goodsImg", s(m, "img"), "goodsPrice", s(m, "couponPrice"),
                    "goodsSales", s(m, "sales"), "goodsSalesTx", "人付款",
                    "url", Rebates.detailLink(s(m, "goodsId"), i(m, "platformType"))));
        }
        return out;
    }

    /** The partner goods on sale (status "1") of a platform, or of all (0), in their order. */
    private static List<JsonObject> mediaGoods(State state, int platform) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : Catalog.all(state, "mediaGoods")) {
            if ("1".equals(s(m, "status")) && (platform == 0 || i(m, "platformType") == platform)) {
                out.add(m);
            }
        }
        return out;
    }

    // ---- shared ----

    /** SearchData of one page: count, pages, noResult 1 when nothing was found. */
    static JsonObject searchData(JsonArray all, int page, int limit) {
        int pages = (all.size() + limit - 1) / limit;
        JsonObject data = new JsonObject();
        data.addProperty("tbShareMsg", "");
        data.addProperty("count", all.size());
        data.addProperty("totalPage", pages);
        data.addProperty("noResult", all.size() == 0 ? 1 : 0);
        data.add("goodsList", Call.page(all, Math.max(1, page), limit));
        data.addProperty("ckJumpUrl", "");
        data.addProperty("canShare", "1");
        data.addProperty("shareSwitch", "0");
        data.add("ad", JsonNull.INSTANCE);
        return Call.reply("data", data);
    }

    /** A SearchResultItem with every field empty. */
    private static JsonObject emptyItem() {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"catId", "volume", "goodsId", "goodsName", "couponDiscount", "couponMoney",
                "marketPrice", "couponEndTime", "couponStartTime", "couponTag", "leftTagImg", "jxName", "goodsSales",
                "isOwner", "descUrl", "goodsImg", "goodsUrl", "rightIcon", "url", "shopImg", "shareMoney",
                "promotePrice", "couponQuota", "couponShareUrl", "rate", "left", "shopPrice", "shopTitle",
                "goodsDiscountPrice", "sales", "couponUrl", "rebateMoney", "isPromote", "shopPriceDesc", "isOnSale",
                "goodsThumb", "goodsPrice", "right"}) {
            o.addProperty(k, "");
        }
        o.addProperty("platformType", 0);
        o.addProperty("promoteStartDate", 0L);
        o.addProperty("promoteEndDate", 0L);
        o.addProperty("isGroupBuy", 0);
        o.addProperty("goodsNumber", 0L);
        o.addProperty("isPromote", "0");
        o.add("gallery", new JsonArray());
        o.add("desTagOther", new JsonArray());
        o.add("listsTag", new JsonArray());
        o.add("tagOther", new JsonArray());
        return o;
    }

    /** Every word of keywords is in the goods' name, brand or the names of its categories. */
    static boolean matches(State state, JsonObject g, String keywords) {
        StringBuilder text = new StringBuilder(s(g, "name")).append(' ').append(s(g, "brand"));
        JsonObject c = Catalog.category(state, s(g, "catId"));
        for (int depth = 0; c != null && depth < 8; depth++) {
            text.append(' ').append(s(c, "name"));
            c = Catalog.category(state, s(c, "parentId"));
        }
        return containsAll(text.toString(), keywords);
    }

    private static boolean containsAll(String text, String keywords) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String w : trim(keywords).toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!w.isEmpty() && !lower.contains(w)) {
                return false;
            }
        }
        return true;
    }

    /** Best match first: the words in the goods' name count most, then in its brand. */
    private static int relevance(JsonObject g, String keywords) {
        int score = 0;
        for (String w : Arrays.asList(trim(keywords).toLowerCase(Locale.ROOT).split("\\s+"))) {
            if (w.isEmpty()) {
                continue;
            }
            if (s(g, "name").toLowerCase(Locale.ROOT).contains(w)) {
                score += 2;
            } else if (s(g, "brand").toLowerCase(Locale.ROOT).contains(w)) {
                score += 1;
            }
        }
        return score;
    }

    /** "10-50" as {10, 50}; an empty or 0 bound is open; null for no range ("", "0-0", "-"). */
    static double[] priceRange(String price) {
        if (price == null || !price.contains("-")) {
            return null;
        }
        String[] parts = price.split("-", 2);
        double low = parse(parts[0]);
        double high = parse(parts[1]);
        if (low <= 0 && high <= 0) {
            return null;
        }
        return new double[]{low, high <= 0 ? Double.MAX_VALUE : high};
    }

    private static boolean inRange(double value, double[] range) {
        return range == null || value >= Math.min(range[0], range[1]) && value <= Math.max(range[0], range[1]);
    }

    private static double parse(String s) {
        try {
            return s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
