/*
 * Static wrappers, one per tracked user action. Each puts its arguments into a new HashMap under
 * fixed snake_case keys and calls track with a fixed event name, or passes null when the event has
 * no data. track forwards to the StatisticsManager singleton, which sends nothing when the network
 * check fails. No wrapper reports success or failure to its caller.
 */
package com.melrifen.app.search.track;

import java.util.HashMap;

public class StatEvents {

    /**
     * app首次初始化
     */
    public static void trackAppFirstInit(String name, String osVersion, String models, String resolution) {
        // Argument values are stored as given, including null, since HashMap accepts null values;
        // the raw HashMap type also lets any value type through.
        HashMap map = new HashMap<>();
        map.put("name", name);
        map.put("os_version", osVersion);
        map.put("models", models);
        map.put("resolution", resolution);
        // The app_firstInit event carries all four device fields in one map.
        track("app_firstInit", map);
    }

    /**
     * 底部提示
     */
    public static void trackBottomWin(String titleMsg) {
        HashMap map = new HashMap<>();
        map.put("title_msg", titleMsg);
        track("index_bottomWin", map);
    }

    /**
     * 底部疑问咨询
     */
    public static void trackAskServices() {
        // Events without parameters pass null rather than an empty map. StatisticsSender leaves
        // clickData out of the request in both cases.
        track("askServices", null);
    }

    /**
     * 首页分类搜索框点击
     */
    public static void trackCategorySearchBox() {
        track("categorySearchBox", null);
    }

    /**
     * 每日秒杀
     */
    public static void trackDaySeckill() {
        track("daySeckill", null);
    }

    /**
     * 首页锦鲤信息
     */
    public static void trackHomeMessage() {
        track("homeMessage", null);
    }

    /**
     * 首页分享图标点击
     */
    public static void trackHomeShare() {
        track("homeShare", null);
    }

    /**
     * 首页浮层图片点击
     */
    public static void trackFloorBigImage(String url) {
        HashMap map = new HashMap<>();
        map.put("url", url);
        track("floorBigImage", map);
    }

    /**
     * 首页楼层点击banner
     */
    public static void trackIndexFloor(String goodsName, String goodsId, String url) {
        // Three keys: goods_name and goods_id are the pair shared by the other goods events, with
        // url added here.
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        map.put("url", url);
        track("index_floor", map);
    }

    /**
     * 推荐商品分享
     */
    public static void trackRecGoodsShare(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("myStore_recGoodsShare", map);
    }

    /**
     * 首页分类标签点击
     */
    public static void trackHomeCategoryTag(String itemId) {
        HashMap map = new HashMap<>();
        map.put("item_id", itemId);
        track("homeCategoryTag", map);
    }

    /**
     * 点击父级分类
     */
    public static void trackClickParentCategory(String catId) {
        HashMap map = new HashMap<>();
        map.put("cat_id", catId);
        track("clickParentCategory", map);
    }

    /**
     * 立即购买
     */
    public static void trackBuyNow(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("buyNow", map);
    }

    /**
     * 搜索列表
     */
    public static void trackSearchGoods(String keyword) {
        HashMap map = new HashMap<>();
        map.put("keyword", keyword);
        track("searchGoods", map);
    }

    /**
     * 首页搜索
     */
    public static void trackHomeHeadSearch(String value) {
        // The argument is stored under keyword, the same key trackSearchGoods uses, so the two
        // events differ only by event name.
        HashMap map = new HashMap<>();
        map.put("keyword", value);
        track("homeHeadSearch", map);
    }

    /**
     * 我的店铺邀请漂亮的团长
     */
    public static void trackMyTeamLeader(String teamName) {
        HashMap map = new HashMap<>();
        map.put("team_name", teamName);
        track("myStore_myTeamLeader", map);
    }

    /**
     * 我的店铺团队编辑
     */
    public static void trackMyTeamEdit(String teamName) {
        HashMap map = new HashMap<>();
        map.put("team_name", teamName);
        track("myStore_myTeamEdit", map);
    }

    /**
     * 我的店铺团长群码点击
     */
    public static void trackMyTeamList(String teamName) {
        // The team name goes under the key name, not team_name as in trackMyTeamLeader and
        // trackMyTeamEdit, so a receiver that looks up team_name finds nothing for this event.
        HashMap map = new HashMap<>();
        map.put("name", teamName);
        track("myStore_myTeamList", map);
    }

