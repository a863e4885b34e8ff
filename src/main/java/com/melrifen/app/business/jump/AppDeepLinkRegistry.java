/*
 * Maps the app's own deep-link URIs to the screen that should open for each. A single immutable
 * table pairs each URI with a target activity class and the name of a static method on that class.
 * parseUri scans the table in order and hands back the first entry whose URI matches, or null when
 * none does. The DeepLinkDispatch runtime then uses the returned entry to build the Intent by
 * calling the named method. Nothing else is stored: the table is built once when the class loads
 * and is never changed, so lookups need no locking and no setup call before use.
 */
package com.melrifen.app.business.jump;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;
import com.melrifen.app.MainActivity;
import com.melrifen.app.business.accountsecurity.AccountSecurityActivity;
import com.melrifen.app.business.bean.BeanDetailsActivity;
import com.melrifen.app.business.bean.MyBeanActivity;
import com.melrifen.app.business.bean.MyGradeActivity;
import com.melrifen.app.business.bean.SignRecodeActivity;
import com.melrifen.app.business.brandmuseum.BrandMuseumActivity;
import com.melrifen.app.business.brandmuseum.BrandMuseumGoodsListActivity;
import com.melrifen.app.business.business_school.BusinessSchoolCategoryActivity;
import com.melrifen.app.business.business_school.BusinessSchoolHomeActivity;
import com.melrifen.app.business.business_school.CourseDetailActivity;
import com.melrifen.app.business.category.CategoryActivity;
import com.melrifen.app.business.category.CategoryGoodsListActivity;
import com.melrifen.app.business.charge.ChargePayActivity;
import com.melrifen.app.business.chat.ChatWebActivity;
import com.melrifen.app.business.coupon.ExchangeCouponActivity;
import com.melrifen.app.business.coupon.ShoppingRedPacketActivity;
import com.melrifen.app.business.coupon.SpecialPerformanceActivity;
import com.melrifen.app.business.feedback.FeedBackActivity;
import com.melrifen.app.business.financial_statement.FinancialListActivity;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsrecommend.DailyNewGoodsRecommendActivity;
import com.melrifen.app.business.goodsrecommend.GoodsRecommendActivity;
import com.melrifen.app.business.groupbuy.BrandSeckillDetailActivity;
import com.melrifen.app.business.groupbuy.GroupBuyActivity;
import com.melrifen.app.business.groupshopping.BuyDetailsActivity;
import com.melrifen.app.business.groupshopping.GroupHomeActivity;
import com.melrifen.app.business.groupshopping.GroupPayResultActivity;
import com.melrifen.app.business.groupshopping.MyGroupShoppingActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingGoodsDetailActivity;
import com.melrifen.app.business.groupshopping.detail.GroupShoppingWinningDetailActivity;
import com.melrifen.app.business.groupshopping.detail.LotteryGSGoodsDetailActivity;
import com.melrifen.app.business.join.JoinActivity;
import com.melrifen.app.business.join.JoinInviteRecordActivity;
import com.melrifen.app.business.join.JoinRankActivity;
import com.melrifen.app.business.login.activity.LoginActivity;
import com.melrifen.app.business.login.activity.RegisterInviteCodeActivity;
import com.melrifen.app.business.material.activity.GoodsListActivity;
import com.melrifen.app.business.material.activity.MaterialActivity;
import com.melrifen.app.business.material.activity.MaterialPublishActivity;
import com.melrifen.app.business.material.activity.MaterialSearchActivity;
import com.melrifen.app.business.material.activity.MaterialSearchResultActivity;
import com.melrifen.app.business.material.activity.MyMaterialActivity;
import com.melrifen.app.business.messagecenter.MessageCenterActivity;
import com.melrifen.app.business.my_collect.MyCollectActivity;
import com.melrifen.app.business.my_order.MyOrderFinancialDetailsActivity;
import com.melrifen.app.business.my_order.MyOrderListActivity;
import com.melrifen.app.business.my_order.MyOrderTotalInfoActivity;
import com.melrifen.app.business.my_store.RankListActivity;
import com.melrifen.app.business.mybranch.activity.MyBranchActivity;
import com.melrifen.app.business.mybranch.activity.MyLeaderActivity;
import com.melrifen.app.business.mywallet.MyWalletActivity;
import com.melrifen.app.business.openshop.GiftGoodsDetailActivity;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.business.order.search.OrderSearchResultActivity;
import com.melrifen.app.business.order_confirm.PintuanOrderConfirmActivity;
import com.melrifen.app.business.order_detail.OrderCommentListActivity;
import com.melrifen.app.business.order_detail.OrderDetailActivity;
import com.melrifen.app.business.order_detail.ShipDetailActivity;
import com.melrifen.app.business.popularize.ChangeReferrerActivity;
import com.melrifen.app.business.popularize.InvitePosterActivity;
import com.melrifen.app.business.popularize.InviteQrcodeActivity;
import com.melrifen.app.business.popularize.MyCloudShopActivity;
import com.melrifen.app.business.popularize.MyReferrerActivity;
import com.melrifen.app.business.popularize.PopularizeActivity;
import com.melrifen.app.business.rebate.RebateGatherActivity;
import com.melrifen.app.business.rebate.RebateGoodsDetailActivity;
import com.melrifen.app.business.rebate.RebateOrderActivity;
import com.melrifen.app.business.recruitgoods.RecruitGoodsActivity;
import com.melrifen.app.business.refund.AfterSaleListActivity;
import com.melrifen.app.business.search.SearchActivity;
import com.melrifen.app.business.search.SearchResultActivity;
import com.melrifen.app.business.setting.activity.AboutUsActivity;
import com.melrifen.app.business.setting.activity.SettingActivity;
import com.melrifen.app.business.shipping_address.AddAddressActivity;
import com.melrifen.app.business.shipping_address.ShipAddressListActivity;
import com.melrifen.app.business.shop.ShopActivity;
import com.melrifen.app.business.shopinfo.ShopInfoActivity;
import com.melrifen.app.business.shopinfo.UserInfoActivity;
import com.melrifen.app.business.shopinfo.WeChatInfoActivity;
import com.melrifen.app.business.shoppingcart.ShoppingCartActivity;
import com.melrifen.app.business.special_events.SpecialEventsActivity;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailActivity;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsMaterialActivity;
import com.melrifen.app.business.teacher.AddTeacherActivity;
import com.melrifen.app.business.teacher.TutorInfoActivity;
import com.melrifen.app.business.team.MyTeamActivity;
import com.melrifen.app.business.team.TeamNameEditActivity;
import com.melrifen.app.business.team.TeamRankApplyActivity;
import com.melrifen.app.business.team.TeamRecordActivity;
import com.melrifen.app.business.test.AppInfoActivity;
import com.melrifen.app.business.test.AppToolsActivity;
import com.melrifen.app.business.user_home.HelpCenterActivity;
import com.melrifen.app.business.user_home.MyFootprintActivity;
import com.melrifen.app.business.user_home.save.TotalSaveActivity;
import com.melrifen.app.business.web.JDPromotionWebViewerActivity;
import com.melrifen.app.business.web.WebViewerActivity;
import com.melrifen.app.business.weex.WeexActivity;
import com.melrifen.app.business.withdraw_deposit.WithdrawDepositActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Implements DeepLinkDispatch's Parser, so the dispatcher can ask this registry whether it knows a
 * URI. The class is final and keeps no per-instance state. Its only behaviour is the lookup over
 * the shared static table, so any number of instances give the same answers. Adding a screen means
 * adding one entry to the table. The lookup method does not change when the table grows.
 */
