/*
 * Static helpers that report user actions to Umeng analytics through MobclickAgent.onEvent, always
 * passing the application context from AppGlobal.getApplication(). Methods that carry detail put
 * their arguments into a new HashMap under fixed attribute keys and send it with a fixed event id.
 * Methods without detail send only the event id. Some methods call MobclickAgent directly and
 * others go through sendEvent, which makes the same three-argument call, so both paths record
 * events the same way. The class has no fields, so calls are independent and can come in any
 * order.
 */
package com.melrifen.app.common.util;

import android.text.TextUtils;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.order_detail.KefuReception;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计事件key定义
 * 使用上只要调用对应静态方法用于友盟统计即可使用
 */
public class AnalyticsEvents {
    /**
     * 统计 - 立刻登录
     */
    public static void trackImmediateLogin() {
        // The string literal is the event id. Events are grouped by id, so two methods share
        // counts only if they pass exactly the same literal, and changing the text starts a
        // different event.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "immediatelyLogin");
    }

    /**
     * 统计 - 立刻注册
     */
    public static void trackImmediateRegister() {
        // Only the event id is sent, with no attribute map, so the event records a count and
        // nothing else.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "immediatelyRegister");
    }

    /**
     * 统计 - 立刻注册成功
     */
    public static void trackImmediateRegisterSuccess() {
        // A separate id from immediatelyRegister, so taps and successful registrations are counted
        // apart and can be compared.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "immediatelyRegister_success");
    }

    /**
     * 统计 - 再次购买（订单详情）
     */
    public static void trackBuyAgainFromDetail(String goodsName) {
        // A new map is built on each call, so attributes from one event never carry into the next.
        // The key "goodsName" is what appears in the report, whatever the parameter is called.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        // Uses the same attribute key as trackBuyAgainFromOrderList. Only the event id tells a
        // reorder from order detail apart from one from the order list.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "orderDetail_buyAgain", map);
    }

