/*
 * Stand-in for the app's API server (not the real service): the "goods" module. The SKU table of
 * one goods (GoodsItemSkuResult), as the cart's spec dialog and the goods pages read it: the
 * attributes with their values, and one GoodsSku per combination (attrValueId "11,21").
 * The goods a user bought or collected (for a material), and the play credential of a video of
 * "videos" (data-content.json: {videoId, title, cover, duration, width, height, status}).
 * The goods page, its shop's goods and stock notices (GoodsPages), the seckill sessions and brand
 * sales (Seckills).
 */
package stub.api.routes;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.i;
import static stub.api.routes.Catalog.s;

public final class GoodsRoutes {
    private GoodsRoutes() {
    }

    /**
     * A goods list (OrderSearchResultData: count and one page of SearchResultItem), paged by
     * page and limit. type "best" is the best sellers (shown under the order lists).
     */
    public static JsonObject list(Call call) throws ApiError {
        java.util.List<JsonObject> goods = Catalog.goodsOnSale(call.state);
        if (!"best".equals(call.str("type"))) {
            throw ApiError.of("参数错误");
        }
        Catalog.sortBySales(goods);
        JsonArray items = new JsonArray();
        for (JsonObject g : goods) {
            JsonObject shop = Catalog.shop(call.state, s(g, "shopId"));
            items.add(Json.obj("catId", s(g, "catId"), "volume", s(g, "sales"), "goodsId", s(g, "id"),
                    "goodsName", s(g, "name"), "couponDiscount", "", "couponMoney", "", "marketPrice", s(g, "marketPrice"),
                    "couponEndTime", "", "couponStartTime", "", "couponTag", "", "platformType", 0, "leftTagImg", "",
                    "jxName", s(g, "brand"), "goodsSales", Catalog.salesText(g), "isOwner", "0", "descUrl", "",
                    "gallery", Json.arr(s(g, "img")), "promoteStartDate", 0L, "isGroupBuy", 0, "goodsImg", s(g, "img"),
                    "goodsUrl", Catalog.goodsLink(s(g, "id")), "rightIcon", "", "url", Catalog.goodsLink(s(g, "id")),
                    "shopImg", s(shop, "logo"), "shareMoney", "", "promotePrice", "", "couponQuota", "", "couponShareUrl", "",
                    "rate", "", "desTagOther", new JsonArray(), "left", "", "shopPrice", s(g, "shopPrice"),
                    "shopTitle", s(shop, "name"), "listsTag", Catalog.tags(g), "promoteEndDate", 0L,
                    "goodsDiscountPrice", s(g, "shopPrice"), "sales", s(g, "sales"), "couponUrl", "", "rebateMoney", "",
                    "goodsNumber", (long) Catalog.stock(g), "isPromote", "0", "shopPriceDesc", "", "isOnSale", "1",
                    "tagOther", new JsonArray(), "goodsThumb", s(g, "img"), "goodsPrice", s(g, "shopPrice"), "right", ""));
        }
        return Call.reply("data", Json.obj("count", items.size(),
                "data", Call.page(items, call.num("page", 1), call.num("limit", 20))));
    }