    /**
     * 我的店铺团长群码点击头像
     */
    public static void trackMyTeamListWx(String nickName) {
        HashMap map = new HashMap<>();
        map.put("name", nickName);
        track("myStore_myTeamListWx", map);
    }

    /**
     * 去添加微信
     */
    public static void trackMyTeamListWxCopy(String name, String wechat) {
        // Differs from trackMyShopListWxCopy only in the event name; both send name and wechat.
        HashMap map = new HashMap<>();
        map.put("name", name);
        map.put("wechat", wechat);
        track("myStore_myTeamListWxCopy", map);
    }

    /**
     * 去添加微信
     */
    public static void trackMyShopListWxCopy(String name, String wechat) {
        HashMap map = new HashMap<>();
        map.put("name", name);
        map.put("wechat", wechat);
        track("myStore_myShopListWxCopy", map);
    }

    /**
     * 我的团队-记录
     */
    public static void trackMyTeamLog(String teamName) {
        HashMap map = new HashMap<>();
        map.put("team_name", teamName);
        track("myStore_myTeamLog", map);
    }

    /**
     * 我的店铺邀请漂亮的团长
     */
    public static void trackMyShopLeader(String teamName) {
        // Same payload shape as trackMyTeamLeader, under a different event name.
        HashMap map = new HashMap<>();
        map.put("team_name", teamName);
        track("myStore_myShopLeader", map);
    }

    /**
     * 店铺 店铺群码点击
     */
    public static void trackMyShopListWx(String myWx) {
        // The argument, named myWx here, is sent under the key name.
        HashMap map = new HashMap<>();
        map.put("name", myWx);
        track("myStore_myShopListWx", map);
    }

    /**
     * 熟人专属
     */
    public static void trackLoginArea() {
        // This event and the three login_* events after it carry no data.
        track("login_area", null);
    }

    /**
     * 分区推荐
     */
    public static void trackLoginSubArea() {
        track("login_subArea", null);
    }

    /**
     * 分区专享
     */
    public static void trackLoginSubInvite() {
        track("login_subInvite", null);
    }

    /**
     * 大家都在买
     */
    public static void trackLoginRecommend() {
        track("login_recommend", null);
    }

    /**
     * 购物车-结算
     */
    public static void trackShoppingCartSettlement() {
        track("shoppingCart_settlement", null);
    }

    /**
     * 购物车-加价购
     */
    public static void trackAddOnItems(String storeId) {
        // The store id is sent under store_id, in an event named with the shoppingCart_ prefix.
        HashMap map = new HashMap<>();
        map.put("store_id", storeId);
        track("shoppingCart_addOnItems", map);
    }

    /**
     * 订单列表-再次购买
     */
    public static void trackOrderListBuyAgain(String orderId) {
        HashMap map = new HashMap<>();
        map.put("order_id", orderId);
        track("orderList_buyAgain", map);
    }

    /**
     * 订单详情-再次购买
     */
    public static void trackOrderDetailBuyAgain(String orderId) {
        // Uses the same order_id key as trackOrderListBuyAgain; only the event name tells the list
        // and detail screens apart.
        HashMap map = new HashMap<>();
        map.put("order_id", orderId);
        track("orderDetail_buyAgain", map);
    }

    /**
     * 购物车推荐商品点击
     */
    public static void trackCartRecommend(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("cart_recommend", map);
    }

    /**
     * 购物车相似商品点击
     */
    public static void trackCartSimilar(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("cart_similar", map);
    }

    /**
     * 商品详情点击购物车
     */
    public static void trackGoodsCart(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("goods_cart", map);
    }

    /**
     * 商品详情分享
     */
    public static void trackGoodsShare(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("goods_share", map);
    }

    /**
     * 搜索无结果点击热销商品
     */
    public static void trackFailHotGoods(String goodsName, String goodsId) {
        HashMap map = new HashMap<>();
        map.put("goods_name", goodsName);
        map.put("goods_id", goodsId);
        track("goods_failHotGoods", map);
    }

    /**
     * 购物车顶部广告点击
     */
    public static void trackCartTopAd(String url) {
        HashMap map = new HashMap<>();
        map.put("url", url);
        track("cart_topAd", map);
    }

    /**
     * Single exit point for every wrapper. It checks neither type nor map, and any exception
     * raised while sending is caught and printed inside trackEventWithData instead of reaching
     * callers.
     */
    public static void track(String type, HashMap<String, ?> map) {
        StatisticsManager.getInstance().trackEventWithData(type, map);
    }
}
