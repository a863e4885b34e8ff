/*
 * Builds the Epoxy model list for a goods detail screen from a GoodsDetailData object plus a
 * mutable GoodsDetailState that callers edit through getState. buildModels picks one of four
 * paths: a not-found tip with optional recommended goods, an early stop for null data, a zero-yuan
 * layout for order type 6, or the normal layout, which can itself stop early at an off-sale or
 * out-of-stock tip followed by hot goods. Every path reports through listener.onLoadStateChanged
 * whether detail content is showing. After each build, intercept adjusts the spacing between the
 * coupon row and the promotion row. In-list actions that change state, such as closing the tip or
 * expanding the specs, rebuild by calling setData with the current data.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.StringRes;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.AutoModel;
import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.CarouselModel_;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.GoodsDetailUiModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModelBase;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentEmptySectionModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentHeaderModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentItemViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailCommentWithHeaderModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryView;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailHotGoodsItemModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailHotGoodsItemView;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailInvalidTipModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailInvalidTipView;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailNameAndTagsView;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailNameAndTagsViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPricesSpecialViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPricesViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecHeaderModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecItemModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailPromotionsShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailRedPackageShowViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSalesPercentViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSecKillShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShippingAddressShowModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShopRecommendGoodsItemModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShopRecommendSectionModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShopShowViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailSkuSelectShowViewModel;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;
import com.melrifen.app.business.goodsdetail.view.ZeroYuanGoodsDetailCommentHeaderModel;
import com.melrifen.app.business.goodsdetail.view.ZeroYuanGoodsDetailCommentHeaderViewModel;
import com.melrifen.app.business.goodsdetail.view.ZeroYuanGoodsDetailNameAndPriceModel;
import com.melrifen.app.business.goodsdetail.view.ZeroYuanGoodsDetailNameAndPriceView;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemBaseModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.model.goodsdetail.DiscountInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsDetailData;
import com.melrifen.app.model.goodsdetail.GoodsDetailGroupInfo;
import com.melrifen.app.model.goodsdetail.GoodsDetailShopRecommendGoodsItem;
import com.melrifen.app.model.goodsdetail.GoodsDiscountItem;
import com.melrifen.app.model.goodsdetail.ProductSpecOuter;
import com.melrifen.app.model.goodsdetail.ProductSpecificationItem;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The controller registers itself as its own interceptor in the constructor and is the close
 * listener for the invalid tip model, so both callbacks work on the same state and the same auto
 * models as buildModels.
 */
public class GoodsDetailController extends TypedEpoxyController<GoodsDetailData> implements GoodsDetailInvalidTipView.OnInvalidTipListener, EpoxyController.Interceptor {
    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final GoodsDetailUiModel goodsDetailUiModel;
    @NonNull
    private final GoodsDetailListener listener;

    /**
     * Stays null until setPageTracingHelper is called, which is why onModelBound checks for null
     * before using it.
     */
    private AppPageTracingHelper pageTracingHelper;

    /**
     * The collapsed product spec list shows at most this many rows. Any further rows stay hidden
     * until the see-more link sets specsExpanded.
     */
    private static final int PRODUCT_SPECS_DEFAULT_VISIBLE_ITEM_COUNT = 4;
    /**
     * Single instance for the controller's lifetime. Every build reads it, so outside code that
     * changes it through getState must call setData before the change appears.
     */
    private final GoodsDetailState state = new GoodsDetailState();