    /**
     * 统计 - 再次购买（订单列表）
     */
    public static void trackBuyAgainFromOrderList(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "orderList_buyAgain", map);
    }

    /**
     * 统计 - 购买并加入购物车
     */
    public static void trackBuyAndAddCart(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        // goodsName is put into the map without any check, so a null argument is stored as a null
        // value under "goodsName".
        MobclickAgent.onEvent(AppGlobal.getApplication(), "buyAndAddCart", map);
    }

    /**
     * 统计 - 购物车顶部广告
     */
    public static void trackCartTopAd(String title) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        // The attribute key here is "title", not "goodsName", so this event's report is broken
        // down by ad title.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "cart_topAd", map);
    }

    /**
     * 统计 - 父分类点击
     * 场景：进入的父类具体哪个点击
     */
    public static void trackParentCategoryClick(String catName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("catName", catName);
        // catName is sent exactly as given, so the same category spelled two ways shows up as two
        // values.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "clickParentCategory", map);
    }

    /**
     * 统计 - 提交订单
     */
    public static void trackCommitOrder(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "commitOrder", map);
    }

    /**
     * 统计 - 首页楼层大图，用户点击
     * 场景：具体哪个楼层大图被点击
     */
    public static void trackFloorBigImage(String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        // Goes through sendEvent instead of calling MobclickAgent directly. The call that results
        // is the same: application context, this event id and the map.
        sendEvent("floorBigImage", map);
    }

    /**
     * 统计 - 首页商品分类标签，用户点击
     * 场景：用户点击了哪个商品分类
     */
    public static void trackHomeCategoryTag(String categoryName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("categoryName", categoryName);
        // The attribute key is "categoryName", the same spelling used by trackJxCollegePage, but
        // the event ids keep the two pages apart.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "homeCategoryTag", map);
    }

    /**
     * 统计 - 首页头部搜索框，用户点击
     * 场景：哪个具体的词汇被点击
     */
    public static void trackHomeHeadSearch(String keyword) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("keyword", keyword);
        // Records the word that was tapped, under "keyword" in lower camel case. trackSearchGoods
        // uses "keyWord" for typed searches, and reports must use each key's exact spelling.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "homeHeadSearch", map);
    }

    /**
     * 统计 - 首页底部弹窗点击量
     * 场景：点击了哪个弹窗
     */
    public static void trackIndexBottomWin(String title) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "index_bottomWin", map);
    }

    /**
     * 统计 - 精选学院页面
     * 场景：该页面进入的分类名称
     */
    public static void trackJxCollegePage(String categoryName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("categoryName", categoryName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "jxCollege_Page", map);
    }

    /**
     * 统计 - 我的小店-队长
     */
    public static void trackMyShopLeader(String teamName) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The attribute key is "team_name" in snake case, unlike the camel-case keys used
        // elsewhere, so queries on the report must use this exact spelling.
        map.put("team_name", teamName);
        sendEvent("myStore_myShopLeader", map);
    }

    /**
     * 统计 - 我的小店-微信列表
     */
    public static void trackMyShopListWx(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The "myStore_" prefix groups the shop and team events. The team-list and WeChat-list
        // variants differ only in their event id suffix.
        map.put("name", name);
        sendEvent("myStore_myShopListWx", map);
    }

    /**
     * 统计 - 我的组队-编辑
     */
    public static void trackMyTeamEdit(String teamName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("team_name", teamName);
        sendEvent("myStore_myTeamEdit", map);
    }

    /**
     * 统计 - 我的组队-队长
     */
    public static void trackMyTeamLeader(String teamName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("team_name", teamName);
        sendEvent("myStore_myTeamLeader", map);
    }

    /**
     * 统计 - 我的组队-列表
     */
    public static void trackMyTeamList(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        sendEvent("myStore_myTeamList", map);
    }

    /**
     * 统计 - 我的组队-微信列表
     */
    public static void trackMyTeamListWx(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        sendEvent("myStore_myTeamListWx", map);
    }

    /**
     * 统计 - 我的组队-组队日志
     */
    public static void trackMyTeamLog(String teamName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("team_name", teamName);
        sendEvent("myStore_myTeamLog", map);
    }

    /**
     * 统计 - 订单支付
     * 场景：使用的支付方式
     */
    public static void trackOrderPay(String payWay) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("payWay", payWay);
        // payWay is sent as the caller's string, so the report counts one value per distinct
        // spelling of each payment method.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "orderPay", map);
    }

    /**
     * 统计 - 搜索商品
     * 场景：用户搜索的关键词汇
     */
    public static void trackSearchGoods(String keyWord) {
        HashMap<String, String> map = new HashMap<String, String>();
        // A null or empty keyword is replaced with an empty string, so this map never holds null.
        // For example, trackSearchGoods(null) sends keyWord = "".
        map.put("keyWord", TextUtils.isEmpty(keyWord) ? "" : keyWord);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "searchGoods", map);
    }

    /**
     * 统计 - 查看商品详情
     * 场景：哪个商品被点击
     */
    public static void trackViewGoodsDetail(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "viewGoodsDetail", map);
    }

    /**
     * 统计 - 购物车-去凑单
     * 场景：点击的是哪个店铺的凑单
     */
    public static void trackShoppingCartAddOnItems(String shopName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shopName", shopName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "shoppingCart_addOnItems", map);
    }

    /**
     * 统计 - 添加购物车
     * 场景：哪个商品添加到了购物车
     */
    public static void trackAddToCart(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        // Unlike trackSearchGoods, goodsName is not normalized here, so a null name is put into
        // the map as null.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "addToCart", map);
    }

    /**
     * 统计 - 咨询客服
     */
    public static void trackAskServices(String userName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        // userName can arrive as null from the PersonalInfo overload. It is put into the map
        // unchanged.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "askServices", map);
    }

    /**
     * 统计 - 咨询客服，用户资料未加载时用户名为空
     */
    public static void trackAskServices(PersonalInfo profile) {
        // A null profile forwards null instead of skipping the event, so the consultation is still
        // counted, with userName mapped to null.
        trackAskServices(profile != null ? profile.getUserName() : null);
    }

    /**
     * 统计 - 每日秒杀
     */
    public static void trackDaySeckill() {
        // A no-argument event: only the count for "daySeckill" is recorded.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "daySeckill");
    }

    /**
     * 统计 - 首页消息
     */
    public static void trackHomeMessage() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "homeMessage");
    }

    /**
     * 统计 - 首页分享
     */
    public static void trackHomeShare() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "homeShare");
    }

    /**
     * 统计 - 登录子页区域选择
     */
    public static void trackLoginArea() {
        // The four "login_" events share a prefix so the login sub-page steps can be read side by
        // side. Each step is still its own id.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "login_area");
    }

    /**
     * 统计 - 登录子页推荐
     */
    public static void trackLoginRecommend() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "login_recommend");
    }

    /**
     * 统计 - 登录子页-提交区域
     */
    public static void trackLoginSubArea() {
        // Counted separately from login_area, so opening the area picker and submitting an area
        // are two events.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "login_subArea");
    }

    /**
     * 统计 - 登录子页-提交邀请人
     */
    public static void trackLoginSubInvite() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "login_subInvite");
    }

    /**
     * 统计 - 推广海报
     */
    public static void trackSpreadPoster() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "spreadPoster");
    }

    /**
     * 统计 - 立即购买
     */
    public static void trackBuyNow(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        // Both goodsName and goodsId are sent, so goods that share a display name are still told
        // apart by id. The map goes through sendEvent.
        sendEvent("buyNow", map);
    }

    /**
     * 统计 - 购物车推荐
     * 场景：哪个商品推荐
     */
    public static void trackCartRecommend(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        // Same two attribute keys as trackBuyNow. Only the event id "cart_recommend" sets this
        // apart.
        sendEvent("cart_recommend", map);
    }

    /**
     * 统计 - 购物车相似商品
     */
    public static void trackCartSimilar(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        sendEvent("cart_similar", map);
    }

    /**
     * 统计 - 商品页购物车
     * 场景：具体哪个商品
     */
    public static void trackGoodsCart(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        sendEvent("goods_cart", map);
    }

    /**
     * 统计 - 商品失效情况-热销商品
     */
    public static void trackGoodsFailHotGoods(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        // The event id is "goods_failHotGoods" and the attributes are the same name and id pair as
        // the other goods events.
        sendEvent("goods_failHotGoods", map);
    }

    /**
     * 统计 - 分享商品
     * 场景：哪个商品分享
     */
    public static void trackGoodsShare(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        sendEvent("goods_share", map);
    }

    /**
     * 统计 - 我的小店-微信列表-复制
     */
    public static void trackMyShopListWxCopy(String name, String wechat) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        // The copy events add a "wechat" attribute next to "name", so each record holds both the
        // list entry and the value that was copied.
        map.put("wechat", wechat);
        sendEvent("myStore_myShopListWxCopy", map);
    }

    /**
     * 统计 - 我的组队-微信列表-复制
     */
    public static void trackMyTeamListWxCopy(String name, String wechat) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        map.put("wechat", wechat);
        // Same keys as trackMyShopListWxCopy. The "myTeam" event id keeps team copies apart from
        // shop copies.
        sendEvent("myStore_myTeamListWxCopy", map);
    }

    /**
     * 统计 - 推荐商品分享
     * 场景：哪个推荐商品分享
     */
    public static void trackRecGoodsShare(String goodsName, String goodsId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        sendEvent("myStore_recGoodsShare", map);
    }

    /**
     * 统计 - 首页楼层商品
     * 场景：哪个楼层商品
     */
    public static void trackIndexFloor(String goodsName, String goodsId, String url) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("goodsId", goodsId);
        // Three attributes in one map. For example, trackIndexFloor("Tea", "42", "u") sends
        // goodsName = Tea, goodsId = 42 and url = u under the event "index_floor".
        map.put("url", url);
        sendEvent("index_floor", map);
    }

    /**
     * 统计 - 拼团详情-单独购买
     */
    public static void trackBuyAlone(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        // The group-buying events all use the "groupShopping_" id prefix. Most carry only
        // goodsName.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_buyAlone", map);
    }

    /**
     * 统计 - 拼团详情-发起拼团
     */
    public static void trackOpenGroup(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_openGroup", map);
    }

    /**
     * 统计 - 拼团详情页浏览
     */
    public static void trackGoodsDetailView(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_goodsDetail", map);
    }

    /**
     * 统计 - 拼团详情-邀请好友
     */
    public static void trackInviteFriends(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_inviteFriends", map);
    }

    /**
     * 统计 - 拼团详情-参团列表弹框
     */
    public static void trackJoinDialogShown() {
        // Records only that the join-list dialog was shown. No goods or user detail is attached.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_joinDialog");
    }

    /**
     * 统计 - 拼团详情-参团
     */
    public static void trackJoinGroup() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_joinGroup");
    }

    /**
     * 统计 - 拼团详情-我的拼团
     */
    public static void trackMyGroupShopping() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_myGroupShopping");
    }

    /**
     * 统计 - 我的团
     */
    public static void trackMyGroup() {
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_myGroup");
    }

    /**
     * 统计 - 拼团列表-去开团
     */
    public static void trackGoOpenGroup(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_goOpenGroup", map);
    }

    /**
     * 统计 - 0元开团-去开团
     */
    public static void trackWentOpenGroup(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_wentOpenGroup", map);
    }

    /**
     * 统计 - 拼团列表-查看商品详情
     */
    public static void trackViewGroupGoodsDetail(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_viewGoodsDetail", map);
    }

    /**
     * 统计 - 拼团首页-banner点击
     */
    public static void trackIndexBannerClick(String position) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("position", position);
        // position is sent as a String, so callers turn a banner index into text before calling
        // this.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_indexBanner", map);
    }

    /**
     * 统计 - 拼团首页-分类标签点击
     */
    public static void trackIndexSegmentClick(String name) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name", name);
        // The attribute key is "name", the generic key also used by the team list events. Here it
        // holds the segment label.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_indexSegment", map);
    }

    /**
     * 统计 - 抽奖团-邀请好友
     */
    public static void trackDrawInvite(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_drawInvite", map);
    }

    /**
     * 统计 - 抽奖团-发起拼团
     */
    public static void trackDrawOpenGroup(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_drawOpenGroup", map);
    }

    /**
     * 统计 - 支付结果-邀请好友参团
     */
    public static void trackInvite(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_invite", map);
    }

    /**
     * 统计 - 支付结果-开团成功
     */
    public static void trackSuccessOpenGroup(String goodsName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_successOpenGroup", map);
    }

    /**
     * 统计 - 支付结果-拼团失败后重新开团，参数为团类型（惠拼团/抽奖团）
     */
    public static void trackFailureOpenGroup(String groupType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupType", groupType);
        // groupType is sent verbatim. Each group type must be passed with one consistent string,
        // or the report splits it into separate values.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_failureOpenGroup", map);
    }

    /**
     * 统计 - 拼团-提交订单，参数为团类型（惠拼团/抽奖团/0元开团）
     */
    public static void trackSubmitOrder(String groupType) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupType", groupType);
        // Shares the "groupType" key with trackFailureOpenGroup, under a different event id.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_submitOrder", map);
    }

    /**
     * 统计 - 参团详情-更多拼团
     */
    public static void trackMoreGroup() {
        // A count-only event with no attributes.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_moreGroup");
    }

    /**
     * 统计 - 参团详情-邀请好友参团
     */
    public static void trackInviteJoinGroupDetail(String goodsName, String userName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("userName", userName);
        // Sends both the goods and the user, so one record tells which person's group was shared
        // for which goods.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_inviteJoinGroupDetail", map);
    }

    /**
     * 统计 - 我的拼团-查看团详情
     */
    public static void trackGroupDetail(String goodsName, String userName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("userName", userName);
        // Same two attributes as trackInviteJoinGroupDetail. Only the event id differs.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_groupDetail", map);
    }

    /**
     * 统计 - 我的拼团-查看订单详情
     */
    public static void trackOrderGroupDetail(String goodsName, String userName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("userName", userName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_orderGroupDetail", map);
    }

    /**
     * 统计 - 我的拼团-邀请好友参团
     */
    public static void trackInviteJoinGroupList(String goodsName, String userName) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goodsName", goodsName);
        map.put("userName", userName);
        MobclickAgent.onEvent(AppGlobal.getApplication(), "groupShopping_inviteJoinGroupList", map);
    }

    /**
     * 统计 - 我的小店-分享店铺
     */
    public static void logMallShare() {
        // Named with the "log" prefix instead of "track", but it makes the same count-only onEvent
        // call.
        MobclickAgent.onEvent(AppGlobal.getApplication(), "mall_share");
    }

    /**
     * 统计 - 帮助中心选择客服
     */
    public static void logHelpCenter(KefuReception reception) {
        HashMap<String, String> map = new HashMap<String, String>();
        // With a null reception the map stays empty and the event is still sent, so the selection
        // is counted without kefuId or name.
        if (reception != null) {
            map.put("kefuId", reception.getKefuId());
            map.put("name", reception.getName());
        }
        MobclickAgent.onEvent(AppGlobal.getApplication(), "helpCenter_kefu", map);
    }

    /**
     * key value模式数据分析统计事件
     */
    public static void sendEvent(String key, HashMap<String, String> map) {
        // The key argument is the event id, not a map key. The map is passed on as given, and the
        // buyNow, cart, goods and myStore events above all go through here.
        MobclickAgent.onEvent(AppGlobal.getApplication(), key, map);
    }
}
