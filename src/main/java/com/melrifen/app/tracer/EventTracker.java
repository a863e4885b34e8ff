/*
 * Reports user actions to two analytics backends: the app's StatisticsManager and Umeng's
 * MobclickAgent. Most trackers build a string-to-string map from a model object or from their
 * arguments and pass it to trackEvent, which sends the same event id and map to both backends.
 * Trackers that take no arguments go through trackSimpleEvent instead. A few trackers call only
 * one backend, send each backend a different payload, or delegate to StatEvents and
 * AnalyticsEvents. The class holds no state of its own; it reads the user name and rank from the
 * UserSession and PersonalInfoHolder singletons, and its methods can be called in any order.
 */
package com.melrifen.app.tracer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AnalyticsEvents;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.bean.BranchData;
import com.melrifen.app.model.category.CategoryGoodsListData;
import com.melrifen.app.model.category.CategoryIndex;
import com.melrifen.app.model.category.CategorySubItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.groupbuy.SeckillTime;
import com.melrifen.app.model.home.CateData;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.home.HomeTopImgInfo;
import com.melrifen.app.model.home.HotAreaPoint;
import com.melrifen.app.model.home.IndexTopic;
import com.melrifen.app.model.home.MultiGraph;
import com.melrifen.app.model.my_collect.MyCollectItem;
import com.melrifen.app.model.my_store.MyStoreTeamUpgrade;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.rebate.RebateGoodsShareGoodsInfo;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.rebate.RebateIcon;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.userhome.CollectGoodsItem;
import com.melrifen.app.search.track.StatEvents;
import com.melrifen.app.search.track.StatisticsManager;
import com.melrifen.app.user.PersonalInfoHolder;
import com.melrifen.app.user.UserSession;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 自添加数据统计
 */
public abstract class EventTracker {

    /**
     * Trackers with no arguments, like this one, pass a fixed id to trackSimpleEvent, so both
     * backends record the bare event with no attributes.
     */
    public static void trackOrderIncomeGoods() {
        trackSimpleEvent("orderIncomeGoods");
    }

    public static void trackOrderConfirmAddress() {//确认收货地址
        trackSimpleEvent("order_confirm_address");
    }

    public static void trackOrderDelete() {
        trackSimpleEvent("order_delete");
    }

    public static void trackPayBack() {//返回按钮
        trackSimpleEvent("pay_back");
    }

    public static void trackPayCancel() {//取消支付
        trackSimpleEvent("pay_cancel");
    }

    public static void trackPayContinue() {//继续支付
        trackSimpleEvent("pay_continue");
    }

    public static void trackPaySuccessIndex() {//回到首页
        trackSimpleEvent("pay_successIndex");
    }

    public static void trackPaySuccessView() {//支付成功页，查看订单
        trackSimpleEvent("pay_successView");
    }

    public static void trackRegLoginNew() {//注册页用新账号登录
        trackSimpleEvent("regLoginNew");
    }

    public static void trackRegLoginNewAgain() {//注册页-(用新账号登录)alert 用新账号登录
        trackSimpleEvent("regLoginNewAgain");
    }

    public static void trackRegLoginNewBack() {//注册页-(用新账号登录)alert 我再想想
        trackSimpleEvent("regLoginNewBack");
    }

    public static void trackRegister() {//注册返回按钮
        trackSimpleEvent("register");
    }

    public static void trackRegisterLogin() {
        trackSimpleEvent("register_login");
    }

    public static void trackRegisterRegBtn() {
        trackSimpleEvent("register_regBtn");
    }

    /**
     * Unlike the trackSimpleEvent path, the two backends get different payloads here:
     * StatisticsManager gets only the id, while Umeng also gets a userName attribute read from
     * UserSession at call time.
     */
    public static void trackUserCenterCoupon() {//个人中心优惠券
        StatisticsManager.getInstance().trackEvent("userCenter_coupon");
        HashMap<String, String> report = new HashMap<>();
        report.put("userName", UserSession.getInstance().getUserName());
        MobclickAgent.onEvent(AppGlobal.getApplication(), "userCenter_coupon", report);
    }

    public static void trackUserCenterMyAddress() {//个人中心我的地址
        trackSimpleEvent("userCenter_myAddress");
    }

    public static void trackUserCenterMyCollection() {//个人中心我的收藏
        trackSimpleEvent("userCenter_myCollection");
    }

    public static void trackUserCenterMyFootPrint() {//个人中心我的足迹
        trackSimpleEvent("userCenter_myFootPrint");
    }

    public static void trackUserCenterMyWallet() {//个人中心我的钱包
        trackSimpleEvent("userCenter_myWallet");
    }

    public static void trackUserCenterSetting() {//个人设置
        trackSimpleEvent("userCenter_setting");
    }

