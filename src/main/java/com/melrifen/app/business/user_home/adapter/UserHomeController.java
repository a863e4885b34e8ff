/*
 * Builds the scrolling list of the user home screen from the LiveData in UserHomeUiModel and the
 * login state in UserSession. observeChange subscribes the controller to that data. Every
 * emission, and every close of the news card, schedules a rebuild. buildModels then rereads all
 * current values and adds sections top to bottom: header, order card with an optional express row,
 * express ad, free-goods carousel, news, collections, ad, services, and, when the session has user
 * info and recommendations exist, a header, goods cards and a footer. The single-instance section
 * fields are refilled with fresh models before each build by UserHomeController_EpoxyHelper, so
 * they must not be assigned here.
 */
package com.melrifen.app.business.user_home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.CarouselModel_;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailActivity;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;
import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.business.search.view.GoodsEpoxyModel;
import com.melrifen.app.business.search.view.RecommendGoodsItemModel;
import com.melrifen.app.business.user_home.UserHomeUiModel;
import com.melrifen.app.business.user_home.view.AdImageSectionView;
import com.melrifen.app.business.user_home.view.AdImageSectionViewModel;
import com.melrifen.app.business.user_home.view.BoonGoodsSectionBaseModel;
import com.melrifen.app.business.user_home.view.BoonGoodsSectionModel;
import com.melrifen.app.business.user_home.view.BoonGoodsView;
import com.melrifen.app.business.user_home.view.ExpressSectionView;
import com.melrifen.app.business.user_home.view.NewsSectionView;
import com.melrifen.app.business.user_home.view.NewsSectionViewModel;
import com.melrifen.app.business.user_home.view.UserHomeHeaderView;
import com.melrifen.app.business.user_home.view.BoonGoodsViewModel;
import com.melrifen.app.business.user_home.view.CardSectionModelGroup;
import com.melrifen.app.business.user_home.view.ExpressSectionViewModel;
import com.melrifen.app.business.user_home.view.MyCollectGoodsSectionViewModel;
import com.melrifen.app.business.user_home.view.MyOrdersSectionViewModel;
import com.melrifen.app.business.user_home.view.MyServicesSectionViewModel;
import com.melrifen.app.business.user_home.view.TextHeaderViewModel;
import com.melrifen.app.business.user_home.view.UserHomeHeaderViewModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.model.goodsrecommend.JxRecommendGoodsItem;
import com.melrifen.app.model.goodsrecommend.ZeroYuanGoodsItem;
import com.melrifen.app.model.login.UserInfo;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;
import com.melrifen.app.model.personal_info.PersonalInfo;
import com.melrifen.app.model.userhome.ExpressInfo;
import com.melrifen.app.model.userhome.UserHomeInfo;
import com.melrifen.app.model.userhome.UserHomeServiceItem;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Observer so that one callback can watch several LiveData of different element
 * types. It also passes itself to the news card as that card's close listener.
 */
public class UserHomeController extends EpoxyController implements Observer, NewsSectionView.CloseListener {
    /**
     * 头部
     */
    UserHomeHeaderViewModel headerViewModel;
    /**
     * 我的订单
     */
    MyOrdersSectionViewModel orderSectionViewModel;
    /**
     * 物流信息
     */
    ExpressSectionViewModel expressSectionViewModel;
    /**
     * 物流信息下方广告图
     */
    AdImageSectionViewModel expressAdImageSectionViewModel;
    /**
     * 新闻
     */
    NewsSectionViewModel newsSectionViewModel;
    /**
     * 广告图
     */
    AdImageSectionViewModel adImageSectionViewModel;
    /**
     * 我的服务
     */
    MyServicesSectionViewModel servicesSectionViewModel;
    /**
     * 我的收藏
     */
    MyCollectGoodsSectionViewModel collectGoodsSectionViewModel;
    /**
     * 推荐商品头部
     */
    TextHeaderViewModel recommendHeaderViewModel;
    /**
     * 推荐商品底部
     */
    LoadMoreModel recommendFooterViewModel;

