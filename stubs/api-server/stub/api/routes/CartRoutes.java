/*
 * Stand-in for the app's API server (not the real service): the "cart" module, the shopping cart
 * of the signed-in user. A cart entry of data.json is {recId, userId, goodsId, skuId, num, selected,
 * addTime}; goodsAttrId in the requests is the SKU id (GoodsSku.id), recId lists are comma
 * separated. The list (CartDataResult) groups the entries by shop and totals what is selected.
 * Some goods are sold in limited numbers a buyer: "goodsQuotas" {goodsId, quotaNum} of
 * data-trade.json. An entry over the limit stays in its shop, flagged with the limit and not
 * selectable, until its number comes down to the limit.
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;
import stub.api.State;

import static stub.api.routes.Catalog.d;
import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class CartRoutes {
    private CartRoutes() {
    }

    /** The whole cart (CartDataResult). */
    public static JsonObject list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", cartData(call.state, s(user, "id")));
    }

    /** The badge number of the cart tab (CartNumResult): all pieces in the cart. */
    public static JsonObject num(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Json.obj("num", String.valueOf(cartCount(call.state, s(user, "id")))));
    }

    /** "You may also like" under the cart (CartRecommendResult): best sellers not in the cart. */
    public static JsonObject recommend_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        Set<String> inCart = new HashSet<>();
        for (JsonObject c : entries(call.state, s(user, "id"))) {
            inCart.add(s(c, "goodsId"));
        }
        List<JsonObject> goods = Catalog.goodsOnSale(call.state);
        Catalog.sortBySales(goods);
        JsonArray list = new JsonArray();
        for (JsonObject g : goods) {
            if (!inCart.contains(s(g, "id")) && list.size() < 10) {
                list.add(Catalog.goodsItemInfo(g));
            }
        }
        return Call.reply("data", list);
    }

    /** Adds one goods (CommonDataResult "1"); the same goods and SKU add up in one entry. */
    public static JsonObject add(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        int number = call.num("goodsNumber", 1);
        addOne(call.state, s(user, "id"), call.need("goodsId", "请选择商品"), call.str("goodsAttrId"), number);
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "加入购物车成功");
        return reply;
    }

    /** Adds several goods at once (BaseResult), e.g. "buy again" of an order. */
    public static JsonObject add_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        // The SKU ids come joined by "_"; the order page puts a separator before each value too.
        String[] goodsIds = values(call.need("goodsId", "请选择商品"), ",");
        String[] numbers = values(call.str("goodsNumber"), ",");
        String[] skus = values(call.str("goodsAttrId"), "_");
        int added = 0;
        String lastError = "商品已下架或库存不足";
        for (int n = 0; n < goodsIds.length; n++) {
            try {
                int number = n < numbers.length ? parseInt(numbers[n], 1) : 1;
                addOne(call.state, s(user, "id"), goodsIds[n], n < skus.length ? skus[n] : "", number);
                added++;
            } catch (ApiError e) {
                lastError = e.getMessage();
            }
        }
        if (added == 0) {
            throw ApiError.of(lastError);
        }
        return Call.reply("msg", added < goodsIds.length ? "部分商品已下架或库存不足" : "加入购物车成功");
    }

    /** Changes the number and/or the SKU of one entry (CountDataResult). */
    public static JsonObject update(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        JsonObject entry = needEntry(state, s(user, "id"), call.need("recId", "请选择商品"));
        JsonObject g = Catalog.needGoods(state, s(entry, "goodsId"));
        String skuId = call.str("goodsAttrId");
        if (skuId != null && !skuId.isEmpty() && !skuId.equals(s(entry, "skuId"))) {
            JsonObject sku = Catalog.sku(g, skuId);
            if (sku == null) {
                throw ApiError.of("请选择商品规格");
            }
            JsonObject same = findEntry(state, s(user, "id"), s(g, "id"), skuId);
            if (same != null) {
                // The entry of that SKU takes this one's number.
                setNumber(state, g, same, i(same, "num") + call.num("goodsNumber", i(entry, "num")));
                state.list("carts").remove(entry);
                return new JsonObject();
            }
            if (call.num("goodsNumber", i(entry, "num")) > i(sku, "stock")) {
                throw ApiError.of("库存不足，最多可购买" + i(sku, "stock") + "件");
            }
            entry.addProperty("skuId", Integer.parseInt(skuId));
        }
        setNumber(state, g, entry, call.num("goodsNumber", i(entry, "num")));
        return new JsonObject();
    }

    /** Sets the numbers of several entries (BaseResult), from the cart's edit mode. */
    public static JsonObject update_list(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String[] recIds = split(call.need("recId", "请选择商品"));
        String[] numbers = split(call.str("goodsNumber"));
        for (int n = 0; n < recIds.length; n++) {
            JsonObject entry = findEntry(state, s(user, "id"), recIds[n]);
            if (entry == null || n >= numbers.length) {
                continue;
            }
            JsonObject g = Catalog.needGoods(state, s(entry, "goodsId"));
            setNumber(state, g, entry, parseInt(numbers[n], i(entry, "num")));
        }
        return new JsonObject();
    }

    /**
     * Selects or unselects (CountDataResult): type "1" one entry (recId), "2" the entries of a shop
     * (recId is the shop id), "3" the whole cart. Entries that cannot be bought stay unselected.
     */
    public static JsonObject update_select(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String type = call.need("type", "参数错误");
        String recId = call.str("recId");
        int select = "1".equals(call.str("isSelect")) ? 1 : 0;
        for (JsonObject entry : entries(state, s(user, "id"))) {
            JsonObject g = Catalog.goods(state, s(entry, "goodsId"));
            boolean match;
            switch (type) {
                case "1":
                    match = s(entry, "recId").equals(recId);
                    break;
                case "2":
                    match = g != null && s(g, "shopId").equals(recId);
                    break;
                case "3":
                    match = true;
                    break;
                default:
                    throw ApiError.of("参数错误");
            }
            if (match) {
                entry.addProperty("selected", select == 1 && selectable(state, g, entry) ? 1 : 0);
            }
        }
        return new JsonObject();
    }

    /** Removes entries (CommonDataResult "1"). */
    public static JsonObject del(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        int removed = 0;
        for (String recId : split(call.need("recId", "请选择要删除的商品"))) {
            JsonObject entry = findEntry(call.state, s(user, "id"), recId);
            if (entry != null) {
                call.state.list("carts").remove(entry);
                removed++;
            }
        }
        if (removed == 0) {
            throw ApiError.of("商品不在购物车中");
        }
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "删除成功");
        return reply;
    }

    /** Whether the number may be bought now (CommonDataResult "1"), before "buy now". */
    public static JsonObject is_quota(Call call) throws ApiError {
        call.requireUser();
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        int number = call.num("goodsNumber", 1);
        if (!Catalog.onSale(g)) {
            throw ApiError.of("商品已下架");
        }
        if (number < 1) {
            throw ApiError.of("请选择购买数量");
        }
        if (number > Catalog.stock(g)) {
            throw ApiError.of("库存不足");
        }
        checkQuota(call.state, g, number);
        return Call.reply("data", "1");
    }

    /** Moves entries to the collection (CommonDataResult "1"). */
    public static JsonObject move_to_collection(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        int moved = 0;
        for (String recId : split(call.need("recId", "请选择商品"))) {
            JsonObject entry = findEntry(state, userId, recId);
            if (entry == null) {
                continue;
            }
            String goodsId = s(entry, "goodsId");
            boolean collected = false;
            for (JsonObject c : Catalog.all(state, "collections")) {
                if (s(c, "userId").equals(userId) && s(c, "goodsId").equals(goodsId)) {
                    collected = true;
                }
            }
            if (!collected) {
                state.list("collections").add(Json.obj("recId", state.nextId(), "userId", Integer.parseInt(userId),
                        "goodsId", Integer.parseInt(goodsId), "addTime", Catalog.nowSec()));
            }
            state.list("carts").remove(entry);
            moved++;
        }
        if (moved == 0) {
            throw ApiError.of("商品不在购物车中");
        }
        JsonObject reply = Call.reply("data", "1");
        reply.addProperty("msg", "已移入收藏");
        return reply;
    }

    /**
     * The order page of cart entries or of a "buy now" (OrderConfirmData): the address, the goods
     * by shop with coupons and fees, the totals (Orders.lines tells the two apart by flag).
     */
    public static JsonObject confirm(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<Orders.Line> lines = Orders.lines(state, s(user, "id"), call.str("flag"), call.str("items"),
                call.str("numbers"), call.str("goodsAttrId"));
        return Call.reply("data", Orders.confirm(state, user, lines, call.str("addressId"), call.str("coupon"), 0));
    }

    /** Places the orders of the order page, one a shop (OrderCommitData); they wait for payment. */
    public static JsonObject submit(Call call) throws ApiError {
        State state = call.state;
        JsonObject user = call.requireUser();
        List<Orders.Line> lines = Orders.lines(state, s(user, "id"), call.str("flag"), call.str("items"),
                call.str("goodsNumber"), call.str("goodsAttrId"));
        List<JsonObject> orders = Orders.submit(state, user, lines, call.str("addressId"), call.str("coupon"),
                call.str("postScripts"), "order", 0);
        JsonObject reply = Call.reply("data", Orders.commits(orders));
        reply.addProperty("msg", "下单成功");
        return reply;
    }

    // ---- state ----

    /** All pieces in the user's cart. */
    static int cartCount(State state, String userId) {
        int n = 0;
        for (JsonObject c : entries(state, userId)) {
            n += i(c, "num");
        }
        return n;
    }

    static List<JsonObject> entries(State state, String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Catalog.all(state, "carts")) {
            if (s(c, "userId").equals(userId)) {
                out.add(c);
            }
        }
        return out;
    }

    static JsonObject findEntry(State state, String userId, String recId) {
        for (JsonObject c : entries(state, userId)) {
            if (s(c, "recId").equals(recId)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject findEntry(State state, String userId, String goodsId, String skuId) {
        for (JsonObject c : entries(state, userId)) {
            if (s(c, "goodsId").equals(goodsId) && s(c, "skuId").equals(skuId)) {
                return c;
            }
        }
        return null;
    }

    static JsonObject needEntry(State state, String userId, String recId) throws ApiError {
        JsonObject entry = findEntry(state, userId, recId);
        if (entry == null) {
            throw ApiError.of("商品不在购物车中");
        }
        return entry;
    }

    static void addOne(State state, String userId, String goodsId, String skuId, int number) throws ApiError {
        JsonObject g = Catalog.needGoods(state, goodsId);
        if (!Catalog.onSale(g)) {
            throw ApiError.of("商品已下架");
        }
        JsonArray skus = g.getAsJsonArray("skus");
        JsonObject sku = Catalog.sku(g, skuId);
        if (sku == null && (skuId == null || skuId.isEmpty()) && skus.size() == 1) {
            sku = skus.get(0).getAsJsonObject();
        }
        if (sku == null) {
            throw ApiError.of("请选择商品规格");
        }
        if (number < 1) {
            throw ApiError.of("请选择购买数量");
        }
        JsonObject entry = findEntry(state, userId, s(g, "id"), s(sku, "id"));
        int total = number + (entry == null ? 0 : i(entry, "num"));
        if (total > i(sku, "stock")) {
            throw ApiError.of("库存不足");
        }
        checkQuota(state, g, total);
        if (entry == null) {
            state.list("carts").add(Json.obj("recId", state.nextId(), "userId", Integer.parseInt(userId),
                    "goodsId", i(g, "id"), "skuId", i(sku, "id"), "num", total, "selected", 1,
                    "addTime", Catalog.nowSec()));
        } else {
            entry.addProperty("num", total);
            entry.addProperty("selected", 1);
        }
    }

    static void setNumber(State state, JsonObject g, JsonObject entry, int number) throws ApiError {
        if (number < 1) {
            throw ApiError.of("购买数量不能少于1件");
        }
        if (number > i(entry, "num")) {
            // Coming down towards the limit is always allowed.
            checkQuota(state, g, number);
        }
        JsonObject sku = Catalog.sku(g, s(entry, "skuId"));
        if (sku != null && number > i(sku, "stock")) {
            throw ApiError.of("库存不足，最多可购买" + i(sku, "stock") + "件");
        }
        entry.addProperty("num", number);
    }

    /** The number of the goods a buyer may take at most, 0 when unlimited. */
    static int quota(State state, JsonObject g) {
        JsonObject q = g == null ? null : state.find("goodsQuotas", "goodsId", s(g, "id"));
        return q == null ? 0 : i(q, "quotaNum");
    }

    static void checkQuota(State state, JsonObject g, int number) throws ApiError {
        int quota = quota(state, g);
        if (quota > 0 && number > quota) {
            throw ApiError.of("每人限购" + quota + "件");
        }
    }

    /** Buyable and within the limit of its goods. */
    static boolean selectable(State state, JsonObject g, JsonObject entry) {
        int quota = quota(state, g);
        return buyable(g, entry) && (quota == 0 || i(entry, "num") <= quota);
    }

    /** On sale, SKU known, enough stock. */
    static boolean buyable(JsonObject g, JsonObject entry) {
        if (g == null || !Catalog.onSale(g)) {
            return false;
        }
        JsonObject sku = Catalog.sku(g, s(entry, "skuId"));
        return sku != null && i(sku, "stock") >= i(entry, "num");
    }

    static String[] split(String list) {
        if (list == null || list.trim().isEmpty()) {
            return new String[0];
        }
        return list.trim().split("\\s*,\\s*");
    }

    /** The non-empty values of a list joined by sep ("," or "_"). */
    static String[] values(String list, String sep) {
        return list == null ? new String[0] : Arrays.stream(list.split(sep))
                .map(String::trim).filter(v -> !v.isEmpty()).toArray(String[]::new);
    }

    static int parseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- the list ----

    /** CartData: entries by shop (newest first), buyable ones before the others. */
    static JsonObject cartData(State state, String userId) {
        List<JsonObject> mine = entries(state, userId);
        mine.sort(Comparator.comparingLong((JsonObject c) -> i(c, "addTime")).reversed());
        Map<String, List<JsonObject>> byShop = new LinkedHashMap<>();
        List<JsonObject> invalid = new ArrayList<>();
        for (JsonObject c : mine) {
            JsonObject g = Catalog.goods(state, s(c, "goodsId"));
            if (!buyable(g, c)) {
                invalid.add(c);
                continue;
            }
            byShop.computeIfAbsent(s(g, "shopId"), k -> new ArrayList<>()).add(c);
        }
        JsonArray cartList = new JsonArray();
        JsonArray localData = new JsonArray();
        double allAmount = 0;
        int allPieces = 0;
        double selAmount = 0;
        double selSaved = 0;
        double selShipping = 0;
        int selPieces = 0;
        int selItems = 0;
        boolean allSelected = !byShop.isEmpty();
        for (Map.Entry<String, List<JsonObject>> e : byShop.entrySet()) {
            JsonObject shop = Catalog.shop(state, e.getKey());
            double shopSelected = 0;
            boolean shopAll = true;
            boolean shopAny = false;
            for (JsonObject c : e.getValue()) {
                JsonObject g = Catalog.goods(state, s(c, "goodsId"));
                JsonObject sku = Catalog.sku(g, s(c, "skuId"));
                double price = d(sku, "price");
                int num = i(c, "num");
                allAmount += price * num;
                allPieces += num;
                if (!selectable(state, g, c)) {
                    c.addProperty("selected", 0);
                }
                if (i(c, "selected") == 1) {
                    shopSelected += price * num;
                    selSaved += Math.max(0, d(g, "marketPrice") - price) * num;
                    selPieces += num;
                    selItems++;
                    shopAny = true;
                } else {
                    shopAll = false;
                }
            }
            allSelected &= shopAll;
            selAmount += shopSelected;
            double threshold = d(shop, "freeShippingAmount");
            boolean free = threshold <= 0 || shopSelected >= threshold;
            if (shopAny && !free) {
                selShipping += d(shop, "shippingFee");
            }
            String less = free ? "0.00" : Catalog.money(threshold - shopSelected);
            String marketMsg = threshold <= 0 ? "本店商品包邮"
                    : free ? "已满" + Catalog.money(threshold) + "元，免运费"
                    : "满" + Catalog.money(threshold) + "元包邮，还差" + less + "元";
            JsonArray goods = new JsonArray();
            for (JsonObject c : e.getValue()) {
                JsonObject item = cartItem(state, c, shop, free, less, marketMsg, shopAll, shopAny);
                goods.add(item);
                localData.add(item);
            }
            cartList.add(Json.obj("goods", goods, "storeId", e.getKey(), "storeName", s(shop, "name"),
                    "fullFreeLess", less, "fullFreeShipping", free ? "1" : "0", "marketType", 0,
                    "isSelect", shopAll ? 1 : 0, "noSelectGoods", shopAny ? "0" : "1",
                    "marketText", Json.obj("first", threshold <= 0 ? "包邮" : "满" + Catalog.money(threshold) + "元包邮",
                            "second", free ? "" : "还差" + less + "元"),
                    "marketMsg", marketMsg));
        }
        for (JsonObject c : invalid) {
            JsonObject g = Catalog.goods(state, s(c, "goodsId"));
            JsonObject shop = g == null ? null : Catalog.shop(state, s(g, "shopId"));
            localData.add(cartItem(state, c, shop, false, "0.00", "", false, false));
        }
        JsonObject ad = Catalog.firstBanner(state, "cart");
        JsonObject data = new JsonObject();
        data.add("info", Json.obj("goodsAmount", Catalog.money(allAmount), "goodsNumber", allPieces,
                "itemNumber", mine.size(), "orderAmount", Catalog.money(allAmount), "shippingFee", "0.00"));
        data.add("cartList", cartList);
        data.add("selectInfo", Json.obj("allSaveMoney", Catalog.money(selSaved), "goodsAmount", Catalog.money(selAmount),
                "goodsNumber", selPieces, "isSelectAll", allSelected ? 1 : 0, "itemNumber", selItems,
                "orderAmount", Catalog.money(selAmount + selShipping), "shippingFee", Catalog.money(selShipping)));
        data.add("adInfo", ad == null ? JsonNull.INSTANCE : Json.obj("adCode", s(ad, "img"), "adId", s(ad, "id"),
                "adLink", s(ad, "link"), "adType", "1", "canSaveEndDesc", "", "canSaveFirstDesc", s(ad, "title"),
                "canSaveLinkDesc", "", "canSaveMoney", "", "code", "cart", "mediaType", "0"));
        data.addProperty("isOpenImg", "0");
        data.addProperty("isOpenTips", "0");
        data.add("localData", localData);
        return data;
    }

    /** CartGoodsItem. */
    static JsonObject cartItem(State state, JsonObject c, JsonObject shop, boolean free, String less,
                               String marketMsg, boolean shopAll, boolean shopAny) {
        JsonObject g = Catalog.goods(state, s(c, "goodsId"));
        JsonObject sku = g == null ? null : Catalog.sku(g, s(c, "skuId"));
        JsonObject cat = g == null ? null : Catalog.category(state, s(g, "catId"));
        boolean ok = buyable(g, c);
        String price = sku != null ? s(sku, "price") : s(g, "shopPrice");
        int num = i(c, "num");
        int quota = quota(state, g);
        boolean overQuota = ok && quota > 0 && num > quota;
        String flagMsg = g == null || !Catalog.onSale(g) ? "商品已下架" : sku == null ? "规格已失效" : !ok ? "库存不足"
                : overQuota ? "每人限购" + quota + "件" : "";
        JsonObject item = Json.obj("storeId", s(g, "shopId"), "storeName", s(shop, "name"),
                "fullFreeShipping", free ? "1" : "0", "fullFreeLess", less, "noSelectGoods", shopAny ? "0" : "1",
                "marketMsg", marketMsg, "marketType", 0, "isSelectAll", shopAll ? 1 : 0,
                "recId", s(c, "recId"), "catId", s(g, "catId"), "cateParentId", s(cat, "parentId"),
                "goodsId", s(c, "goodsId"), "goodsNumber", (long) num, "goodsAttrId", s(c, "skuId"),
                "isSelect", ok && !overQuota ? i(c, "selected") : 0, "goodsName", s(g, "name"), "goodsSn", s(g, "sn"),
                "marketPrice", s(g, "marketPrice"), "shopPrice", price, "isOnSale", g != null && Catalog.onSale(g) ? 1 : 0,
                "goodsWeight", s(g, "weight"), "goodsStock", (long) (sku == null ? 0 : i(sku, "stock")), "isReal", 1,
                "brandId", "", "normalSend", 0, "normalMoney", "0.00",
                "goodsThumb", s(g, "img"), "goodsImg", s(g, "img"), "originalImg", s(g, "img"), "isDelete", g == null ? 1 : 0,
                "brandName", s(g, "brand"), "supplierId", s(g, "shopId"),
                "goodsHasOtherSpec", g != null && g.getAsJsonArray("skus").size() > 1 ? "1" : "0",
                "goodsLastPrice", price, "skuRetailPrice", s(g, "marketPrice"), "wholeSalePrice", price,
                "isGroupBuy", 0, "groupSalePrice", "", "groupGoodsInfo", JsonNull.INSTANCE,
                "goodsAttrNote", g == null ? "" : Catalog.skuNote(g, sku), "goodsAttrPrice", price, "goodsPrice", price,
                "goodsSubtotal", Catalog.money(Catalog.d(sku, "price") * num), "restriction", 0,
                "flag", ok && !overQuota ? 0 : 1, "msg", flagMsg, "flagType", ok ? "" : "1", "isQuota", quota > 0 ? 1 : 0,
                "quotaNum", (long) quota,
                "goodsFlag", "", "attrValueId", sku == null ? "" : Catalog.skuValueIds(sku), "goodsType", 0,
                "tag", tagOf(g), "overTime", "", "marketTag", "", "marketTip", "",
                "goodsTotalNumber", sku == null ? 0 : i(sku, "stock"));
        return item;
    }

    private static String tagOf(JsonObject g) {
        if (g == null) {
            return "";
        }
        JsonArray tags = g.getAsJsonArray("tags");
        JsonElement first = tags == null || tags.size() == 0 ? null : tags.get(0);
        return first == null ? "" : first.getAsString();
    }
}