    /**
     * Resolved once at construction. It is used as the gap under most sections, usually together
     * with setFillBottomSpace(true).
     */
    @Px
    private final int verticalSectionSpace = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);

    @AutoModel
    GoodsDetailCommentHeaderModel commentHeaderViewModel;
    @AutoModel
    GoodsDetailCommentItemViewModel commentItemViewModel;
    @AutoModel
    SchoolHomeEmptyModel2 emptyModel;
    @AutoModel
    GoodsDetailGalleryModel galleryViewModel;
    @AutoModel
    GoodsDetailInvalidTipModel invalidTipViewModel;
    @AutoModel
    GoodsDetailNameAndTagsViewModel nameAndTagsViewModel;
    @AutoModel
    CommonAdImageModel officialActivityAdModel;
    @AutoModel
    CommonAdImageModel officialNoticeAdModel;
    @AutoModel
    GoodsDetailPricesSpecialViewModel pricesSpecialViewModel;
    @AutoModel
    GoodsDetailPricesViewModel pricesViewModel;
    @AutoModel
    GoodsDetailPromotionsShowModel promotionsShowViewModel;
    @AutoModel
    CommonAdImageModel qualityAdModel;
    @AutoModel
    ShoppingCartRecommendHeaderModel recommendHeaderModel;
    @AutoModel
    GoodsDetailRedPackageShowViewModel redPackageShowViewModel;
    @AutoModel
    GoodsDetailSalesPercentViewModel salesPercentViewModel;
    @AutoModel
    GoodsDetailSecKillShowModel secKillShowModel;
    @AutoModel
    GoodsDetailShippingAddressShowModel shippingAddressShowViewModel;
    @AutoModel
    GoodsDetailShopShowViewModel shopShowViewModel;
    @AutoModel
    GoodsDetailSkuSelectShowViewModel skuSelectShowViewModel;

    /**
     * Public holder for screen state that does not come from GoodsDetailData. The build methods
     * read it directly, so a change takes effect only on the next rebuild.
     */
    public static class GoodsDetailState {
        public String selectedSku;
        /**
         * addNormalGoodsDetailSection lets the red package row through when this is null or
         * non-empty. Only a non-null empty list hides the row.
         */
        public List<CouponItem> coupons;
        // 收货地址
        public String shippingAddress;

        /**
         * When true, buildModels shows the not-found section even if data is present, and
         * hasContent reports content.
         */
        public boolean goodsNotExists;
        public List<GoodsItemInfo> recommendGoods;

        /**
         * In this class only onCloseTipClick writes this. Once it is true,
         * showOtherRecommendedGoods returns false and the normal detail sections build.
         */
        public boolean tipClosed;
        /**
         * Set by the see-more click. It makes addProductSpecifications list every spec row instead
         * of the first four.
         */
        public boolean specsExpanded;

        /**
         * Read only by the zero-yuan path, where it feeds the comment carousel.
         */
        public List<GoodsDetailCommentItem> zeroYuanComments;

        /**
         * Null or empty drops the shop recommend section. It also switches the shop row from a
         * bottom section gap to an inset divider.
         */
        public List<GoodsDetailShopRecommendGoodsItem> shopRecommendGoods;
    }

    public GoodsDetailController(@NonNull FragmentActivity activity,
                                 @NonNull LifecycleOwner lifecycleOwner,
                                 @NonNull GoodsDetailUiModel goodsDetailUiModel,
                                 @NonNull GoodsDetailListener listener) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.goodsDetailUiModel = goodsDetailUiModel;
        this.listener = listener;

        // Registering the interceptor makes intercept run on the finished model list after every
        // buildModels call and before Epoxy diffs that list.
        addInterceptor(this);
    }

    /**
     * The single listener object is passed as the gallery video and touch listener, the touch
     * interceptor, the name/tags listener and the zero-yuan name listener. It also receives every
     * row click declared below.
     */
    public interface GoodsDetailListener extends GoodsDetailGalleryView.OnVideoPlayerListener,
            GoodsDetailGalleryView.OnGalleryTouchListener,
            InterceptTouchDelegateLinearLayout.OnInterceptTouchListener,
            GoodsDetailNameAndTagsView.OnNameAndTagsListener,
            ZeroYuanGoodsDetailNameAndPriceView.GoodsNameListener {

        /**
         * Called with false for the not-found, null-data and hot-goods tip paths. It is called
         * with true once a normal or zero-yuan detail has been fully built.
         */
        void onLoadStateChanged(boolean showDetail);

        void onCommentMoreClick();

        void onPromotionClick();

        void onRedPackageClick();

        void onSkuSelectClick();

        void onShippingAddressClick();

        void onRecommendGoodsClick(@NonNull GoodsItemInfo item);

        void onShopRecommendGoodsClick(@NonNull GoodsDetailShopRecommendGoodsItem item);

        void onHotGoodsClick(@NonNull GoodsInfo item);
    }

    /**
     * Returns true when there is data to render or the goods are marked as not existing.
     * setDataIfHasContent uses it to decide whether a rebuild is worth doing.
     */
    public boolean hasContent(@Nullable GoodsDetailData data) {
        return data != null || state.goodsNotExists;
    }

    /**
     * Runs after buildModels. It sets the bottom styling of the coupon and promotion rows
     * according to which of them made it into this build.
     */
    @Override
    public void intercept(@NonNull List<EpoxyModel<?>> models) {
        // contains compares model instances. Because auto models are fresh each build, the result
        // is true only when addRedPackage or addPromotion actually called addTo this time.
        boolean contains1 = models.contains(redPackageShowViewModel);
        boolean contains2 = models.contains(promotionsShowViewModel);
        // With both rows present, the coupon row gets an inset divider and the promotion row
        // closes the pair with the section gap. With only one present, that row takes the gap
        // itself.
        if (contains1 && contains2) {
            redPackageShowViewModel.setShowBottomDivider(true);
            redPackageShowViewModel.setDividerLeftMargin(ResourceUtil.getDimen(R.dimen.common_horizontal_margin_small));
            promotionsShowViewModel.setBottomSpace(verticalSectionSpace);
            promotionsShowViewModel.setFillBottomSpace(true);
        } else if (contains1) {
            redPackageShowViewModel.setBottomSpace(verticalSectionSpace);
            redPackageShowViewModel.setFillBottomSpace(true);
        } else if (contains2) {
            promotionsShowViewModel.setBottomSpace(verticalSectionSpace);
            promotionsShowViewModel.setFillBottomSpace(true);
        }
    }

    @Override
    protected void buildModels(GoodsDetailData data) {
        // This check comes before the null check, so the not-found state wins even when data is
        // non-null.
        if (state.goodsNotExists) {
            // 商品不存在
            addGoodsNotExists();
            listener.onLoadStateChanged(false);
            return;
        }

        if (null == data) {
            listener.onLoadStateChanged(false);
            return;
        }

        // Order type 6 takes the separate zero-yuan path and returns without reaching
        // addNormalGoodsDetailSection.
        if ((6 == data.getOrderType())) {
            // 0元商品详情
            buildModelsForZeroGoodsDetail(data);
            return;
        }

        addNormalGoodsDetailSection(data);
    }

    /**
     * Epoxy routes runtime exceptions it swallows while building or diffing models to this hook.
     * Here they are logged and passed to ErrorReporter.
     */
    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        LogUtil.error("test", "onExceptionSwallowed: " + exception);
        ErrorReporter.reportThrowable(exception);
    }

    /**
     * Every bind tells the tracing helper that content changed. The call is skipped until a helper
     * has been set.
     */
    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> model, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, model, position, previouslyBoundModel);
        if (null != pageTracingHelper) {
            pageTracingHelper.onContentUpdated();
        }
    }

    /**
     * Marks the tip as closed and rebuilds with the same data. showOtherRecommendedGoods then
     * returns false, so the page switches from the hot-goods list to the full detail.
     */
    @Override
    public void onCloseTipClick() {
        state.tipClosed = true;
        setData(getCurrentData());
    }

    /**
     * Attaches DelegateItemDecoration to the RecyclerView each time this controller's adapter is
     * attached.
     */
    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    /**
     * The order of the addTo calls is the on-screen order. The gallery is added first, so it also
     * stays on top in the hot-goods tip path, which returns right after it.
     */
    private void addNormalGoodsDetailSection(@NonNull GoodsDetailData data) {
        addGalleryShow(data, false);

        // When this is true, the page shows only the gallery, the tip and the hot goods, and
        // reports showDetail as false.
        boolean showOtherRecommendedGoods = showOtherRecommendedGoods(data);
        if (showOtherRecommendedGoods) {
            // 推荐商品
            addOtherRecommendsGoods(data);
            listener.onLoadStateChanged(false);
            return;
        }

        // activeGroupInfo is non-null only when data.isGroup() is true and group info exists. It
        // then drives the seckill model, the goods name, the hidden price models and the sales
        // percent bar.
        GoodsDetailGroupInfo activeGroupInfo = null;
        if (data.isGroup() && (null != data.getGroupInfo())) {
            activeGroupInfo = data.getGroupInfo();
            // Group type 2 swaps the seckill model's layout. Every other group type keeps the
            // model's default layout.
            if (2 ==
                    activeGroupInfo.getType()) {
                // 品牌团类型
                secKillShowModel.layout(R.layout.layout_goods_detail_group_brand);
            }
            secKillShowModel.setShopPrice(activeGroupInfo.getPrice());
            secKillShowModel.setMarketPrice(data.getMarketPrice());
            secKillShowModel.setCountDownHelper(activeGroupInfo.getCountDownHelper());
            secKillShowModel.setGroupTickStatus(goodsDetailUiModel.getCountdownTicker());
            secKillShowModel.setStartTimeMs(activeGroupInfo.getStartTimeMs());
            secKillShowModel.setEndTimeMs(activeGroupInfo.getEndTimeMs());
            secKillShowModel.setGroupType(activeGroupInfo.getType());
            // The seckill model receives the activity as its lifecycle owner, whereas the gallery
            // receives the separate lifecycleOwner field.
            secKillShowModel.setLifecycleOwner(activity);
            secKillShowModel.addTo(this);
        } else {
            // Without an active group, the official activity ad takes this position. It appears
            // only if it has a non-empty ad code.
            addAdImage(officialActivityAdModel, data.getOfficialActivity());
        }

        // 商品标题与价格
        addNameAndPricesSection(nameAndTagsViewModel, pricesViewModel, pricesSpecialViewModel, salesPercentViewModel, data, activeGroupInfo);

        List<CouponItem> couponItems = state.coupons;
        // Example: coupons null gives true, coupons with two items gives true, and an empty list
        // gives false. The row's text still comes from discountInfo, not from state.coupons.
        if (null == couponItems || !couponItems.isEmpty()) {
            // 优惠券
            addRedPackage(redPackageShowViewModel, data.getDiscountInfo());
        }

        // 促销活动
        addPromotion(promotionsShowViewModel, data.getDiscountInfo());

        if (6 !=
                data.getOrderType()) {
            // 规格选择，0元商品没有
            addSkuSelectShow(skuSelectShowViewModel, state.selectedSku);
        }

        // 配送地址
        boolean shouldShowShippingAddress = (6 != data.getOrderType() && 3 != data.getOrderType());
        // For order types 6 and 3 this row is skipped. The region name is then passed to
        // addProductSpecifications instead, where it becomes an extra spec row.
        if (shouldShowShippingAddress) {
            addShippingAddressShow(shippingAddressShowViewModel, data.getShippingRegionName(), state.shippingAddress);
        }

        // 质量广告
        addQualityAd(qualityAdModel, data.getQualityBanner());

        // 评论部分，更多评论与评论item的点击属于同一个监听
        addCommentShow(commentHeaderViewModel, commentItemViewModel,
                data.getCommentNumber(), data.getCommentMsg(), data.isShowCommentTips(),
                data.getCommentInfo());

        // 官方通知公告
        addNoticeAd(officialNoticeAdModel, data.getOfficialNotice());

        // Computed once so that the shop row's divider styling matches whether
        // addShopRecommendGoodsSection will add anything. Both use the same emptiness check on the
        // same list.
        boolean showShopRecommendGoods = !CollectionUtil.isEmpty(state.shopRecommendGoods);

        // 商家店铺店铺信息
        addShopShow(shopShowViewModel, data.getStoreId(), data.getStoreName(), showShopRecommendGoods);

        // 商家推荐商品
        addShopRecommendGoodsSection(state.shopRecommendGoods);

        // 商品规格与参数
        addProductSpecifications(data.getOldAttrList(), shouldShowShippingAddress ? null : data.getShippingRegionName());
        // Reported only after every section of the normal detail has been added.
        listener.onLoadStateChanged(true);
    }

    /**
     * The zero-yuan path skips the seckill, coupon, promotion, sku, shipping, ad and shop
     * sections. Its spec list always includes the shipping region, when present, and is always
     * fully expanded.
     */
    private void buildModelsForZeroGoodsDetail(@NonNull GoodsDetailData data) {
        // 商品图片
        addGalleryShow(data, true);

        // 商品名与价格
        addNameOfZeroGoodsAndPrice(data);

        // 0元商品的评论部分
        addZeroYuanGoodsCommentShow(data.getCommentNumber(),
                data.getCommentFavorableRate(),
                state.zeroYuanComments);

        // 规格相关
        addZeroYuanGoodsSpecSection(data.getOldAttrList(), data.getShippingRegionName());
        listener.onLoadStateChanged(true);
    }

    /**
     * Reuses the gallery auto model for both paths. Ranking is always cleared, and the quality
     * badge is dropped for zero-yuan goods.
     */
    private void addGalleryShow(@NonNull GoodsDetailData data, boolean isZeroGoods) {
        GoodsDetailGalleryModel viewModel = this.galleryViewModel;
        viewModel.setPictures(data.getGalleryList());
        viewModel.setRanking(null);
        viewModel.setTopRightBadgeUrl(isZeroGoods ? null : data.getQualityIcon());
        viewModel.setVideoInfo(data.getGoodsVideo());
        viewModel.setShowAnimIcon(true);
        viewModel.setActivity(activity);
        viewModel.setLifecycleOwner(lifecycleOwner);
        // The same listener object receives both the video player callbacks and the gallery touch
        // callbacks.
        viewModel.setListener(listener);
        viewModel.setTouchCallback(listener);
        viewModel.addTo(this);
    }

    /**
     * Adds the "goods not exists" tip and, if there are any, the recommended goods.
     */
    private void addGoodsNotExists() {
        // Null and empty are handled alike: either way only the not-found tip is added.
        List<GoodsItemInfo> goodsInfoList = state.recommendGoods;
        boolean hasRecommendGoods = goodsInfoList != null && !goodsInfoList.isEmpty();

        SchoolHomeEmptyModel2 notExistsViewModel = this.emptyModel;
        notExistsViewModel.setBackgroundRes(R.color.white);
        notExistsViewModel.setTextRes(R.string.goods_detail_title_not_exists);
        // The tip takes full height only when no recommended goods follow it.
        notExistsViewModel.setFullHeight(!hasRecommendGoods);
        notExistsViewModel.addTo(this);

        if (!hasRecommendGoods) {
            return;
        }

        ShoppingCartRecommendHeaderModel titleViewModel = this.recommendHeaderModel;
        titleViewModel.text(R.string.goods_detail_recommend_goods_header);
        titleViewModel.addTo(this);

        DisplayImageOptions options = ImageLoaderUtil.createCacheOptions(R.drawable.icon_default_image_big, true);
        ShoppingCartRecommendItemModel itemModel;
        // The loop stops at the first null item or null goods id, so entries after it are not
        // shown. Item ids combine "recommend" with the goods id, so two entries with the same
        // goods id produce two models with the same id.
        for (int i = 0; i < state.recommendGoods.size(); i++) {
            GoodsItemInfo goodsItem = state.recommendGoods.get(i);
            if (goodsItem == null || goodsItem.getGoodsId() == null) {
                break;
            }

            itemModel = new ShoppingCartRecommendItemModel();
            itemModel.id("recommend", goodsItem.getGoodsId());
            itemModel.setGoodsId(goodsItem.getGoodsId());
            itemModel.setGoodsIconUrl(goodsItem.getGoodsImg());
            itemModel.setGoodsName(goodsItem.getGoodsName());
            itemModel.setJxTag(goodsItem.getJxName());
            itemModel.setLeftTopTag(goodsItem.getLeftTagImg());
            itemModel.setGoodsTags(goodsItem.getListsTag());
            itemModel.setShopPrice(goodsItem.getShopPrice());
            itemModel.setMarketPrice(goodsItem.getMarketPrice());
            itemModel.setSalesNumber(goodsItem.getGoodsSales());

            // Position is the index in state.recommendGoods, counting only entries reached before
            // any break.
            itemModel.setPosition(i);
            itemModel.setImageOptions(options);
            itemModel.setOnClickListener(new OnModelClickListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder>() {
                @Override
                public void onClick(ShoppingCartRecommendItemModel model, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder holder, View view, int position) {
                    // The click handler captures this iteration's goodsItem, so each card reports
                    // its own goods.
                    listener.onRecommendGoodsClick(goodsItem);
                }
            });
            itemModel.spanSizeOverride(new EpoxyModel.SpanSizeOverrideCallback() {
                @Override
                public int getSpanSize(int totalSpanCount, int position, int itemCount) {
                    // Two items per row. For example, with 6 total spans each card takes 3.
                    // Integer division applies, so 5 spans gives each card 2.
                    return totalSpanCount / 2;
                }
            });
            itemModel.addTo(this);
        }
    }

    /**
     * Builds the name, price and sales-percent block as one EpoxyModelGroup. Which price model
     * shows depends on the active group and the order type.
     */
    private void addNameAndPricesSection(@NonNull GoodsDetailNameAndTagsViewModel nameAndTagsViewModel,
                                         @NonNull GoodsDetailPricesViewModel pricesViewModel,
                                         @NonNull GoodsDetailPricesSpecialViewModel pricesSpecialViewModel,
                                         @NonNull GoodsDetailSalesPercentViewModel salesPercentViewModel,
                                         @NonNull GoodsDetailData data,
                                         @Nullable GoodsDetailGroupInfo activeGroupInfo) {
        // The share text resource is set only when the user is not in rank "4". Otherwise the name
        // model keeps its default share text.
        boolean showShare = UserSession.getInstance().isRankIn("4");
        // When a group is active, the group's goods name is used instead of the goods name from
        // the detail data.
        if (activeGroupInfo != null) {
            nameAndTagsViewModel.setGoodsName(activeGroupInfo.getGoodsName());
        } else {
            nameAndTagsViewModel.setGoodsName(data.getGoodsName());
        }

        if (!showShare) {
            nameAndTagsViewModel.setShareTextRes(R.string.goods_detail_share);
        }
        nameAndTagsViewModel.setTags(data.getDetailTag());

        nameAndTagsViewModel.setListener(listener);

        // With an active group, both price models get hide(), and the seckill model above carries
        // the price.
        if (null != activeGroupInfo) {
            // 优先用团购的数据
            pricesViewModel.hide();
            pricesSpecialViewModel.hide();
        } else {
            // Order types 6 and 3 use the special price model, which has no price badge. All other
            // types use the normal price model with the immediate-save badge. Both take the shop
            // price from getUserLevelPrice("8").
            if (6 == data.getOrderType() || 3 == data.getOrderType()) {
                // 0元商品与订单类型3
                pricesViewModel.hide();
                pricesSpecialViewModel.setMarketPrice(data.getMarketPrice());
                pricesSpecialViewModel.setShopPrice(data.getUserLevelPrice("8"));
                pricesSpecialViewModel.setSalesNumber(data.getSold());
            } else {
                pricesSpecialViewModel.hide();
                pricesViewModel.setMarketPrice(data.getMarketPrice());
                pricesViewModel.setShopPrice(data.getUserLevelPrice("8"));
                pricesViewModel.setSalesNumber(data.getSold());
                pricesViewModel.setShopPriceBadge(data.getImmediateSaveMoney());
            }
        }

        if (null != activeGroupInfo) {
            // When computeGroupStatus returns 3, the sales percent bar is hidden but still
            // configured. Any other status shows it.
            boolean isCanceled = ObjectsCompat.equals(3, goodsDetailUiModel.computeGroupStatus(activeGroupInfo));
            salesPercentViewModel.setSalesPercent(activeGroupInfo.getPercentage());
            salesPercentViewModel.setSalesNumber(data.getSold());
            salesPercentViewModel.show(!isCanceled);
        } else {
            salesPercentViewModel.hide();
        }

        // All four models always go into the group, hidden ones included, so the group's set of
        // children stays the same. The whole block is added to the list as a single item.
        EpoxyModelGroup section = new EpoxyModelGroup(R.layout.layout_goods_detail_name_and_price_section,
                nameAndTagsViewModel, pricesViewModel,
                pricesSpecialViewModel, salesPercentViewModel);
        section.addTo(this);
    }

    /**
     * 添加其他推荐商品
     *
     * @param data 商品数据
     */
    private void addOtherRecommendsGoods(@NonNull GoodsDetailData data) {
        // Off-sale is checked before stock, so goods that are both off-sale and out of stock get
        // the off-sale tip. The final return is reached only if neither holds, which the caller's
        // check already excludes.
        int tipRes;
        if (!data.isOnSale()) {
            tipRes = R.string.goods_detail_buy_off_sale_tip;
        } else if (data.getGoodsStock() < 1) {
            tipRes = R.string.goods_detail_buy_no_stock_tip;
        } else {
            return;
        }

        GoodsDetailInvalidTipModel tipModel = this.invalidTipViewModel;
        tipModel.textRes(tipRes);
        // The tip's close action calls back into onCloseTipClick on this controller.
        tipModel.setListener(this);
        tipModel.addTo(this);

        // With no hot goods list, the tip is shown on its own.
        if (null == data.getHotGoods()) {
            return;
        }

        for (int i1 = 0; i1 < data.getHotGoods().size(); i1++) {
            GoodsInfo info = data.getHotGoods().get(i1);
            // Null entries are skipped and the loop continues. This differs from the recommend
            // loop in addGoodsNotExists, which stops at the first null.
            if (null != info) {
                GoodsDetailHotGoodsItemModel model = new GoodsDetailHotGoodsItemModel();
                model.id("hot_goods",
                        info.getGoodsId());
                model.setIcon(info.getGoodsImg());
                model.setGoodsName(info.getGoodsName());
                model.setPrice(info.getShopPrice());
                model.setOnClickListener(new OnModelClickListener<GoodsDetailHotGoodsItemModel, GoodsDetailHotGoodsItemView>() {
                    @Override
                    public void onClick(GoodsDetailHotGoodsItemModel model, GoodsDetailHotGoodsItemView parentView, View clickedView, int position) {
                        listener.onHotGoodsClick(info);
                    }
                });
                model.spanSizeOverride(new EpoxyModel.SpanSizeOverrideCallback() {
                    @Override
                    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
                        // Three items per row. For example, with 6 spans each item takes 2, and
                        // with 4 spans each item takes 1 because of integer division.
                        return totalSpanCount / 3;
                    }
                });
                model.addTo(this);
            }
        }
    }

    /**
     * 添加促销活动标签
     *
     * @param model        促销活动model
     * @param discountInfo 优惠信息
     */
    private void addPromotion(GoodsDetailPromotionsShowModel model,
                              @Nullable DiscountInfo discountInfo) {
        // Skipped for null discount info or an empty tag list. Otherwise the model is added and
        // intercept later sets its bottom spacing.
        if (null == discountInfo) {
            return;
        }
        List<String> displayList = discountInfo.getTagList();
        if (CollectionUtil.isEmpty(displayList)) {
            return;
        }

        // Only the first three tags are shown. Tags after index 2 are ignored.
        model.setFirstText(CollectionUtil.get(displayList, 0));
        model.setSecondText(CollectionUtil.get(displayList, 1));
        model.setThirdText(CollectionUtil.get(displayList, 2));
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPromotionClick();
            }
        });
        model.addTo(this);
    }

    private void addRedPackage(GoodsDetailRedPackageShowViewModel model,
                               @Nullable DiscountInfo discountInfo) {
        if (null == discountInfo) {
            return;
        }
        // The row is added only if discountInfo has at least one coupon entry. At most three
        // coupon descriptions are shown.
        ArrayList<GoodsDiscountItem> couponList = discountInfo.getCoupon();
        if (null == couponList || couponList.isEmpty()) {
            return;
        }
        GoodsDiscountItem firstDiscount = CollectionUtil.get(couponList, 0);
        GoodsDiscountItem secondDiscount = CollectionUtil.get(couponList, 1);
        GoodsDiscountItem thirdDiscount = CollectionUtil.get(couponList, 2);

        // A slot whose coupon entry is null gets null text instead of failing.
        model.setText1(null != firstDiscount ? firstDiscount.getDesc() : null);
        model.setText2(null != secondDiscount ? secondDiscount.getDesc() : null);
        model.setText3(null != thirdDiscount ? thirdDiscount.getDesc() : null);
        model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRedPackageClick();
            }
        });
        model.addTo(this);
    }

    /**
     * 添加商品规格入口
     *
     * @param skuSelectShowViewModel sku的入口
     * @param selectedSku            已选择的规格
     */
    private void addSkuSelectShow(GoodsDetailSkuSelectShowViewModel skuSelectShowViewModel,
                                  String selectedSku) {
        // selectedSku is passed as is, null included. The row is added on every call.
        skuSelectShowViewModel.setSkuAttrDesc(selectedSku);
        skuSelectShowViewModel.setBottomSpace(verticalSectionSpace);
        skuSelectShowViewModel.setFillBottomSpace(true);
        skuSelectShowViewModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSkuSelectClick();
            }
        });
        skuSelectShowViewModel.addTo(this);
    }

    private void addShippingAddressShow(@NonNull GoodsDetailShippingAddressShowModel model,
                                        @Nullable String shippingRegionName,
                                        @Nullable String shippingAddress) {
        // The row is skipped only when both texts are empty. Either one alone is enough to show
        // it.
        if (TextUtils.isEmpty(shippingRegionName) && TextUtils.isEmpty(shippingAddress)) {
            return;
        }
        model.setFrom(shippingRegionName);
        model.setShippingAddress(shippingAddress);
        model.setBottomSpace(verticalSectionSpace);
        model.setFillBottomSpace(true);
        model.setOnAddressClick(v -> {
            listener.onShippingAddressClick();
        });
        model.addTo(this);
    }

    private void addQualityAd(@NonNull CommonAdImageModel model,
                              @Nullable ADInfo qualityAdInfo) {
        // The spacing is set before the presence check, so when the ad has no code the model is
        // configured but not added.
        model.bottomSpace(verticalSectionSpace);
        model.fillBottomSpace(true);

        addAdImage(model, qualityAdInfo);
    }

    private void addAdImage(@NonNull CommonAdImageModel model,
                            @Nullable ADInfo qualityAdInfo) {
        // An ad needs a non-empty ad code to be added. Its link may still be empty, in which case
        // onAdClick does nothing. The ad always spans the full row.
        if (null != qualityAdInfo && !TextUtils.isEmpty(qualityAdInfo.getAdCode())) {
            model.adCode(qualityAdInfo.getAdCode());
            model.adLink(qualityAdInfo.getAdLink());
            model.onClick(onAdClick);
            model.spanSizeOverride(DividerModel.fullSpan);
            model.addTo(this);
        }
    }

    private void addCommentShow(GoodsDetailCommentHeaderModel commentHeaderViewModel,
                                GoodsDetailCommentItemViewModel commentItemViewModel,
                                String commentNumber,
                                String commentNotExistsTip,
                                boolean showCommentTips,
                                GoodsDetailCommentItem commentInfo) {
        // Both comment sections may appear together, and they share one click listener that opens
        // more comments.
        View.OnClickListener commentMoreClickListener = v -> listener.onCommentMoreClick();
        if (showCommentTips) {
            GoodsDetailCommentEmptySectionModel commentEmptySectionModel = new GoodsDetailCommentEmptySectionModel();
            commentEmptySectionModel.id("comment_empty");
            commentEmptySectionModel.setExtraText(commentNotExistsTip);
            commentEmptySectionModel.setBottomSpace(verticalSectionSpace);
            commentEmptySectionModel.setFillBottomSpace(true);
            commentEmptySectionModel.setClickListener(commentMoreClickListener);
            commentEmptySectionModel.addTo(this);
        }
        // Example: commentNumber "12" with a non-null commentInfo shows the header and one
        // comment. "0", empty or a null commentInfo skips both.
        if (!TextUtils.isEmpty(commentNumber) && !"0".equals(commentNumber) && null != commentInfo) {
            commentHeaderViewModel.setNumber(commentNumber);
            commentHeaderViewModel.setExtraText(commentNotExistsTip);

            // Up to four lines with the large image layout, where the zero-yuan carousel items use
            // three lines and the small layout.
            commentItemViewModel.setMaxLines(4);
            commentItemViewModel.setUseLargeImageLayout(true);
            commentItemViewModel.setItem(commentInfo);
            commentItemViewModel.setShowBottomTime(true);

            // Header and item are wrapped in one model, so a tap anywhere on the block calls
            // onCommentMoreClick.
            GoodsDetailCommentWithHeaderModel model = new GoodsDetailCommentWithHeaderModel(commentHeaderViewModel,
                    commentItemViewModel);
            model.setBottomSpace(verticalSectionSpace);
            model.setFillBottomSpace(true);
            model.setOnClickListener(commentMoreClickListener);
            model.addTo(this);
        }
    }

    /**
     * 添加通知公告
     */
    private void addNoticeAd(@NonNull CommonAdImageModel noticeAdModel, @Nullable ADInfo adInfoList) {
        // The same spacing rule as the quality ad: it is set first, and the model is added only if
        // addAdImage accepts the ad.
        noticeAdModel.bottomSpace(verticalSectionSpace);
        noticeAdModel.fillBottomSpace(true);

        addAdImage(noticeAdModel, adInfoList);
    }

    /**
     * 添加店铺信息
     *
     * @param hasShopRecommend 店铺是否有推荐商品
     */
    private void addShopShow(GoodsDetailShopShowViewModel shopShowViewModel,
                             String storeId, String storeName, boolean hasShopRecommend) {
        // When shop recommendations follow, the row gets an inset divider and no bottom gap so
        // that it joins the recommend section. Otherwise it ends with the normal section gap.
        shopShowViewModel.setStoreId(storeId);
        shopShowViewModel.setMallName(storeName);
        shopShowViewModel.setShowBottomDivider(hasShopRecommend);
        shopShowViewModel.setDividerLeftMargin(hasShopRecommend ? ResourceUtil.getDimen(R.dimen.common_horizontal_margin_small) : 0);
        shopShowViewModel.setDividerRightMargin(hasShopRecommend ? ResourceUtil.getDimen(R.dimen.common_horizontal_margin_small) : 0);
        shopShowViewModel.setBottomSpace(hasShopRecommend ? 0 : verticalSectionSpace);
        shopShowViewModel.setFillBottomSpace(!hasShopRecommend);
        shopShowViewModel.addTo(this);
    }


    /**
     * The section always holds three item slots. Slots with no matching goods get hidden
     * placeholders, so a list of one item gives one visible card and two hidden ones.
     */
    private void addShopRecommendGoodsSection(List<GoodsDetailShopRecommendGoodsItem> shopRecommendGoods) {
        if (CollectionUtil.isEmpty(shopRecommendGoods)) {
            return;
        }
        GoodsDetailShopRecommendSectionModel model = new GoodsDetailShopRecommendSectionModel(
                createShopRecommendGoodsItemViewModel(0, CollectionUtil.get(shopRecommendGoods, 0)),
                createShopRecommendGoodsItemViewModel(1, CollectionUtil.get(shopRecommendGoods, 1)),
                createShopRecommendGoodsItemViewModel(2, CollectionUtil.get(shopRecommendGoods, 2))
        );
        model.id("shop_recommend_goods_section");
        model.setBottomSpace(verticalSectionSpace);
        model.setFillBottomSpace(true);
        // The listener receives touch events from the section, alongside its role as
        // intercept-touch listener for other views.
        model.touchCallback(listener);
        model.addTo(this);
    }

    /**
     * Placeholder and real item share the index-based id "shop_recommend_goods"+i, so a slot keeps
     * its id whether it is filled or empty.
     */
    @NonNull
    private GoodsDetailShopRecommendGoodsItemModel createShopRecommendGoodsItemViewModel(int i,
                                                                                         @Nullable GoodsDetailShopRecommendGoodsItem goodsItem) {
        // Placeholder slot: same index-based id as a real item, with hide() applied.
        if (goodsItem == null) {
            GoodsDetailShopRecommendGoodsItemModel viewModel = new GoodsDetailShopRecommendGoodsItemModel();
            viewModel.id("shop_recommend_goods", String.valueOf(i));
            viewModel.hide();
            return viewModel;
        } else {
            GoodsDetailShopRecommendGoodsItemModel viewModel = new GoodsDetailShopRecommendGoodsItemModel();
            viewModel.id("shop_recommend_goods", String.valueOf(i));
            viewModel.icon(goodsItem.getGoodsImg());
            viewModel.badgeText(goodsItem.getTagTypeDesc());
            viewModel.goodsName(goodsItem.getGoodsName());
            viewModel.price(goodsItem.getShopPrice());

            viewModel.onClick(v -> {
                listener.onShopRecommendGoodsClick(goodsItem);
            });
            return viewModel;
        }
    }

    private void addProductSpecifications(ProductSpecOuter oldAttrList,
                                          String shippingRegionName) {
        // Copies the pro list into a new list, so appending the region row does not modify the
        // list inside oldAttrList.
        List<ProductSpecificationItem> items = new ArrayList<>();
        if (null != oldAttrList && null != oldAttrList.getPro()) {
            items.addAll(oldAttrList.getPro());
        }

        // The caller passes null here whenever the shipping address row is shown, so the region
        // appears in only one of the two places.
        if (!TextUtils.isEmpty(shippingRegionName)) {
            ProductSpecificationItem regionItem = new ProductSpecificationItem();
            regionItem.setName(activity.getString(R.string.goods_detail_shipping_region));
            regionItem.setValue(shippingRegionName);
            items.add(regionItem);
        }

        int size = CollectionUtil.size(items);
        if (size <= 0) {
            return;
        }

        // Example: 5 attributes plus a region gives size 6. Collapsed, 4 rows show. Expanded, all
        // 6 show.
        int showItemCount = state.specsExpanded ? size : Math.min(size, PRODUCT_SPECS_DEFAULT_VISIBLE_ITEM_COUNT);
        ///////////////////
        // 标题
        ///////////////////
        GoodsDetailProductSpecHeaderModel headerModel = new GoodsDetailProductSpecHeaderModel();
        headerModel.id("product_spec_header");
        headerModel.setTitleRes(R.string.goods_detail_spec_header_title);
        headerModel.addTo(this);

        ///////////////////
        // 内容
        ///////////////////
        boolean hasMore = size > showItemCount;
        GoodsDetailProductSpecItemModel specItemModel;
        ProductSpecificationItem specItem;
        for (int i = 0; i < showItemCount; i++) {
            specItem = items.get(i);
            // Null entries are skipped but still count toward showItemCount. If the entry at the
            // last index is null, no row gets the last-row padding or the see-more link.
            if (null == specItem) {
                continue;
            }
            // Only the last shown row gets the bottom padding and the section gap. Earlier rows
            // get zero bottom space.
            boolean isLast = i == showItemCount - 1;
            specItemModel = new GoodsDetailProductSpecItemModel();
            // Ids use the index, so on expanding, the first four rows keep their ids and Epoxy
            // only inserts the new ones.
            specItemModel.id("product_spec", i);
            specItemModel.setName(specItem.getName());
            specItemModel.setValue(specItem.getValue());
            specItemModel.setShowSeeMore(isLast && hasMore);
            specItemModel.setShowBottomPadding(isLast);
            specItemModel.setBottomSpace(isLast ? verticalSectionSpace : 0);
            specItemModel.setFillBottomSpace(true);
            // Every row gets the same listener, but the link is visible only on the last row, and
            // only when hasMore is true.
            specItemModel.setOnSeeMoreClick(onClickSeeMoreProductSpecs);
            specItemModel.addTo(this);
        }
    }

    /**
     * One listener is shared by all ad models. It reads the link from the clicked model and opens
     * it through AppUrlNavigator, ignoring an empty link.
     */
    final OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder> onAdClick = new OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder>() {
        @Override
        public void onClick(CommonAdImageModel model, CommonAdImageModelBase.Holder holder, View view, int position) {
            if (null == model) {
                return;
            }

            String url = model.getAdLink();
            LogUtil.error("test", "webView url =" + url);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            AppUrlNavigator.openUrl(activity, url);
        }
    };

    /**
     * Expanding only sets the flag and rebuilds with the current data. Nothing in this class sets
     * it back to false.
     */
    final View.OnClickListener onClickSeeMoreProductSpecs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 显示所有的属性
            state.specsExpanded = true;
            setData(getCurrentData());
        }
    };

    /**
     * Resolves strings through AppGlobal resources instead of the activity used elsewhere in this
     * class.
     */
    private static String getString(@StringRes int resId) {
        return AppGlobal.getResources().getString(resId);
    }

    /**
     * Follows the same steps as addProductSpecifications but always shows every row. It uses
     * separate ids and layouts, so its models never match the normal spec rows.
     */
    private void addZeroYuanGoodsSpecSection(@Nullable ProductSpecOuter oldAttrList,
                                             String shippingRegionName) {
        List<ProductSpecificationItem> items = new ArrayList<>();
        if (null != oldAttrList && null != oldAttrList.getPro()) {
            items.addAll(oldAttrList.getPro());
        }

        if (!TextUtils.isEmpty(shippingRegionName)) {
            ProductSpecificationItem regionItem = new ProductSpecificationItem();
            regionItem.setName(activity.getString(R.string.goods_detail_shipping_region));
            regionItem.setValue(shippingRegionName);
            items.add(regionItem);
        }

        int size = CollectionUtil.size(items);
        if (size <= 0) {
            return;
        }

        // Zero-yuan specs never collapse, so there is no see-more state.
        int showItemCount = size;

        ///////////////////
        // 标题
        ///////////////////
        GoodsDetailProductSpecHeaderModel headerModel = new GoodsDetailProductSpecHeaderModel();
        headerModel.id("zero_yuan_goods_spec_header");
        headerModel.layout(R.layout.layout_goods_detail_spec_header_zero_yuan);
        headerModel.setTitleRes(R.string.goods_detail_spec_header_title_zero_yuan_goods);
        headerModel.addTo(this);

        ///////////////////
        // 内容
        ///////////////////
        GoodsDetailProductSpecItemModel specItemModel;
        ProductSpecificationItem specItem;
        for (int i = 0; i < showItemCount; i++) {
            specItem = items.get(i);
            if (null == specItem) {
                continue;
            }
            boolean isLast = i == showItemCount - 1;
            specItemModel = new GoodsDetailProductSpecItemModel();
            specItemModel.id("zero_yuan_goods_spec", i);
            specItemModel.layout(R.layout.item_goods_detail_product_spec_zero_yuan);
            specItemModel.setName(specItem.getName());
            specItemModel.setValue(specItem.getValue());
            // See-more is always off. The listener on the next line is attached but its link is
            // never shown.
            specItemModel.setShowSeeMore(false);
            specItemModel.setShowBottomPadding(isLast);
            specItemModel.setBottomSpace(isLast ? verticalSectionSpace : 0);
            specItemModel.setFillBottomSpace(true);
            specItemModel.setOnSeeMoreClick(onClickSeeMoreProductSpecs);
            specItemModel.addTo(this);
        }
    }

    /**
     * With a null or empty list, neither the header nor the carousel is added.
     */
    private void addZeroYuanGoodsCommentShow(String commentNumber,
                                             String commentFavorableRate,
                                             @Nullable List<GoodsDetailCommentItem> zeroGoodsComments) {
        if (CollectionUtil.isEmpty(zeroGoodsComments)) {
            return;
        }
        ZeroYuanGoodsDetailCommentHeaderViewModel commentHeaderModel = new ZeroYuanGoodsDetailCommentHeaderViewModel();
        commentHeaderModel.id("favorable_comment_header");
        commentHeaderModel.setNumberAndRate(Pair.create(commentNumber, commentFavorableRate));

        GoodsDetailCommentItemViewModel commentViewModel;
        int size = CollectionUtil.size(zeroGoodsComments);
        List<GoodsDetailCommentItemViewModel> models = new ArrayList<>(size);

        if (zeroGoodsComments != null) {
            // index advances only for non-null comments. Example: [a, null, b] gives ids 0 and 1.
            int index = 0;
            for (GoodsDetailCommentItem item : zeroGoodsComments) {

                if (null == item) {
                    continue;
                }
                commentViewModel = new GoodsDetailCommentItemViewModel();
                commentViewModel.id("favorable_comment_item", index);
                commentViewModel.layout(R.layout.item_goods_detail_comment_zero_yuan);
                commentViewModel.setMaxLines(3);
                commentViewModel.setUseLargeImageLayout(false);
                commentViewModel.setItem(item);
                commentViewModel.setShowBottomTime(false);
                models.add(commentViewModel);
                index++;
            }
        }

        View.OnClickListener commentMoreClickListener = v -> listener.onCommentMoreClick();

        CarouselModel_ carousel = new CarouselModel_();
        carousel.id("favorable_comments");
        // Epoxy's Padding.dp takes left, top, right, bottom and item spacing, all in dp.
        carousel.padding(Carousel.Padding.dp(14,
                0,
                14,
                10,
                8));
        carousel.models(models);
        // If every entry was null, the carousel is hidden but the header model is still added.
        carousel.show(!models.isEmpty());

        // The header and the carousel form one block that opens more comments on click. The
        // listener also receives the block's touch events.
        ZeroYuanGoodsDetailCommentHeaderModel commentWithHeaderViewModel = new ZeroYuanGoodsDetailCommentHeaderModel(commentHeaderModel,
                carousel);
        commentWithHeaderViewModel.setBottomSpace(verticalSectionSpace);
        commentWithHeaderViewModel.setFillBottomSpace(true);
        commentWithHeaderViewModel.setOnClickListener(commentMoreClickListener);
        commentWithHeaderViewModel.setTouchCallback(listener);
        commentWithHeaderViewModel.addTo(this);
    }

    /**
     * Built as a new model with a fixed id on every zero-yuan build. Name, market price, sales,
     * tag and recommend reason all come straight from the data.
     */
    private void addNameOfZeroGoodsAndPrice(@NonNull GoodsDetailData data) {
        ZeroYuanGoodsDetailNameAndPriceModel nameAndPriceModel = new ZeroYuanGoodsDetailNameAndPriceModel();
        nameAndPriceModel.id("zero_yuan_goods_name_and_price");
        nameAndPriceModel.setGoodsName(data.getGoodsName());
        nameAndPriceModel.setMarketPrice(data.getMarketPrice());
        nameAndPriceModel.setSalesNumber(data.getSold());
        nameAndPriceModel.setGoodsTag(data.getGoodsTips());
        nameAndPriceModel.setRecommendReason(data.getRecommendReason());
        nameAndPriceModel.setBottomSpace(verticalSectionSpace);
        nameAndPriceModel.setFillBottomSpace(true);
        nameAndPriceModel.setListener(listener);
        nameAndPriceModel.addTo(this);
    }

    /**
     * Example: if tipClosed is false, hot goods are non-empty and stock is 0, this returns true.
     * With on-sale goods and stock 5 it returns false, and if tipClosed is true it returns false
     * whatever the stock.
     */
    private boolean showOtherRecommendedGoods(@NonNull GoodsDetailData data) {
        if (state.tipClosed) {
            return false;
        }
        if (null == data.getHotGoods() || data.getHotGoods().isEmpty()) {
            return false;
        }
        return !data.isOnSale() || data.getGoodsStock() < 1;
    }

    /**
     * Returns the live state object, not a copy. Callers change it in place and then call setData.
     */
    @NonNull
    public GoodsDetailState getState() {
        return state;
    }

    /**
     * Example: when current data is null, the goods exist and the new data is null, the call is
     * ignored. When current data is non-null, passing null rebuilds and reports showDetail false.
     */
    public void setDataIfHasContent(@Nullable GoodsDetailData data) {
        if (hasContent(getCurrentData()) || hasContent(data)) {
            super.setData(data);
        }
    }

    /**
     * May be called at any time. Binds after this call start notifying the helper.
     */
    public void setPageTracingHelper(AppPageTracingHelper pageTracingHelper) {
        this.pageTracingHelper = pageTracingHelper;
    }
}