    public static JsonObject get_goods_item_sku(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        JsonArray attrList = new JsonArray();
        for (JsonElement a : g.getAsJsonArray("attrs")) {
            JsonObject attr = a.getAsJsonObject();
            JsonArray values = new JsonArray();
            for (JsonElement v : attr.getAsJsonArray("values")) {
                values.add(Json.obj("valueId", s(v.getAsJsonObject(), "id"), "valueName", s(v.getAsJsonObject(), "name"),
                        "isEnable", hasStock(g, s(v.getAsJsonObject(), "id"))));
            }
            attrList.add(Json.obj("attrId", s(attr, "id"), "attrName", s(attr, "name"), "values", values));
        }
        JsonArray skus = new JsonArray();
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            int stock = i(sku, "stock");
            String valueIds = Catalog.skuValueIds(sku);
            skus.add(Json.obj("id", s(sku, "id"), "attrValueId", valueIds, "goodsId", s(g, "id"),
                    "skuGoodsImg", s(g, "img"), "skuGoodsImgMin", s(g, "img"), "skuRetailPrice", s(sku, "price"),
                    "skuCommission", 0.0, "skuGoodsNumberDesc", "库存" + stock + "件", "skuGoodsNumber", (long) stock,
                    "attrValueIdSort", valueIds, "skuPriceBack", 0.0));
        }
        int stock = Catalog.stock(g);
        return Call.reply("data", Json.obj("isGroup", "0", "ykCanBuy", "1", "restriction", 0, "orderType", 0,
                "commission", 0.0, "price", s(g, "shopPrice"), "attrList", attrList, "goodsSku", skus,
                "goodsThumb", s(g, "img"), "goodsNumber", (long) stock, "goodsNumberDesc", "库存" + stock + "件"));
    }

    /**
     * The goods a material can show (GoodsListResult, MaterialPublishActivity's goods list): type
     * "1" what the user bought (paid orders, newest first), "2" what the user collected; by 10.
     */
    public static JsonObject get_user_goods_list(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String userId = s(user, "id");
        String type = call.str("type");
        java.util.List<JsonObject> rows;
        String list;
        if ("1".equals(type)) {
            list = "orders";
        } else if ("2".equals(type)) {
            list = "collections";
        } else {
            throw ApiError.of("参数错误");
        }
        rows = Catalog.all(call.state, list);
        rows.sort(java.util.Comparator.comparingLong((JsonObject o) -> i(o, "addTime")).reversed());
        java.util.Set<String> ids = new java.util.LinkedHashSet<>();
        for (JsonObject o : rows) {
            if (!s(o, "userId").equals(userId)) {
                continue;
            }
            if ("orders".equals(list)) {
                if ("1".equals(s(o, "status")) || o.getAsJsonArray("goods") == null) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("goods")) {
                    ids.add(s(e.getAsJsonObject(), "goodsId"));
                }
            } else {
                ids.add(s(o, "goodsId"));
            }
        }
        JsonArray goods = new JsonArray();
        for (String id : ids) {
            JsonObject g = Catalog.goods(call.state, id);
            if (g != null) {
                goods.add(g);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : Call.page(goods, Math.max(1, call.num("page", 1)), 10)) {
            JsonObject g = e.getAsJsonObject();
            JsonArray tags = g.getAsJsonArray("tags");
            out.add(Json.obj("goodsId", s(g, "id"), "goodsName", s(g, "name"), "catId", s(g, "catId"),
                    "marketPrice", s(g, "marketPrice"), "shopPrice", s(g, "shopPrice"), "isNew", "0",
                    "goodsImg", s(g, "img"), "tag", tags == null || tags.size() == 0 ? "" : tags.get(0).getAsString(),
                    "jxName", s(g, "brand"), "leftTagImg", "", "goodsSales", Catalog.salesText(g), "recName", "",
                    "commission", "", "shareNumDesc", "", "shareCommission", "", "sharePredictDesc", "",
                    "listsTag", Catalog.tags(g)));
        }
        return Call.reply("data", out);
    }

    /** What the player needs for a video of "videos" (GoodsDetailVideoResult). */
    public static JsonObject get_video_playauth(Call call) throws ApiError {
        JsonObject v = ArticleRoutes.playableVideo(call.state, call.need("aliyunVideoId", "视频不存在或已删除"));
        // Also the SmallVideoInfo fields (title, duration, status): SuperGroupBuyApi reads this reply so.
        return Call.reply("data", Json.obj("aliyunVideoId", s(v, "videoId"), "cover", s(v, "cover"),
                "playAuth", ArticleRoutes.playAuth(v), "videoId", s(v, "videoId"),
                "title", s(v, "title"), "duration", s(v, "duration"), "status", s(v, "status")));
    }

    /**
     * The detail of a gift goods, the shop-opening pack of the maker shop (CloudGoodsDetailResult),
     * at the goods' own price: its SKUs are what the spec panel, the cart and the order charge.
     */
    public static JsonObject gift_detail(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        JsonObject gift = call.state.find("giftGoods", "goodsId", s(g, "id"));
        if (gift == null) {
            throw ApiError.of("礼包不存在或已下架");
        }
        JsonObject sku = get_goods_item_sku(call).getAsJsonObject("data");
        JsonObject user = call.user();
        JsonObject parent = user == null ? null : call.state.find("users", "id", s(user, "parentId"));
        JsonObject shopRank = call.state.find("joinRanks", "rankId", "4");
        JsonArray benefits = new JsonArray();
        if (shopRank != null) {
            int n = 1;
            for (JsonElement e : shopRank.getAsJsonArray("describeList")) {
                benefits.add(Json.obj("icon", "http://statics.mall.example/images/join/benefit_" + n++ + ".png", "desc", e.getAsString()));
            }
        }
        double commission = Catalog.d(g, "shopPrice") * 0.1;
        JsonObject data = new JsonObject();
        data.addProperty("isDelete", "0");
        data.addProperty("isExpire", "0");
        data.addProperty("isOnSale", Catalog.onSale(g) ? "1" : "0");
        data.addProperty("goodsDesc", s(gift, "reason"));
        data.addProperty("goodsId", s(g, "id"));
        data.addProperty("goodsName", s(g, "name"));
        data.addProperty("goodsNumber", (long) Catalog.stock(g));
        data.addProperty("goodsThumb", s(g, "img"));
        data.addProperty("goodsTitle", s(gift, "title"));
        data.addProperty("shopPriceDesc", "礼包价");
        data.addProperty("marketPrice", s(g, "marketPrice"));
        data.addProperty("shopPrice", s(g, "shopPrice"));
        data.addProperty("remarks", s(gift, "remarks"));
        data.addProperty("rightBtn", "分享赚¥" + Catalog.money(commission));
        data.addProperty("leftBtn", "立即购买");
        data.addProperty("notice", "礼包商品支付成功后即开通云店");
        data.addProperty("appView", "https://m.shop.example/goods/gift_view?goodsId=" + s(g, "id"));
        data.addProperty("recommendationReason", s(gift, "reason"));
        data.add("gallery", Json.arr(Json.obj("imgUrl", s(g, "img"), "thumbUrl", s(g, "img"), "imgOriginal", s(g, "img"),
                "imgDesc", s(g, "name"))));
        data.add("attrList", sku.get("attrList"));
        data.add("oldAttrList", Json.obj("pro", gift.has("spec") ? gift.get("spec") : new JsonArray()));
        data.add("parentInfo", parent == null ? JsonNull.INSTANCE : Json.obj("userRank", s(parent, "userRank"),
                "nickname", UserRoutes.displayName(parent), "headPic", s(parent, "headPic"), "wechat", s(parent, "wechat"),
                "mobilePhone", s(parent, "phone"), "rankImgName", s(parent, "rankName"),
                "rankImg", TeamRoutes.rankImg(s(parent, "userRank")), "rankImgTwo", "", "remarks", "我的专属店主"));
        data.add("equity", Json.obj("title", shopRank == null ? "" : "开通" + s(shopRank, "rankName") + "享权益", "content", benefits));
        data.add("goodsSku", sku.get("goodsSku"));
        data.add("goodsVideo", JsonNull.INSTANCE);
        return Call.reply("data", data);
    }

    /** Who bought gift goods lately, as the detail's scrolling bar shows them (CloudGoodsDetailDanmuResult). */
    public static JsonObject get_gift_danmu(Call call) throws ApiError {
        String goodsId = call.need("goodsId", "请选择商品");
        JsonArray list = new JsonArray();
        for (JsonObject d : Catalog.all(call.state, "giftDanmu")) {
            JsonObject u = call.state.find("users", "id", s(d, "userId"));
            if (u != null && (s(d, "goodsId").equals(goodsId) || i(d, "goodsId") == 0)) {
                String name = UserRoutes.displayName(u);
                list.add(Json.obj("avatar", s(u, "headPic"), "title", name.charAt(0) + "**" + s(d, "text")));
            }
        }
        return Call.reply("data", list);
    }

    // ---- the goods page and the time-limited sales (GoodsPages, Seckills) ----

    /** The goods page (GoodsDetailResultData); the signed-in user's view goes to the footprints. */
    public static JsonObject detail(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        JsonObject user = call.user();
        if (user != null) {
            GoodsPages.footprint(call.state, user, s(g, "id"));
        }
        return Call.reply("data", GoodsPages.detail(call.state, g, user));
    }

    /** The shop's other goods under the goods page (GoodsDetailShopRecommendGoodsResult). */
    public static JsonObject store_recommend(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        return Call.reply("data", GoodsPages.shopRecommend(call.state, g));
    }

    /** An SMS when the goods is back in stock (type 1) or on sale again (type 2) (GoodsSmsRemindSubmitResult). */
    public static JsonObject sms_remind(Call call) throws ApiError {
        JsonObject g = Catalog.needGoods(call.state, call.need("goodsId", "请选择商品"));
        String msg = GoodsPages.remind(call.state, call.user(), g, call.str("type"), call.str("mobile"));
        JsonObject reply = Call.reply("data", Json.obj("res", "1"));
        reply.addProperty("msg", msg);
        return reply;
    }

    /** The seckill sessions (SeckillTimeResult). */
    public static JsonObject seckill_cat(Call call) {
        return Call.reply("data", Seckills.times(call.state));
    }

    /** One page of the goods of a seckill session (GroupBuyResultData), by limit. */
    public static JsonObject seckill_lists(Call call) throws ApiError {
        String sId = call.need("sId", "请选择秒杀场次");
        if (call.state.find("seckillSessions", "sId", sId) == null) {
            throw ApiError.of("秒杀场次不存在");
        }
        return Call.reply("data", Seckills.sessionGoods(call.state, sId, Math.max(1, call.num("page", 1)),
                Math.max(1, call.num("limit", 20)), call.user()));
    }

    /** The brand sales on and coming (BrandSeckillResult), 20 a page. */
    public static JsonObject brand_seckill_lists(Call call) {
        return Call.reply("data", Json.obj("list", Call.page(Seckills.brands(call.state), Math.max(1, call.num("page", 1)), 20),
                "share", Seckills.share(call.state, "brandSeckillShare")));
    }

    /** A brand sale and one page of its goods (SeckillBrandGoodsResult), 20 a page. */
    public static JsonObject brand_seckill_goods_lists(Call call) throws ApiError {
        JsonObject b = call.state.find("brandSeckills", "sId", call.need("sId", "请选择品牌特卖"));
        if (b == null) {
            throw ApiError.of("品牌特卖不存在");
        }
        if (Seckills.brandStatus(b) == 2) {
            throw ApiError.of("品牌特卖已结束");
        }
        return Call.reply("data", Json.obj("info", Seckills.brandInfo(b), "lists",
                Call.page(Seckills.brandGoods(call.state, b, call.user()), Math.max(1, call.num("page", 1)), 20)));
    }

    /** Who bought seckill goods lately, for the goods page of a goods on sale (SecKillGoodsDetailDanmuResult). */
    public static JsonObject goods_barrage(Call call) {
        return Call.reply("data", Json.obj("lists", Seckills.barrage(call.state)));
    }

    /** Some SKU with this attribute value is in stock. */
    static boolean hasStock(JsonObject g, String valueId) {
        for (JsonElement e : g.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            if (i(sku, "stock") > 0) {
                for (JsonElement v : sku.getAsJsonArray("values")) {
                    if (v.getAsString().equals(valueId)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The shop's goods search (SearchResult); see SearchRoutes.goodsSearch. */
    public static JsonObject search(Call call) throws ApiError {
        return SearchRoutes.goodsSearch(call);
    }

    /** Suggestions while a search is typed (SearchHotThesaurusResult). */
    public static JsonObject get_hot_thesaurus(Call call) {
        return SearchRoutes.thesaurus(call);
    }
}
