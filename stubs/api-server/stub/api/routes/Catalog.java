/*
 * Stand-in for the app's API server (not the real service): lookups in the seeded catalogue
 * (goods, categories, shops, banners) and the reply shapes that several modules share (the goods
 * item of the lists, tags, links). No route lives here.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import stub.api.ApiError;
import stub.api.Json;
import stub.api.State;

public final class Catalog {
    /** Links the app opens in its own screens (AppDeepLink.SCHEME / HOST). */
    public static final String APP_LINK = "jxsg://jxsg.mobile";

    private Catalog() {
    }

    public static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    /** The field as text, "" when missing or null. */
    public static String s(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String key) {
        try {
            return (int) Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** "2024-01-05 16:20" (China time), the way the lists show their times; "" for none. */
    public static String timeText(long sec) {
        return sec <= 0 ? "" : java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
                .withZone(java.time.ZoneId.of("Asia/Shanghai")).format(java.time.Instant.ofEpochSecond(sec));
    }

    public static List<JsonObject> all(State state, String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.list(list)) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    // ---- goods ----

    public static JsonObject goods(State state, Object id) {
        return id == null ? null : state.find("goods", "id", id);
    }

    public static JsonObject needGoods(State state, String id) throws ApiError {
        JsonObject g = goods(state, id);
        if (g == null) {
            throw ApiError.of("商品不存在或已下架");
        }
        return g;
    }

    public static boolean onSale(JsonObject g) {
        return i(g, "onSale") == 1;
    }

    public static List<JsonObject> goodsOnSale(State state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : all(state, "goods")) {
            if (onSale(g)) {
                out.add(g);
            }
        }
        return out;
    }

    /** Best sellers first. */
    public static void sortBySales(List<JsonObject> goods) {
        goods.sort(Comparator.comparingInt((JsonObject g) -> i(g, "sales")).reversed());
    }

    public static String goodsLink(Object goodsId) {
        return APP_LINK + "/goods/detail?goodsId=" + goodsId;
    }

    public static String salesText(JsonObject g) {
        return "已售" + i(g, "sales") + "件";
    }

    /** Stock of all SKUs together. */
    public static int stock(JsonObject g) {
        int n = 0;
        for (JsonElement e : g.getAsJsonArray("skus")) {
            n += i(e.getAsJsonObject(), "stock");
        }
        return n;
    }

    public static JsonObject sku(JsonObject g, String skuId) {
        if (skuId == null || skuId.isEmpty()) {
            return null;
        }
        for (JsonElement e : g.getAsJsonArray("skus")) {
            if (s(e.getAsJsonObject(), "id").equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The SKU whose attribute value ids are exactly the given "11,21" list (any order). */
    public static JsonObject skuByValues(JsonObject g, String valueIds) {
        if (valueIds == null || valueIds.isEmpty()) {
            return null;
        }
        List<String> wanted = new ArrayList<>();
        for (String v : valueIds.split("[,_|]")) {
            if (!v.trim().isEmpty()) {
                wanted.add(v.trim());
            }
        }
        wanted.sort(null);
        for (JsonElement e : g.getAsJsonArray("skus")) {
            if (wanted.equals(skuValues(e.getAsJsonObject()))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<String> skuValues(JsonObject sku) {
        List<String> out = new ArrayList<>();
        for (JsonElement v : sku.getAsJsonArray("values")) {
            out.add(v.getAsString());
        }
        out.sort(null);
        return out;
    }

    /** "11,21": the SKU's attribute value ids, as the app sends them back as goodsAttrId. */
    public static String skuValueIds(JsonObject sku) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement v : sku.getAsJsonArray("values")) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v.getAsString());
        }
        return sb.toString();
    }

    /** "颜色：浅灰 尺寸：1.8m床". */
    public static String skuNote(JsonObject g, JsonObject sku) {
        if (sku == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement v : sku.getAsJsonArray("values")) {
            for (JsonElement a : g.getAsJsonArray("attrs")) {
                for (JsonElement av : a.getAsJsonObject().getAsJsonArray("values")) {
                    if (s(av.getAsJsonObject(), "id").equals(v.getAsString())) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(s(a.getAsJsonObject(), "name")).append('：').append(s(av.getAsJsonObject(), "name"));
                    }
                }
            }
        }
        return sb.toString();
    }

    /** Tags as the lists draw them (GoodsTag): the first in the theme colour, the rest outlined. */
    public static JsonArray tags(JsonObject g) {
        JsonArray out = new JsonArray();
        JsonArray tags = g.getAsJsonArray("tags");
        if (tags == null) {
            return out;
        }
        for (int n = 0; n < tags.size(); n++) {
            boolean first = n == 0;
            out.add(Json.obj("name", tags.get(n).getAsString(),
                    "borderColor", "#FF4A4A",
                    "fontColor", first ? "#FFFFFF" : "#FF4A4A",
                    "backgroundColor", first ? "#FF4A4A" : "#FFFFFF"));
        }
        return out;
    }

    /** GoodsItemInfo: the goods card of the home, recommend and cart lists. */
    public static JsonObject goodsItemInfo(JsonObject g) {
        return Json.obj("goodsId", s(g, "id"),
                "goodsName", s(g, "name"),
                "goodsImg", s(g, "img"),
                "shopPrice", s(g, "shopPrice"),
                "marketPrice", s(g, "marketPrice"),
                "jxName", s(g, "brand"),
                "leftTagImg", "",
                "listsTag", tags(g),
                "goodsSales", salesText(g));
    }

    // ---- categories ----

    public static JsonObject category(State state, Object id) {
        return id == null ? null : state.find("categories", "id", id);
    }

    public static List<JsonObject> childrenOf(State state, Object parentId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : all(state, "categories")) {
            if (s(c, "parentId").equals(String.valueOf(parentId))) {
                out.add(c);
            }
        }
        return out;
    }

    /** True when catId is ancestorId or lies below it. */
    public static boolean under(State state, String catId, String ancestorId) {
        for (int depth = 0; catId != null && !catId.isEmpty() && depth < 8; depth++) {
            if (catId.equals(ancestorId)) {
                return true;
            }
            JsonObject c = category(state, catId);
            catId = c == null ? null : s(c, "parentId");
        }
        return false;
    }

    /** The goods of a category and everything below it, best sellers first. */
    public static List<JsonObject> goodsUnder(State state, String catId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : goodsOnSale(state)) {
            if (under(state, s(g, "catId"), catId)) {
                out.add(g);
            }
        }
        sortBySales(out);
        return out;
    }

    /** The goods list of a leaf category, opened by tapping it. */
    public static String categoryLink(JsonObject leaf) {
        return APP_LINK + "/category/list?parentId=" + s(leaf, "parentId") + "&catId=" + s(leaf, "id");
    }

    // ---- shops, banners ----

    public static JsonObject shop(State state, Object id) {
        return id == null ? null : state.find("shops", "id", id);
    }

    /** The banners of an ad position, in their order. */
    public static List<JsonObject> banners(State state, String position) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : all(state, "banners")) {
            if (s(b, "position").equals(position)) {
                out.add(b);
            }
        }
        out.sort(Comparator.comparingInt(b -> i(b, "sort")));
        return out;
    }

    public static JsonObject firstBanner(State state, String position) {
        List<JsonObject> list = banners(state, position);
        return list.isEmpty() ? null : list.get(0);
    }

    /** AdQueryData / the {adLink, adCode, adWidth, adHeight} shape of single ad slots. */
    public static JsonObject adQuery(JsonObject b) {
        return Json.obj("adLink", s(b, "link"), "adCode", s(b, "img"),
                "adWidth", s(b, "width"), "adHeight", s(b, "height"));
    }
}