    /**
     * One object handed to the header, the express row, every free-goods item and the carousel's
     * touch callback. Listener below combines the interfaces these need.
     */
    @NonNull
    private final Listener listener;
    /**
     * Holds the LiveData read by buildModels and subscribed to in observeChange.
     */
    private final UserHomeUiModel uiModel;
    /**
     * Passed to the header model on every build. It is separate from the owner given to
     * observeChange.
     */
    private final LifecycleOwner lifecycleOwner;

    /**
     * Created once and shared by every recommended goods card, with the small default image as
     * placeholder.
     */
    private final DisplayImageOptions goodsImageOptions;

    /**
     * The controller's own copy of the latest official-dynamics list, written by its observer and
     * cleared by onCloseNewsClick. buildModels reads this copy and not the LiveData, so a closed
     * news card stays hidden until the LiveData emits again.
     */
    @Nullable
    List<OfficialDynamicItem> currentNewsList;

    /**
     * Subscribes to nothing; observeChange must be called before the list follows data changes.
     */
    public UserHomeController(@NonNull LifecycleOwner lifecycleOwner, UserHomeUiModel model, @NonNull Listener listener) {
        super();
        this.lifecycleOwner = lifecycleOwner;
        this.uiModel = model;
        this.listener = listener;

        this.goodsImageOptions = ImageLoaderUtil.createCacheOptions(R.drawable.icon_default_image_small, true);
    }

    /**
     * When logged out, only the login flag, countdown, lifecycle owner, bottom space and listener
     * are set. All user fields keep the defaults of the fresh model created for this build.
     */
    private void addHeader(@NonNull UserHomeHeaderViewModel model, boolean isLogin, @Nullable UserInfo userInfo
            , @Nullable PersonalInfo personalInfo, @Nullable UserHomeInfo homeInfo) {
        String info;
        if (isLogin) {
            if (userInfo != null) {
                model.setAvatar(userInfo.getHeadPic());
            }
            // The avatar from userInfo is set first and then overwritten here. With both objects
            // present, the head picture from personalInfo wins.
            if (personalInfo != null) {
                model.setAvatar(personalInfo.getHeadPic());
                model.setUserRankIcon(personalInfo.getRankImg());
                model.setUserRankName(personalInfo.getRankImgName());
                model.setWalletBalance(personalInfo.getUserMoney());
            }


            // Rebates, red packet, its expiry tag, level join info and countdown helper come only
            // from home info. They stay at their defaults while that data has not arrived.
            if (homeInfo != null) {
                info = homeInfo.getRebate();
                model.setTotalRebates(info);

                info = homeInfo.getCouponMoney();
                model.setRedPacket(info);

                info = homeInfo.getCouponTag();
                model.setRedPacketExpire(info);

                model.setUserLevelJoin(homeInfo.getJoinInfo());

                model.setCountDownHelper(homeInfo.getCountDownHelper());
            }

            // Called even when personalInfo is null, so the shown name depends entirely on what
            // getDisplayName returns for null.
            model.setUserName(UserHomeHeaderView.getDisplayName(personalInfo));
        }
        model.setLoggedIn(isLogin);

        // The countdown ticker and the values below are set whether or not the user is logged in.
        model.setCountdownTicker(this.uiModel.getExpireTime());
        model.setLifecycleOwner(this.lifecycleOwner);
        model.setShowBottomSpace(true);
        model.setListener(this.listener);
        model.addTo(this);
    }

    /**
     * Only fills the badges and does not add the model. buildModels adds it through the order card
     * group. With null home info the badges keep their defaults.
     */
    private void addOrderSection(@NonNull MyOrdersSectionViewModel model, @Nullable UserHomeInfo homeInfo) {
        if (homeInfo != null) {
            model.setPayBadge(homeInfo.getAwaitPaymentNumber());
            model.setShipBadge(homeInfo.getAwaitShipmentsNumber());
            model.setReceiveBadge(homeInfo.getAwaitChargeNumber());
            // A null or empty evaluation text becomes "", so the model never receives null here.
            model.setCommentBadge(TextUtils.isEmpty(homeInfo.getAwaitEvaluationNumberTxt()) ? "" : homeInfo.getAwaitEvaluationNumberTxt());
        }
    }

    /**
     * Called only when home info has express data. Like the order section, the model is added
     * through the shared group, not here.
     */
    private void addExpressSection(@NonNull ExpressSectionViewModel model, @NonNull ExpressInfo expressInfo) {
        model.expressInfo(expressInfo);
        model.listener(this.listener);
    }