    public static void trackUserCenterAd() {
        trackSimpleEvent("user_centerAd");
    }

    public static void trackUserHelp() {//个人中心帮助点击
        trackSimpleEvent("user_help");
    }

    public static void trackUserTopAd() {//个人中心顶部广告点击
        trackSimpleEvent("user_topAd");
    }

    /**
     * Shared sink for attribute events. TextUtils.isEmpty is true for both null and "", so a
     * missing id drops the event silently on both backends. StatisticsManager is called before
     * Umeng, and both receive the same map object. The map itself is not checked, so callers must
     * pass one; every caller here passes a freshly built map.
     */
    public static void trackEvent(@NonNull String eventId, @NonNull Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        StatisticsManager.getInstance().trackEventWithData(eventId,params);
        MobclickAgent.onEvent(AppGlobal.getApplication(), eventId, params);
    }

    /**
     * A null detail object means no data is loaded yet, and the click is then not reported.
     * Otherwise the goods name, then the id, go to both StatEvents.trackGoodsCart and
     * AnalyticsEvents.trackGoodsCart, which handle their own backends.
     */
    public static void trackGoodsDetailCollect(@Nullable GoodsDetailData data) {// 商品详情-加入购物车
        if (data == null) {
            return;
        }
        StatEvents.trackGoodsCart(data.getGoodsName(), data.getGoodsId());
        AnalyticsEvents.trackGoodsCart(data.getGoodsName(), data.getGoodsId());
    }

    /**
     * Same null guard and name-then-id order as the collect tracker, but it forwards to the
     * fail-hot-goods helpers in StatEvents and AnalyticsEvents.
     */
    public static void trackGoodsDetailCancelCollect(@Nullable GoodsDetailData data) {// 商品详情-取消收藏
        if (data == null) {
            return;
        }
        StatEvents.trackFailHotGoods(data.getGoodsName(), data.getGoodsId());
        AnalyticsEvents.trackGoodsFailHotGoods(data.getGoodsName(), data.getGoodsId());
    }

    /**
     * Builds the goods_id/goods_name pair that most goods trackers below send. Values come
     * straight from the detail object, so a null name or id is stored as a null map value.
     */
    public static void trackGoodsMoreAssess(@Nullable GoodsDetailData data) {// 点击更多评论按钮
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("goods_more_assess", params);
    }

    /**
     * Forwards to the share helpers with the goods name first and the id second, matching the
     * argument order of the other StatEvents and AnalyticsEvents calls.
     */
    public static void trackGoodsDetailAction(@Nullable GoodsDetailData data) {
        if (data == null) {
            return;
        }
        StatEvents.trackGoodsShare(data.getGoodsName(), data.getGoodsId());
        AnalyticsEvents.trackGoodsShare(data.getGoodsName(), data.getGoodsId());
    }

    /**
     * The share way is not checked, so a null argument still sends the event, with a null name
     * value.
     */
    public static void trackGoodsShareWay(String shareWay) {// 商品分享方式
        HashMap<String, String> params = new HashMap<>();
        params.put("name", shareWay);
        trackEvent("goods_shareWay", params);
    }

    public static void trackMaskShare(@Nullable GoodsDetailData data) {// 详情页蒙层弹框-分享赚
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("mask_share", params);
    }

    public static void trackMaskPay(@Nullable GoodsDetailData data) {// 详情页蒙层弹框-立即购买
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("mask_pay", params);
    }

    /**
     * Only null is rejected. An empty seckill name still sends index_daySeckill with an empty
     * seckillname.
     */
    public static void trackDaySeckill(@Nullable String seckillName) {// 点击查看全部场次
        if (seckillName == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("seckillname", seckillName);
        trackEvent("index_daySeckill", params);
    }

    /**
     * Goes to StatisticsManager only; Umeng never sees appInit.
     */
    public static void trackAppInit() {
        StatisticsManager.getInstance().trackEvent("appInit");
    }

    /**
     * The login way is stored under the key way without any check.
     */
    public static void trackLoginNow(String name) {// 登录页-立即登录按钮
        HashMap<String, String> params = new HashMap<>();
        params.put("way", name);
        trackEvent("login_now", params);
    }

    public static void trackClickHomeBtn() {// 点击首页tab
        trackSimpleEvent("clickHomeBtn");
    }

    /**
     * Delegates the keyword to both helper classes instead of going through trackEvent, so any
     * empty-id handling is left to those helpers.
     */
    public static void trackSearchGoods(String keyword) {// 搜索商品
        StatEvents.trackSearchGoods(keyword);
        AnalyticsEvents.trackSearchGoods(keyword);
    }

    public static void trackAppPush(String id, String title) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("title", title);
        trackEvent("app_push", params);
    }