public final class AppDeepLinkRegistry implements Parser {

    /**
     * The routing table. Each entry holds a full URI template, the Type.METHOD kind, the activity
     * class, and the name of the static factory method to call on that class. Because the method
     * name is a plain string, the compiler does not check it: a renamed or removed method breaks
     * only that link, and only when the link is opened. Several URIs share one class but use
     * different method names, for example MainActivity with intentForHomePageLink,
     * intentForMallHomeLink or intentForShopHomeLink. Two URIs share both class and method:
     * user/login and user/register both use LoginActivity.intentForLink.
     */
    public static final List<DeepLinkEntry> entries = Collections.unmodifiableList(Arrays.asList(

            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/activity/invite-match/index",
                    DeepLinkEntry.Type.METHOD,
                    JoinActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/activity/invite-match/invite-record",
                    DeepLinkEntry.Type.METHOD,
                    JoinInviteRecordActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/activity/invite-match/ranking",
                    DeepLinkEntry.Type.METHOD,
                    JoinRankActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/helpcenter",
                    DeepLinkEntry.Type.METHOD,
                    HelpCenterActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/savedmoney",
                    DeepLinkEntry.Type.METHOD,
                    TotalSaveActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/ordersettle",
                    DeepLinkEntry.Type.METHOD,
                    PintuanOrderConfirmActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/seckill/brand/goodslist",
                    DeepLinkEntry.Type.METHOD,
                    BrandSeckillDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/activity/index",
                    DeepLinkEntry.Type.METHOD,
                    SpecialEventsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/app/index",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForHomePageLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/brandshop/goods",
                    DeepLinkEntry.Type.METHOD,
                    BrandMuseumGoodsListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/brandshop/index",
                    DeepLinkEntry.Type.METHOD,
                    BrandMuseumActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/category/list",
                    DeepLinkEntry.Type.METHOD,
                    CategoryGoodsListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/college/detail",
                    DeepLinkEntry.Type.METHOD,
                    CourseDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/college/index",
                    DeepLinkEntry.Type.METHOD,
                    BusinessSchoolHomeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/college/list",
                    DeepLinkEntry.Type.METHOD,
                    BusinessSchoolCategoryActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/coupon/newexclusive",
                    DeepLinkEntry.Type.METHOD,
                    RecruitGoodsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/exchange/envelope",
                    DeepLinkEntry.Type.METHOD,
                    ExchangeCouponActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/goods/categoryPage",
                    DeepLinkEntry.Type.METHOD,
                    CategoryActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/goods/category",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForCategoryHomeLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/goods/comments",
                    DeepLinkEntry.Type.METHOD,
                    GoodsDetailActivity.class,
                    "intentForCommentsLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/goods/detail",
                    DeepLinkEntry.Type.METHOD,
                    GoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/kefu/detail",
                    DeepLinkEntry.Type.METHOD,
                    ChatWebActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mall/boutique",
                    DeepLinkEntry.Type.METHOD,
                    GoodsRecommendActivity.class,
                    "intentForBoutiqueLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mall/cart",
                    DeepLinkEntry.Type.METHOD,
                    ShoppingCartActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mall/dailynew",
                    DeepLinkEntry.Type.METHOD,
                    DailyNewGoodsRecommendActivity.class,
                    "intentForDailyNewLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mall/index",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForMallHomeLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/material/goodslist",
                    DeepLinkEntry.Type.METHOD,
                    GoodsListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/material/publish",
                    DeepLinkEntry.Type.METHOD,
                    MaterialPublishActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/material/search",
                    DeepLinkEntry.Type.METHOD,
                    MaterialSearchActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/material/searchresult",
                    DeepLinkEntry.Type.METHOD,
                    MaterialSearchResultActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/media_index/index",
                    DeepLinkEntry.Type.METHOD,
                    RebateGatherActivity.class,
                    "intentForRebateGatherLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/media_topic/index",
                    DeepLinkEntry.Type.METHOD,
                    JDPromotionWebViewerActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/message/headline",
                    DeepLinkEntry.Type.METHOD,
                    WebViewerActivity.class,
                    "intentForHeadlineLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/aboutus",
                    DeepLinkEntry.Type.METHOD,
                    AboutUsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/addaddress",
                    DeepLinkEntry.Type.METHOD,
                    AddAddressActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/address",
                    DeepLinkEntry.Type.METHOD,
                    ShipAddressListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/aftersales",
                    DeepLinkEntry.Type.METHOD,
                    AfterSaleListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/appinfo",
                    DeepLinkEntry.Type.METHOD,
                    AppInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/center",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForUserHomeLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/changesuperior",
                    DeepLinkEntry.Type.METHOD,
                    ChangeReferrerActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/charge",
                    DeepLinkEntry.Type.METHOD,
                    ChargePayActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/collection",
                    DeepLinkEntry.Type.METHOD,
                    MyCollectActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/coupongoods",
                    DeepLinkEntry.Type.METHOD,
                    SpecialPerformanceActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/coupon",
                    DeepLinkEntry.Type.METHOD,
                    ShoppingRedPacketActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/feedback",
                    DeepLinkEntry.Type.METHOD,
                    FeedBackActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/finance",
                    DeepLinkEntry.Type.METHOD,
                    FinancialListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/logistics",
                    DeepLinkEntry.Type.METHOD,
                    ShipDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/messagecenter",
                    DeepLinkEntry.Type.METHOD,
                    MessageCenterActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/orderdetail",
                    DeepLinkEntry.Type.METHOD,
                    OrderDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/order",
                    DeepLinkEntry.Type.METHOD,
                    OrderListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/pintuan",
                    DeepLinkEntry.Type.METHOD,
                    MyGroupShoppingActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/security",
                    DeepLinkEntry.Type.METHOD,
                    AccountSecurityActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/settings",
                    DeepLinkEntry.Type.METHOD,
                    SettingActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/superior",
                    DeepLinkEntry.Type.METHOD,
                    MyReferrerActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/test",
                    DeepLinkEntry.Type.METHOD,
                    AppToolsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/track",
                    DeepLinkEntry.Type.METHOD,
                    MyFootprintActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/userinfo",
                    DeepLinkEntry.Type.METHOD,
                    UserInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/wallet",
                    DeepLinkEntry.Type.METHOD,
                    MyWalletActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/wechatinfo",
                    DeepLinkEntry.Type.METHOD,
                    WeChatInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/mine/withdraw",
                    DeepLinkEntry.Type.METHOD,
                    WithdrawDepositActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/myshop/shopIndex",
                    DeepLinkEntry.Type.METHOD,
                    ShopInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/order/commentlist",
                    DeepLinkEntry.Type.METHOD,
                    OrderCommentListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/order/searchresult",
                    DeepLinkEntry.Type.METHOD,
                    OrderSearchResultActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/detail",
                    DeepLinkEntry.Type.METHOD,
                    BuyDetailsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/draw/detail",
                    DeepLinkEntry.Type.METHOD,
                    LotteryGSGoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/drawwin/detail",
                    DeepLinkEntry.Type.METHOD,
                    GroupShoppingWinningDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/index",
                    DeepLinkEntry.Type.METHOD,
                    GroupHomeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/open/detail",
                    DeepLinkEntry.Type.METHOD,
                    GroupShoppingGoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/pintuan/paysuccess",
                    DeepLinkEntry.Type.METHOD,
                    GroupPayResultActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/rebate/orders",
                    DeepLinkEntry.Type.METHOD,
                    RebateOrderActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/rebategoods/detail",
                    DeepLinkEntry.Type.METHOD,
                    RebateGoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/rebategoods/tbdetail",
                    DeepLinkEntry.Type.METHOD,
                    RebateGoodsDetailActivity.class,
                    "intentForTaoBaoLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/search/index",
                    DeepLinkEntry.Type.METHOD,
                    SearchActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/search/result",
                    DeepLinkEntry.Type.METHOD,
                    SearchResultActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/seckill/brand",
                    DeepLinkEntry.Type.METHOD,
                    GroupBuyActivity.class,
                    "intentForBrandLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/seckill/daily",
                    DeepLinkEntry.Type.METHOD,
                    GroupBuyActivity.class,
                    "intentForSeckillLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/branches",
                    DeepLinkEntry.Type.METHOD,
                    MyBranchActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/cloudshop",
                    DeepLinkEntry.Type.METHOD,
                    MyCloudShopActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/datacenter",
                    DeepLinkEntry.Type.METHOD,
                    MyOrderTotalInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/extend",
                    DeepLinkEntry.Type.METHOD,
                    PopularizeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/giftgoods",
                    DeepLinkEntry.Type.METHOD,
                    GiftGoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/income",
                    DeepLinkEntry.Type.METHOD,
                    MyOrderFinancialDetailsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/index",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForShopHomeLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/level",
                    DeepLinkEntry.Type.METHOD,
                    MyGradeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/info",
                    DeepLinkEntry.Type.METHOD,
                    ShopInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/moment",
                    DeepLinkEntry.Type.METHOD,
                    MaterialActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/mymaterial",
                    DeepLinkEntry.Type.METHOD,
                    MyMaterialActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/pointdetail",
                    DeepLinkEntry.Type.METHOD,
                    BeanDetailsActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/point",
                    DeepLinkEntry.Type.METHOD,
                    MyBeanActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/poster",
                    DeepLinkEntry.Type.METHOD,
                    InvitePosterActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/qrcode",
                    DeepLinkEntry.Type.METHOD,
                    InviteQrcodeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/rank",
                    DeepLinkEntry.Type.METHOD,
                    RankListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/rewards",
                    DeepLinkEntry.Type.METHOD,
                    MyOrderListActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/signrecord",
                    DeepLinkEntry.Type.METHOD,
                    SignRecodeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/teacherinfo",
                    DeepLinkEntry.Type.METHOD,
                    TutorInfoActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/shop/teacherlist",
                    DeepLinkEntry.Type.METHOD,
                    AddTeacherActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/store/index",
                    DeepLinkEntry.Type.METHOD,
                    ShopActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/supergroupbuy/detail",
                    DeepLinkEntry.Type.METHOD,
                    SuperGroupBuyGoodsDetailActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/supergroupbuy/list",
                    DeepLinkEntry.Type.METHOD,
                    MainActivity.class,
                    "intentForSuperGroupBuyHomeLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/supergroupbuy/material",
                    DeepLinkEntry.Type.METHOD,
                    SuperGroupBuyGoodsMaterialActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/team/applyrank",
                    DeepLinkEntry.Type.METHOD,
                    TeamRankApplyActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/team/myleader",
                    DeepLinkEntry.Type.METHOD,
                    MyLeaderActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/team/teamedit",
                    DeepLinkEntry.Type.METHOD,
                    TeamNameEditActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/team/team",
                    DeepLinkEntry.Type.METHOD,
                    MyTeamActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/team/teamrecord",
                    DeepLinkEntry.Type.METHOD,
                    TeamRecordActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/user/invitecode",
                    DeepLinkEntry.Type.METHOD,
                    RegisterInviteCodeActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/user/login",
                    DeepLinkEntry.Type.METHOD,
                    LoginActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/user/register",
                    DeepLinkEntry.Type.METHOD,
                    LoginActivity.class,
                    "intentForLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/weex/page",
                    DeepLinkEntry.Type.METHOD,
                    WeexActivity.class,
                    "intentForPageLink"),
            new DeepLinkEntry(
                    "jxsg://jxsg.mobile/weex/userpage",
                    DeepLinkEntry.Type.METHOD,
                    WeexActivity.class,
                    "intentForUserPageLink")
    ));

    @Override public DeepLinkEntry parseUri(String uri) {
        // Walks the entries in declaration order, from invite-match/index down to weex/userpage.
        // Each call costs one matches() test per entry before the hit, and a full pass over the
        // table for an unknown URI. Because the list cannot be modified, the loop cannot fail
        // partway through due to another thread changing the table.
        for (DeepLinkEntry entry : entries) {
            // Delegates the actual comparison to the library's DeepLinkEntry.matches, which
            // compares the incoming string against the entry's template. A true result returns at
            // once, so later entries are never examined. This is why any future entry whose
            // template overlaps an existing one must be placed ahead of it if it should take
            // priority.
            if (entry.matches(uri)) return entry;
        }
        return null;
    }
}