    /**
     * Shared by the express ad and the main ad. The wrapper resolves the model bound to the
     * clicked view, so each click uses the link of the ad actually tapped.
     */
    private final View.OnClickListener onAdClick = new WrappedEpoxyModelClickListener<AdImageSectionViewModel, AdImageSectionView>(
            (OnModelClickListener<AdImageSectionViewModel, AdImageSectionView>) (model, parentView, clickedView, position) -> onAdImageClicked(clickedView.getContext(), model.getAdLink())
    );

    private void onAdImageClicked(@NonNull Context context, @Nullable String link) {
        // An ad shown with an empty link does nothing when clicked: nothing is tracked and nothing
        // is opened.
        if (TextUtils.isEmpty(link)) {
            return;
        }

        EventTracker.trackUserCenterAd();
        JumpActivity.openInternal(context, link);
    }

    /**
     * Fills one goods card and adds it to the controller. The caller must set the card's id before
     * this call, because addTo happens here.
     */
    private void addRecommendGoodsItem(@NonNull RecommendGoodsItemModel model, @NonNull JxRecommendGoodsItem goodsItem, boolean isSVip) {
        model.setGoodsId(goodsItem.getGoodsId());
        model.setGoodsName(goodsItem.getGoodsName());
        model.setGoodsIconUrl(goodsItem.getGoodsImg());
        model.setJxTag(goodsItem.getJxName());
        model.setGoodsTopTag(goodsItem.getLeftTagImg());
        model.setGoodsTags(goodsItem.getListsTag());

        model.setShopPrice(goodsItem.getShopPrice());
        model.setMarketPrice(goodsItem.getMarketPrice());
        model.setGoodsSales(goodsItem.getGoodsSales());

        model.setImageOptions(this.goodsImageOptions);
        // The 8 dp corner radius is converted to pixels for the current screen.
        model.cornerRadius(AndroidUtil.dpToPxSystem(8.0F));
        model.setOnClick(this.onRecommendGoodsClick);
        model.addTo(this);
    }

    /**
     * Resolves the card model from the clicked view, so the goods id and name come from the tapped
     * card.
     */
    private final View.OnClickListener onRecommendGoodsClick = new WrappedEpoxyModelClickListener<RecommendGoodsItemModel, GoodsEpoxyModel>(
            (OnModelClickListener<RecommendGoodsItemModel, GoodsEpoxyModel>) (model, parentView, clickedView, position) -> onRecommendGoodsClicked(clickedView.getContext(), model)
    );

    private void onRecommendGoodsClicked(@NonNull Context context, @NonNull RecommendGoodsItemModel model) {
        // A card without a goods id is ignored, so no tracking event or detail screen is started
        // for it.
        if (TextUtils.isEmpty(model.getGoodsId())) {
            return;
        }

        EventTracker.trackRecommendGoodsClick(model.getGoodsId(), model.getGoodsName());
        Intent intent = GoodsDetailActivity.createIntent(context, model.getGoodsId());
        context.startActivity(intent);
    }