    /**
     * Same dispatch as trackEvent but with no attribute map. A null or empty id reaches neither
     * backend.
     */
    public static void trackSimpleEvent(@NonNull String eventId) {
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        StatisticsManager.getInstance().trackEvent(eventId);
        MobclickAgent.onEvent(AppGlobal.getApplication(), eventId);
    }

    /**
     * Sends only to StatisticsManager, so Umeng gets no userCenter_myOrder event from here. The
     * map is declared as a raw HashMap, which compiles with an unchecked warning.
     */
    public static void trackMyOrderStatus(String status){
        HashMap params =  new HashMap<>();
        params.put("status",status);
        StatisticsManager.getInstance().trackEventWithData("userCenter_myOrder",params);
    }

    /**
     * Both labels may be null, and each is stored as it comes under windowName and btn_name.
     */
    public static void trackPaybackPageClick(@Nullable String windowName, @Nullable String btnName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("windowName", windowName);
        params.put("btn_name", btnName);
        trackEvent("mask_paybackpage_clickBut", params);
    }

    public static void trackIndexFloatIcon() {//首页浮动按钮
        trackSimpleEvent("index_floatIcon");
    }

    public static void trackLogin() {//登录按钮
        trackSimpleEvent("login");
    }

    public static void trackLoginForgetPassword() {//登录忘记密码
        trackSimpleEvent("login_forgetPassword");
    }

    public static void trackLoginWx() {//登录微信登录
        trackSimpleEvent("login_wx");
    }

    /**
     * Sends the id and name as given, with no media_platform attribute, unlike
     * trackFootPrintGoods, which reports the same kind of click with a platform name.
     */
    public static void trackFootPrintGoodsClick(String goodsId, String goodsName) {//我的浏览足迹商品点击
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("userCenter_myFootPrintGoods_clickbutton", params);
    }

    public static void trackCollectGoodsClick(String goodsId, String goodsName) {//点击收藏商品
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("user_collectGoods_clickbutton", params);
    }

    /**
     * TextUtils.isEmpty skips both a null and an empty id. The name is not checked and may go out
     * as null.
     */
    public static void trackWelfareZeroBuyClick(@Nullable String goodsId, @Nullable String goodsName) {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("user_myWelfareZerobuy", params);
    }

    /**
     * Same id-only guard as the zero-buy tracker. Only the event id differs.
     */
    public static void trackRecommendGoodsClick(@Nullable String goodsId, @Nullable String goodsName) {
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("user_recommendGoods", params);
    }

