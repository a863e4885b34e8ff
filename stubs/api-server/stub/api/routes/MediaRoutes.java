/*
 * Stand-in for the app's API server (not the real service): the "media" module. get_tb_authorize
 * gives the page where a user authorises the shop's Taobao account (TaobaoAuthManager); the page
 * is one of the mobile site, as no Taobao host can be had here. search_goods searches a partner
 * platform (SearchRoutes); get_media_link_url makes a JD link the user's promotion link.
 * The rebate goods of JD and Taobao, the rebate home, the user's rebate orders and settlements:
 * Rebates.
 */
package stub.api.routes;

import com.google.gson.JsonObject;

import stub.api.ApiError;
import stub.api.Call;
import stub.api.Json;

import static stub.api.routes.Catalog.s;

public final class MediaRoutes {
    private MediaRoutes() {
    }

    /** The Taobao authorisation page of the kind of authorisation type names (TBAuthorizeResult). */
    public static JsonObject get_tb_authorize(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String type = call.need("type", "授权类型不能为空");
        if (!type.matches("\\d+")) {
            throw ApiError.of("授权类型不正确");
        }
        return Call.reply("data", Json.obj("url", "https://m.mall.example/media/tb_authorize?userId=" + s(user, "id")
                + "&type=" + type));
    }

    /** The goods search of a partner platform (SearchResult); see SearchRoutes.mediaSearch. */
    public static JsonObject search_goods(Call call) throws ApiError {
        return SearchRoutes.mediaSearch(call);
    }

    /**
     * A JD goods link as the signed-in user's promotion link (JdUrlResult, JdPromotionHandler); as no
     * JD host can be had here, the link is a page of the mobile site. A link of another site is an error.
     */
    public static JsonObject get_media_link_url(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String url = call.need("url", "链接不能为空");
        String host;
        try {
            host = new java.net.URI(url.trim()).getHost();
        } catch (java.net.URISyntaxException e) {
            host = null;
        }
        if (host == null || !host.matches("(.+\\.)?jd\\.[a-z.]+")) {
            throw ApiError.of("链接解析失败，请确认是京东商品链接");
        }
        return Call.reply("data", Json.obj("clickUrl", "https://m.mall.example/media/jd_jump?userId=" + s(user, "id")
                + "&url=" + java.net.URLEncoder.encode(url.trim(), java.nio.charset.StandardCharsets.UTF_8)));
    }

    // ---- rebate goods of JD and Taobao (Rebates) ----

    /** The rebate home: hot area, goods sections, entrances, ads (RebateGatherResult). */
    public static JsonObject index(Call call) {
        return Call.reply("data", Rebates.gather(call.state));
    }

    /** A rebate goods (RebateGoodsDetailResult): goodsId of platformType (1 JD, 2 Taobao). */
    public static JsonObject media_goods_detail(Call call) throws ApiError {
        JsonObject m = Rebates.needGoods(call.state, call.need("goodsId", "请选择商品"), platform(call, "platformType"));
        return Call.reply("data", Rebates.detail(call.state, m, call.user()));
    }

    /** Rebate goods of the same platform, "猜你喜欢" (RebateLikeGoodsResult). */
    public static JsonObject guess_like_lists(Call call) throws ApiError {
        int platform = platform(call, "platformType");
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject m : Rebates.listed(call.state, null, platform, call.str("goodsId"))) {
            list.add(Rebates.item(m));
        }
        return Call.reply("data", list);
    }

    /** What the signed-in user earns buying or sharing the goods (RebateGoodsUserRelatedResult). */
    public static JsonObject get_goods_info_login(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject m = Rebates.needGoods(call.state, call.need("goodsId", "请选择商品"), platform(call, "mediaPlatform"));
        return Call.reply("data", Rebates.userRelated(m, user));
    }

    /** The JD page of the goods through the user's promotion id (RebateGoodsPromotionUrlResult). */
    public static JsonObject get_promotion_url(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject m = Rebates.needGoods(call.state, call.need("goodsId", "请选择商品"), 1);
        if (!Rebates.valid(m)) {
            throw ApiError.of("商品已失效");
        }
        return Call.reply("data", Json.obj("promotionUrl", Rebates.promotionUrl(m, user)));
    }

    /** The Taobao page of the goods (with its coupon) through the user's promotion id (RebateGoodsPromotionUrlResult). */
    public static JsonObject get_media_goods_url(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject m = Rebates.needGoods(call.state, call.need("goodsId", "请选择商品"), 2);
        if (!Rebates.valid(m)) {
            throw ApiError.of("商品已失效");
        }
        String coupon = call.str("couponUrl");
        return Call.reply("data", Json.obj("promotionUrl", Rebates.promotionUrl(m, user)
                + (coupon == null || coupon.isEmpty() ? "" : "&coupon=1")));
    }

    /** The promotion page of a JD goods, and whether it pays a rebate (RebateUrlResult). */
    public static JsonObject get_jd_url(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        JsonObject m = Rebates.goods(call.state, call.need("goodsId", "请选择商品"), 1);
        boolean exist = Rebates.valid(m);
        return Call.reply("data", Json.obj("url", exist ? Rebates.promotionUrl(m, user) : "", "exist", exist ? "1" : "0"));
    }

    /** The user's rebate income and the tabs of the order list (RebateIndexResult). */
    public static JsonObject order_index(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Rebates.index(call.state, s(user, "id")));
    }

    /** One page of the user's rebate orders of a status, sorted by filter (RebateOrderListResult). */
    public static JsonObject order_lists(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        String status = call.str("status");
        if (status != null && !status.isEmpty() && !status.matches("[0-4]")) {
            throw ApiError.of("订单状态不正确");
        }
        return Call.reply("data", Rebates.orders(call.state, s(user, "id"), status, call.str("filter"),
                Math.max(1, call.num("page", 1))));
    }

    /** The income waiting for settlement (SettlementRecordIndexResult). */
    public static JsonObject settlement_index(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Rebates.settlementIndex(call.state, s(user, "id")));
    }

    /** The user's settlements (SettlementRecordListResult). */
    public static JsonObject settlement_lists(Call call) throws ApiError {
        JsonObject user = call.requireUser();
        return Call.reply("data", Rebates.settlements(call.state, s(user, "id")));
    }

    static int platform(Call call, String key) throws ApiError {
        String p = call.str(key);
        if (!"1".equals(p) && !"2".equals(p)) {
            throw ApiError.of("平台类型不正确");
        }
        return Integer.parseInt(p);
    }
}