    /**
     * The item decoration is attached each time this controller's adapter is attached to a
     * RecyclerView.
     */
    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels() {
        // Every value below is a snapshot that may be null. Any LiveData may not have emitted yet,
        // and the session may have no user info.
        boolean isLogin = UserSession.getInstance().isLoggedIn();
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        PersonalInfo personalInfo = this.uiModel.getPersonalInfo().getValue();
        UserHomeInfo homeInfo = this.uiModel.getHomeInfo().getValue();

        List<UserHomeServiceItem> serviceItems = this.uiModel.getServiceItems().getValue();
        List<JxRecommendGoodsItem> recommendGoodsItems = this.uiModel.getRecommendGoods().getValue();
        List<ZeroYuanGoodsItem> zeroYuanGoodsItems = this.uiModel.getZeroYuanGoods().getValue();

        // 物流信息 新闻 推荐商品
        boolean isHasLogisticsInfo = false;
        if (homeInfo != null && homeInfo.getExpress() != null) {
            isHasLogisticsInfo = true;
        }
        boolean isHasNews = !CollectionUtil.isEmpty(this.currentNewsList);
        // Depends on userInfo being non-null, not on isLogin. This flag also decides the bottom
        // space of the services card below.
        boolean isHasRecommendGoods = userInfo != null && !CollectionUtil.isEmpty(recommendGoodsItems);

        addHeader(this.headerViewModel, isLogin, userInfo, personalInfo, homeInfo);
        addOrderSection(this.orderSectionViewModel, homeInfo);
        // With no express data, the express model is reset to defaults and still goes into the
        // order group rather than being left out. Example: null home info gives an order card with
        // default badges plus a reset express model.
        if (isHasLogisticsInfo) {
            addExpressSection(this.expressSectionViewModel, homeInfo.getExpress());
        } else {
            this.expressSectionViewModel.reset();
        }
        // Orders and express share one card, so they are always added together.
        CardSectionModelGroup orderGroup = new CardSectionModelGroup(this.orderSectionViewModel, this.expressSectionViewModel);
        orderGroup.showBottomSpace(true);
        orderGroup.addTo(this);

        // Shown only when the image code is non-empty. The link may still be empty, and then a
        // click does nothing.
        if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getLogisticsAdCode())) {
            AdImageSectionViewModel model = this.expressAdImageSectionViewModel;
            model.setAdLinkUrl(homeInfo.getLogisticsAdLink());
            model.setAdImage(homeInfo.getLogisticsAdCode());
            model.setOnAdClick(this.onAdClick);
            CardSectionModelGroup expressAdGroup = new CardSectionModelGroup(this.expressAdImageSectionViewModel);
            expressAdGroup.showBottomSpace(true);
            expressAdGroup.addTo(this);
        }

        if (!CollectionUtil.isEmpty(zeroYuanGoodsItems)) {
            int size = zeroYuanGoodsItems.size();
            // The capacity is an upper bound, because null items are skipped.
            List<BoonGoodsViewModel> models = new ArrayList<>(size);
            for (ZeroYuanGoodsItem item : zeroYuanGoodsItems) {
                if (item == null) {
                    continue;
                }
                BoonGoodsViewModel boonGoodsViewModel = new BoonGoodsViewModel();
                // Each item's id is built from a fixed prefix and its goods id, and the carousel
                // gets the fixed id "boon_goods_group", so items keep the same ids across builds.
                boonGoodsViewModel.id("boon_goods", item.getGoodsId());
                boonGoodsViewModel.goodsId(item.getGoodsId());
                boonGoodsViewModel.goodsName(item.getGoodsName());
                boonGoodsViewModel.goodsUrl(item.getGoodsUrl());
                boonGoodsViewModel.iconUrl(item.getIconNew());
                boonGoodsViewModel.name(item.getTitle());
                boonGoodsViewModel.statusText(item.getStatusTextNew());

                boonGoodsViewModel.activeStatus(item.isActive());
                boonGoodsViewModel.listener(listener);
                models.add(boonGoodsViewModel);
            }

            // If every item was null, no carousel section is added at all.
            if (!models.isEmpty()) {
                CarouselModel_ groupModel = new CarouselModel_();
                groupModel.id("boon_goods_group");
                groupModel.padding(BoonGoodsSectionBaseModel.createPadding(BoonGoodsSectionBaseModel.getItemSpacing()));
                groupModel.models(models);
                BoonGoodsSectionModel model = new BoonGoodsSectionModel(groupModel);

                model.setShowBottomSpace(true);
                // The same listener also receives touch interception from the carousel section.
                model.setTouchCallback(listener);
                model.addTo(this);
            }
        }

        if (isHasNews) {
            NewsSectionViewModel model = this.newsSectionViewModel;
            model.setNewsList(this.currentNewsList);
            model.setShowTopPadding(false);
            model.setDefaultDivider(true);
            // Passing the controller makes onCloseNewsClick receive the card's close taps.
            model.setListener(this);
            model.addTo(this);
        }

        // 收藏
        if (homeInfo != null && CollectionUtil.size(homeInfo.getCollectLists()) >= 4) {
            this.collectGoodsSectionViewModel.setCollectNum(homeInfo.getCollectCount());
            this.collectGoodsSectionViewModel.setGoodsList(homeInfo.getCollectLists());
            CardSectionModelGroup collectGroup = new CardSectionModelGroup(this.collectGoodsSectionViewModel);
            collectGroup.showBottomSpace(true);
            collectGroup.addTo(this);
        }

        // 广告
        if (homeInfo != null && !TextUtils.isEmpty(homeInfo.getAdCode())) {
            AdImageSectionViewModel model = this.adImageSectionViewModel;
            model.setAdLinkUrl(homeInfo.getAdLink());
            model.setAdImage(homeInfo.getAdCode());
            model.setOnAdClick(this.onAdClick);
            CardSectionModelGroup adGroup = new CardSectionModelGroup(this.adImageSectionViewModel);
            adGroup.showBottomSpace(true);
            adGroup.addTo(this);
        }

        // The services card is always added, whatever the login state, even when the service list
        // is null.
        MyServicesSectionViewModel model = this.servicesSectionViewModel;
        model.setServiceList(serviceItems);
        // The coupon badge falls back to 0 while home info is missing.
        model.setCouponBadge(homeInfo != null ? homeInfo.getCouponNum() : 0);
        CardSectionModelGroup servicesGroup = new CardSectionModelGroup(this.servicesSectionViewModel);
        // The bottom space is shown only when no recommended goods follow. Example: a session with
        // user info and 5 goods gives false here.
        servicesGroup.showBottomSpace(!isHasRecommendGoods);
        servicesGroup.addTo(this);

        if (isHasRecommendGoods) {
            boolean isSVip = UserSession.getInstance().isRankIn("4");

            // 推荐商品头部
            TextHeaderViewModel headerViewModel = this.recommendHeaderViewModel;
            headerViewModel.setHeaderText(R.string.user_home_recommend_header);
            headerViewModel.addTo(this);

            // Null entries are skipped. The id must be set before addRecommendGoodsItem, because
            // that method adds the card.
            for (JxRecommendGoodsItem goodsItem : recommendGoodsItems) {
                if (goodsItem == null) {
                    continue;
                }

                RecommendGoodsItemModel model1 = new RecommendGoodsItemModel();
                model1.id("recommend_goods", goodsItem.getGoodsId());
                addRecommendGoodsItem(model1, goodsItem, isSVip);
            }

            LoadMoreModel footerModel = this.recommendFooterViewModel;
            // Marked as having no more data, so the footer never asks for another page.
            footerModel.setHasMore(false);
            footerModel.addTo(this);
        }
    }

    /**
     * Call once with the screen's owner. Every subscription ends in a scheduled rebuild, and only
     * the official-dynamics one also stores its value.
     */
    public void observeChange(LifecycleOwner lifecycleOwner) {
        this.uiModel.getPersonalInfo().observe(lifecycleOwner, this);
        this.uiModel.getHomeInfo().observe(lifecycleOwner, this);
        // Needs its own observer because the list is copied into currentNewsList, which
        // buildModels reads instead of the LiveData.
        this.uiModel.getOfficialDynamics().observe(lifecycleOwner, new Observer<List<OfficialDynamicItem>>() {
            @Override
            public void onChanged(@Nullable List<OfficialDynamicItem> list) {
                currentNewsList = list;
                requestDelayedModelBuild(0);
            }
        });
        this.uiModel.getServiceItems().observe(lifecycleOwner, this);
        this.uiModel.getRecommendGoods().observe(lifecycleOwner, this);
        this.uiModel.getZeroYuanGoods().observe(lifecycleOwner, this);
    }

    /**
     * Combines four callback interfaces, so one object can serve the header, the free-goods items,
     * the express row and the carousel touch interception.
     */
    public interface Listener extends UserHomeHeaderView.Listener, BoonGoodsView.OnGoodsClickListener, ExpressSectionView.OnExpressClickListener,
            InterceptTouchDelegateLinearLayout.OnInterceptTouchListener {

    }

    /**
     * The emitted value is ignored, because buildModels rereads every LiveData itself.
     */
    @Override
    public void onChanged(@Nullable Object o) {
        requestDelayedModelBuild(0);
    }

    /**
     * Clears only the local copy, so the next build finds no news and drops the card. The LiveData
     * keeps its value, and a new emission brings the news back.
     */
    @Override
    public void onCloseNewsClick() {
        currentNewsList = null;
        requestDelayedModelBuild(0);
    }
}