    /**
     * Needs the cached PersonalInfo. If PersonalInfoHolder has none yet, the copy is not tracked
     * at all instead of being sent with a fallback rank. The rank_name value comes from
     * getRankImgName.
     */
    public static void trackMyStoreCopyDomain() {
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        if (personalInfo == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_rank", personalInfo.getUserRank());
        params.put("rank_name", personalInfo.getRankImgName());
        trackEvent("myStore_copyDomain", params);
    }

    public static void trackMyStoreSetMallName() {//设置
        trackSimpleEvent("myStore_setMallName");
    }

    /**
     * Unlike trackMyStoreCopyDomain, this tracker still fires when no PersonalInfo is cached.
     */
    public static void trackHotArea(String url) {//首页点击热点区域
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        // A missing profile is reported as rank "0". trackMyStore and trackCitgLists use "" for
        // the same case, so the backends see two spellings of an unknown rank.
        params.put("user_rank", (personalInfo != null) ? personalInfo.getUserRank() : "0");
        trackEvent("index_hotArea", params);
    }

    /**
     * Uses buildGoodsParams for the standard goods_id/goods_name map. It is equivalent to the
     * hand-built maps elsewhere.
     */
    public static void trackCjtgShareBuy(String goodsId, String goodsName) {
        trackEvent("Cjtg_viewGoodsDetail_shareBuy", buildGoodsParams(goodsId, goodsName));
    }

    /**
     * The download and share trackers below use the keys comment_id and tab_name. Only the event
     * id changes between them.
     */
    public static void trackMaterialDownload(String commentId, String tabName) {//素材下载
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("tab_name", tabName);
        trackEvent("myMaterailDownload", params);
    }

    public static void trackMaterialShare(String commentId, String tabName) {//素材分享
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("tab_name", tabName);
        trackEvent("myMaterailShare", params);
    }

    public static void trackMaterialGoodShare(String commentId, String tabName) {//素材分享
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", commentId);
        params.put("goods_name", tabName);
        trackEvent("myMaterialGoodshare", params);
    }

    /**
     * Tag and url are passed through without checks under the keys tag and url.
     */
    public static void trackTopAd(String tag, String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tag", tag);
        params.put("url", url);
        trackEvent("topAd", params);
    }

    /**
     * GoodsItemInfo also feeds trackOrderDetailYouLike and trackIndexYouLike. All three send the
     * same two keys and differ only in event id.
     */
    public static void trackMycollectRecommend(@Nullable GoodsItemInfo data) {// 点击收藏商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("mycollect_recommend", params);
    }

    public static void trackOrderDetailYouLike(GoodsItemInfo data) {// 订单详情-猜你喜欢
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("orderdetail_youlike", params);
    }

    /**
     * The seckill name goes under the key seckillname_name, not the seckillname used by
     * trackDaySeckill, so the two events cannot be joined on a single attribute key.
     */
    public static void trackMsGoods(@Nullable String goodsId, @Nullable String goodsName, @Nullable String seckillName) {// 商品-秒杀商品
        if (TextUtils.isEmpty(goodsId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("seckillname_name", seckillName);
        trackEvent("index_msGoods", params);
    }

    /**
     * Only null is rejected, so an empty title still produces a media_goods_tab event.
     */
    public static void trackMediaGoodsTab(String name) {
        if (name == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("title", name);
        trackEvent("media_goods_tab", params);
    }

    public static void trackClickJieSuan() {//我的金额点击结算按钮
        trackSimpleEvent("clickJieSuan");
    }

    /**
     * The platform index is fixed at 0, so media_platform is always the platform_jxsg_text string.
     * This event shares the id user_collectGoods with trackUserCollectGoods, which looks the
     * platform up from the item.
     */
    public static void trackCollectGoods(@Nullable CollectGoodsItem data) {// 用户收藏商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_name", data.getGoodsName());
        params.put("goods_id", data.getGoodsId());
        // getPlatformName(0) reads the string resource on every call, so the value follows the
        // current locale.
        params.put("media_platform", getPlatformName(0));
        trackEvent("user_collectGoods", params);
    }

    public static void trackMaskFreceive(@Nullable GoodsDetailData data) {// 点击查收按钮
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("mask_freceive", params);
    }

    public static void trackMyMaterial() {//点击我的素材
        trackSimpleEvent("Material_myMaterial");
    }

    public static void trackClickCategoryBtn() {//点击类别按钮
        trackSimpleEvent("clickCategoryBtn");
    }

    /**
     * Pairs a comment id with the chosen way. The tab-aware variant with the same purpose is
     * trackMaterialShareWayComment.
     */
    public static void trackMaterialShareWay(String commentId, String way) {//我的素材点击分享方式
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("way", way);
        trackEvent("MaterialShareWay", params);
    }

    public static void trackClickUserHome() {//点击我的
        trackSimpleEvent("clickUserHome");
    }

    public static void trackClickPaste() {
        trackSimpleEvent("clickePaste");
    }

    /**
     * The id JdShare is also sent by trackJdShareShow with a RebateGoodsShowData. Only the
     * argument type differs, so the backends receive both under one event id.
     */
    public static void trackJdShare(RebateGoodsDetailData data) {// 查看商品详情-京东分享金额
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdShare", params);
    }

    public static void trackHomeDialogTip(String btnName) {//首页弹框点击
        HashMap<String, String> params = new HashMap<>();
        params.put("btn_name", btnName);
        trackEvent("homeDialogTip", params);
    }

    /**
     * The page-specific material share trackers (1 to 4) differ only in the Cjtg_ event id. All of
     * them use buildGoodsParams.
     */
    public static void trackMaterialPage4Share(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_materailPage_materail4_share", params);
    }

    public static void trackViewGoodsDetailBuySave(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_viewGoodsDetail_buySave", params);
    }

    public static void trackClickShoppingCart() {
        trackSimpleEvent("clickShoppingCart");
    }

    /**
     * Returns a new mutable map on each call, so callers may add keys without affecting other
     * events. Null arguments are stored as null values.
     */
    private static HashMap<String, String> buildGoodsParams(String goodsId, String goodsName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        return params;
    }

    /**
     * Builds the same goods pair as buildGoodsParams, by hand.
     */
    public static void trackGoodsEvaluateShare(String goodsId, String goodsName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("goodsEvaluateShare", params);
    }

    public static void trackGoodsDetailMaterialRelease() {
        trackSimpleEvent("goodsDetailMaterialRelease");
    }

    public static void trackMediaGuide() {
        trackSimpleEvent("media_guide");
    }

    public static void trackMediaSearch() {
        trackSimpleEvent("media_search");
    }

    /**
     * The search text is sent under keyword, the same key trackSearchGoodsLists uses.
     */
    public static void trackSearchOrder(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("keyword", name);
        trackEvent("search_order", params);
    }

    public static void trackMyMaterialRelease() {
        trackSimpleEvent("myMaterialRelease");
    }

    /**
     * Like trackUserCenterCoupon, the backends get different payloads: StatisticsManager gets the
     * bare id, and Umeng gets userName plus user_rank.
     */
    public static void trackMyStore() {
        StatisticsManager.getInstance().trackEvent("myStore");
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", UserSession.getInstance().getUserName());
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        // A missing profile becomes an empty rank here, not the "0" used by trackHotArea and the
        // seckill trackers.
        params.put("user_rank", personalInfo == null ? "" : personalInfo.getUserRank());
        MobclickAgent.onEvent(AppGlobal.getApplication(), "myStore", params);
    }

    /**
     * The id JdCoupon is shared with trackJdCouponShow, the same way JdShare is shared.
     */
    public static void trackJdCoupon(RebateGoodsDetailData data) {// 查看商品详情-京东领取优惠券
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdCoupon", params);
    }

    /**
     * Only the hour is required. A null hour skips the event, while a null goods id or name is
     * still sent.
     */
    public static void trackDaySeckillGoods(String seckillHour, String goodsId, String goodsName) {// 点击秒杀商品
        if (seckillHour == null) {
            return;
        }
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        HashMap<String, String> params = new HashMap<>();
        // The rank falls back to "0" when no PersonalInfo is cached, as in trackHotArea.
        params.put("user_rank", (personalInfo != null) ? personalInfo.getUserRank() : "0");
        params.put("hour", seckillHour);
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        trackEvent("daySeckillGoods", params);
    }

    public static void trackViewGoodsDetailPage(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_viewGoodsDetailPage", params);
    }

    public static void trackFanLiOrder() {//返利订单点击tab
        trackSimpleEvent("FanLiOrder");
    }

    public static void trackMaterialRelease() {//已发布
        trackSimpleEvent("MaterialRelease");
    }

    /**
     * A null branch entry is ignored. Otherwise only its rank name is sent, under name.
     */
    public static void trackMyShopList(@Nullable BranchData.BranchInfo data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", data.getRankName());
        trackEvent("myStore_myShopList", params);
    }

    public static void trackClickZuJi() {//点击足迹
        trackSimpleEvent("ClickZuJi");
    }

    /**
     * Sends just the comment id, with no tab or way, under MaterialShare.
     */
    public static void trackMaterialShareComment(String commentId) {//我的点击分享
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        trackEvent("MaterialShare", params);
    }

    /**
     * Adds the share way to the comment and tab pair, so this event carries three attributes.
     */
    public static void trackMaterialShareWayComment(String commentId, String tabName, String way) {//素材分享
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("tab_name", tabName);
        params.put("way", way);
        trackEvent("myMaterailShareWay", params);
    }

    /**
     * The whole share text is sent as an attribute value, with no length limit applied here.
     */
    public static void traceMaterialTextShare(String commentId, String shareText, String way) {//素材文字分享
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        params.put("share_text", shareText);
        params.put("way", way);
        trackEvent("MaterialTextShareWay", params);
    }

    public static void trackMaterialPage3Share(String goodsId, String goodsName) {//素材分享
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_materailPage_materail3_share", params);
    }

    /**
     * Sends only the comment id. trackMaterialDownload also sends the tab name, under a different
     * event id.
     */
    public static void trackMaterialDownloadComment(String commentId) {//素材下载
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        trackEvent("MaterialDownload", params);
    }

    /**
     * Same shape as trackJdShare, under the id TbShare, which trackTbShareShow also uses.
     */
    public static void trackTbShare(RebateGoodsDetailData data) {// 查看商品详情-淘宝分享金额
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("TbShare", params);
    }

    /**
     * Maps a platform index to a localized label: 0 to platform_jxsg_text, 1 to platform_jd_text,
     * 2 to platform_tb_text. Any other value, for example 5 or -1, leaves the initial "" in place,
     * so the event still goes out with an empty media_platform.
     */
    private static String getPlatformName(int platformType) {
        String platformName = "";
        if (platformType == 0) {
            platformName = ResourceUtil.getStringRes(R.string.platform_jxsg_text);
        } else if (platformType == 1) {
            platformName = ResourceUtil.getStringRes(R.string.platform_jd_text);
        } else if (platformType == 2) {
            platformName = ResourceUtil.getStringRes(R.string.platform_tb_text);
        }
        return platformName;
    }

    /**
     * A null upgrade item is ignored. Otherwise its apply description is sent under name.
     */
    public static void trackMyTeamApply(@Nullable MyStoreTeamUpgrade data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", data.getApplyDesc());
        trackEvent("myStore_myTeamApply", params);
    }

    public static void trackEvaluateLottery() {
        trackSimpleEvent("EvaluateLottery");
    }

    /**
     * The evaluate share tracker with the chosen way added. The way is not checked.
     */
    public static void trackGoodsEvaluateShareWay(String goodsId, String goodsName, String way) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("way", way);
        trackEvent("goodsEvaluateShareWay", params);
    }

    public static void trackMaterialPage1Share(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_materailPage_materail1_share", params);
    }

    /**
     * The tab label goes under tab_name, the same key the material download and share trackers
     * use.
     */
    public static void trackMaterialBar(String name) {//素材顶部
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_name", name);
        trackEvent("MaterialBar", params);
    }

    /**
     * The id JdPurchaseReturn is shared with trackJdPurchaseReturnShow.
     */
    public static void trackJdPurchaseReturn(RebateGoodsDetailData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdPurchaseReturn", params);
    }

    /**
     * Same shape as the other rebate detail trackers, with the TbCollectGoods id.
     */
    public static void trackTbCollectGoods(RebateGoodsDetailData data) {// 查看商品详情-淘宝收藏商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("TbCollectGoods", params);
    }

    public static void trackMaterialPage2ShareXcx(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_materailPage_materail2_shareXcx", params);
    }

    /**
     * Only the item is required. Category id and keyword may be null. The int search type is
     * turned into text, so 3 becomes "3". The platform label is looked up from the item's platform
     * type through getPlatformName.
     */
    public static void trackSearchGoodsLists(@Nullable SearchResultItem data, String categoryId, String keyword, int searchType) {// 点击商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("media_platform", getPlatformName(data.getPlatformType()));
        params.put("cat_id", categoryId);
        params.put("keyword", keyword);
        params.put("search_type", String.valueOf(searchType));
        trackEvent("search_goodsLists", params);
    }

    /**
     * Same id as trackTbCouponShow.
     */
    public static void trackTbCoupon(RebateGoodsDetailData data) {// 查看商品详情-淘宝领取优惠券
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("TbCoupon", params);
    }

    /**
     * The location is a free string from the caller, stored under location.
     */
    public static void trackOrderEvaluate(String goodsId, String goodsName, String location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("location", location);
        trackEvent("OrderEvaluate", params);
    }

    public static void trackMaterialCollect(String commentId) {//素材收藏
        HashMap<String, String> params = new HashMap<>();
        params.put("comment_id", commentId);
        trackEvent("MaterialCollect", params);
    }

    public static void trackCommitOrderPage(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_commitOrderPage", params);
    }

    /**
     * The order type name is sent as given under order_type.
     */
    public static void trackSubmitOrder(String orderTypeName) {//提交订单
        HashMap<String, String> params = new HashMap<>();
        params.put("order_type", orderTypeName);
        trackEvent("SubmitOrder", params);
    }

    /**
     * Sends TbShare, the same id as trackTbShare, from the RebateGoodsShowData model.
     */
    public static void trackTbShareShow(RebateGoodsShowData data) {// 查看商品详情-淘宝分享金额点击显示
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("TbShare", params);
    }

    /**
     * Sends TbCoupon, the same id as trackTbCoupon, from the RebateGoodsShowData model.
     */
    public static void trackTbCouponShow(RebateGoodsShowData data) {// 查看商品详情-淘宝优惠券点击显示
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("TbCoupon", params);
    }

    public static void trackBestsellShareBuy(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_Bestsell_shareBuy", params);
    }

    public static void trackBestsellBuySave(String goodsId, String goodsName) {
        HashMap<String, String> params = buildGoodsParams(goodsId, goodsName);
        trackEvent("Cjtg_Bestsell_buySave", params);
    }

    public static void trackPayOrderPage() {
        trackSimpleEvent("Cjtg_payOrderPage");
    }

    /**
     * Forwards to the buy-now helpers in StatEvents and AnalyticsEvents, with the goods name
     * first.
     */
    public static void trackGoodsDetailOpen(@Nullable GoodsDetailData data) {// 商品详情-立即购买
        if (data == null) {
            return;
        }
        StatEvents.trackBuyNow(data.getGoodsName(), data.getGoodsId());
        AnalyticsEvents.trackBuyNow(data.getGoodsName(), data.getGoodsId());
    }

    public static void trackPaySuccessPage() {//支付成功页面
        trackSimpleEvent("Citg_paySuccessPage");
    }

    /**
     * Show variant of trackJdShare with the same event id and keys.
     */
    public static void trackJdShareShow(RebateGoodsShowData data) {// 查看商品详情-京东分享金额
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdShare", params);
    }

    /**
     * Show variant of trackJdPurchaseReturn with the same event id and keys.
     */
    public static void trackJdPurchaseReturnShow(RebateGoodsShowData data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdPurchaseReturn", params);
    }

    /**
     * The button text must be supplied but is not checked.
     */
    public static void trackGoodsStockRemind(@Nullable GoodsDetailData data, CharSequence buttonName) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        // Java string concatenation calls toString on the CharSequence, so a label "X" is sent as
        // "X按钮", and a null label becomes "null按钮" instead of failing.
        params.put("btn_name", buttonName + "按钮");
        trackEvent("goods_stockRemind", params);
    }

    /**
     * Same payload as trackClickGoods but sent as media_goods.
     */
    public static void trackMediaGoods(SearchResultItem data) {
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("media_platform", getPlatformName(data.getPlatformType()));
        trackEvent("media_goods", params);
    }

    /**
     * The share-way form of trackMaskShare, adding the chosen way.
     */
    public static void trackMaskShareWay(@Nullable GoodsDetailData data, String way) {// 详情页蒙层弹框-分享赚
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("way", way);
        trackEvent("mask_shareWay", params);
    }

    /**
     * Each backend gets a different numbering for the same click. StatisticsManager receives a
     * 1-based position, and Umeng receives the 0-based index: a tap on the first banner (position
     * 0) sends "1" and "0".
     */
    public static void trackBannerClick(int position) {
        // A raw HashMap, accepted by trackEventWithData with an unchecked warning.
        HashMap params = new HashMap<>();
        params.put("position", String.valueOf((position + 1)));
        StatisticsManager.getInstance().trackEventWithData("bannerClick", params);
        // UM
        HashMap<String, String> umparams = new HashMap<>();
        umparams.put("index",String.valueOf(position));
        MobclickAgent.onEvent(AppGlobal.getApplication(), "bannerClick", umparams);
    }

    //首页金刚区和一行三个区
    public static void trackIconLogoClick(MultiGraph data) { // 首页金刚区和一行三个区
        // A null tile is ignored. Otherwise only its title is reported, under name.
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("name", data.getTitle());
        trackEvent("iconLogoClick", params);
    }

    /**
     * Sends both the topic link and its title, so the backends can tell apart topics that share a
     * title.
     */
    public static void trackIndexTopic(@Nullable IndexTopic data) { // 首页专题点击
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("topic_url", data.getLinkUrl());
        params.put("topic_title", data.getTitle());
        trackEvent("index_topic", params);
    }

    /**
     * Uses the same topic_url/topic_title keys as trackIndexTopic, under its own event id.
     */
    public static void trackNewUserWelfare(@Nullable HomeTopImgInfo info) { // 新人福利点击
        if (info == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("topic_url", info.getLinkUrl());
        params.put("topic_title", info.getTitle());
        trackEvent("newUserWelfare", params);
    }

    /**
     * Same goods pair as the other GoodsItemInfo trackers, sent as index_youlike.
     */
    public static void trackIndexYouLike(@Nullable GoodsItemInfo data) { // 首页猜你喜欢点击
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("index_youlike", params);
    }

    /**
     * Category events here and below send cat_id and cat_name from their model objects.
     */
    public static void trackIndexThreeCategory(@Nullable CateData data) { // 首页商品3级分类点击
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id", data.getCatId());
        params.put("cat_name", data.getCatName());
        trackEvent("index_threeCategory", params);
    }

    /**
     * The two helpers get different fields: StatEvents receives the category id, and
     * AnalyticsEvents receives the category name.
     */
    public static void trackCategoryIndexOpen(@Nullable CategoryIndex data) {// 分类-1级菜单
        if (data == null) {
            return;
        }
        StatEvents.trackClickParentCategory(data.getCatId());
        AnalyticsEvents.trackParentCategoryClick(data.getCatName());
    }

    /**
     * Same two keys as trackCategoryThreeLists, built from CategorySubItem instead of TabBean.
     */
    public static void trackCategoryThree(@Nullable CategorySubItem data) {// 分类-3级分类
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id", data.getCatId());
        params.put("cat_name", data.getCatName());
        trackEvent("category_three", params);
    }

    public static void trackCategoryThreeLists(@Nullable CategoryGoodsListData.TabBean data) {// 分类-3级分类列表
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("cat_id", data.getCatId());
        params.put("cat_name", data.getCatName());
        trackEvent("category_three_lists", params);
    }

    /**
     * The hour value is the slot's start-time name from SeckillTime. The rank falls back to "0"
     * when no profile is cached.
     */
    public static void trackDaySeckillList(@Nullable SeckillTime data) {// 首页-每日秒杀列表
        if (data == null) {
            return;
        }
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_rank", (personalInfo != null) ? personalInfo.getUserRank() : "0");
        params.put("hour", data.getStartTimeName());
        trackEvent("daySeckillList", params);
    }

    /**
     * Both the source page name and the item are required, and either one being null skips the
     * event.
     */
    public static void trackRecommendGoods(@Nullable String pageName, @Nullable SearchResultItem data) { // 点击推荐商品
        if (pageName == null || data == null) {
            return;
        }
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        HashMap<String, String> params = new HashMap<>();
        params.put("user_rank", (personalInfo != null) ? personalInfo.getUserRank() : "0");
        params.put("source", pageName);
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("recommendGoods", params);
    }

    /**
     * Adds the chosen share type to the goods pair.
     */
    public static void trackJdShareType(RebateGoodsShareGoodsInfo data, String shareType) {// 查看商品详情-京东分享选择 点击分享按钮
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("share_type", shareType);
        trackEvent("JdShareType", params);
    }

    /**
     * Sends both the share type and the way, so one tap records which dialog option and which
     * channel were used.
     */
    public static void trackJdShareWay(RebateGoodsShareGoodsInfo data, String way, String shareType) {// 查看商品详情-京东分享选择弹框 点击方式
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("share_type", shareType);
        params.put("way", way);
        trackEvent("JdShareWay", params);
    }

    /**
     * Same shape as trackTbCollectGoods, under the id JdCollectGoods.
     */
    public static void trackJdCollectGoods(RebateGoodsDetailData data) {// 查看商品详情-京东收藏商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdCollectGoods", params);
    }

    /**
     * Includes the platform label from getPlatformName, which is empty for unknown platform types.
     */
    public static void trackClickGoods(SearchResultItem data) {// 点击商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("media_platform", getPlatformName(data.getPlatformType()));
        trackEvent("ClickGoods", params);
    }

    /**
     * Shares the id user_collectGoods with trackCollectGoods. Here the platform comes from the
     * item instead of being fixed to 0.
     */
    public static void trackUserCollectGoods(MyCollectItem data) {// 点击我的收藏中的商品
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        params.put("media_platform", getPlatformName(data.getPlatformType()));
        trackEvent("user_collectGoods", params);
    }

    /**
     * Takes the platform index directly. Indexes outside 0 to 2 give an empty media_platform.
     */
    public static void trackFootPrintGoods(String id, String name, int platformType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", id);
        params.put("goods_name", name);
        params.put("media_platform", getPlatformName(platformType));
        trackEvent("userCenter_myFootPrintGoods", params);
    }

    /**
     * Sends goods and comment ids together, so a goods share can be linked back to its material
     * entry.
     */
    public static void trackMaterialGoodShareComment(String goodsId, String goodsName, String commentId) {//素材中的商品分享
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", goodsId);
        params.put("goods_name", goodsName);
        params.put("comment_id", commentId);
        trackEvent("MaterialGoodshare", params);
    }

    /**
     * The order id is sent without any check.
     */
    public static void trackCheckEvaluate(String orderId) {//查看评论
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        trackEvent("CheckEvaluate", params);
    }

    public static void trackCitgLists(String goodsId, String goodsName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab_type", goodsId);
        params.put("btn", goodsName);
        PersonalInfo personalInfo = PersonalInfoHolder.getInstance().getPersonalInfo();
        // The rank comes from the cached PersonalInfo, with "" when none is loaded.
        params.put("user_rank", personalInfo == null ? "" : personalInfo.getUserRank());
        trackEvent("Citg_lists", params);
    }

    /**
     * Gets its rank through addUserRank, which reads UserSession instead of PersonalInfoHolder.
     * The value may therefore differ from the ranks other trackers send.
     */
    public static void trackCitgBanner() {
        HashMap<String, String> params = new HashMap<>();
        addUserRank(params);
        trackEvent("Citg_banner", params);
    }

    /**
     * Writes user_rank into the caller's map and returns that same map, so a call can be chained
     * straight into trackEvent.
     */
    public static HashMap<String, String> addUserRank(HashMap<String, String> params){
        params.put("user_rank", UserSession.getInstance().getUserRank());
        return params;
    }

    /**
     * Show variant of trackJdCoupon with the same event id and keys.
     */
    public static void trackJdCouponShow(RebateGoodsShowData data) {// 查看商品详情-京东优惠券点击显示
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("goods_id", data.getGoodsId());
        params.put("goods_name", data.getGoodsName());
        trackEvent("JdCoupon", params);
    }

    /**
     * The location is 1-based: the first slide (position 0) is sent as "1", matching the
     * StatisticsManager side of trackBannerClick.
     */
    public static void trackMediaCarousel(AdImage data, int position) {// 自媒体轮播图
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", data.getUrl());
        params.put("location", String.valueOf((position + 1)));
        trackEvent("media_carousel", params);
    }

    /**
     * Sends the icon's url and its name, the name under the key title.
     */
    public static void trackMediaIcon(RebateIcon data) {// 自媒体icon
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("url", data.getUrl());
        params.put("title", data.getName());
        trackEvent("media_icon", params);
    }

    /**
     * Only the hotspot title is sent. No url is included, unlike trackHotArea.
     */
    public static void trackMediaHot(HotAreaPoint data) {// 自媒体热点
        if (data == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("title", data.getTitle());
        trackEvent("media_hot", params);
    }

}
