/*
 * Builds the Epoxy model list for a super group buy goods detail page from a GoodsDetailState. An
 * error state gets a "goods not exists" block plus optional recommended goods. Otherwise the page
 * gets a gallery, a countdown (sale status 1 only), name and price, shipping address, product
 * specs and a recommend section. The seven package-level model fields are replaced with fresh
 * instances and fixed ids by the helper before each build, so buildModels only configures and adds
 * them. A single ControllerListener receives clicks, touches and video events, and intercept
 * reports after every build whether the name and price row is present.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.CarouselModel_;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModelBase;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryView;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecHeaderModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecItemModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailShippingAddressShowModel;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemBaseModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemModel;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsDetailUiModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsDetailCountdownModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyRecommendGoodsItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyRecommendGoodsItemViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyRecommendSectionModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyRecommendSectionView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.model.goodsdetail.ProductSpecOuter;
import com.melrifen.app.model.goodsdetail.ProductSpecificationItem;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyGoodsDetailData;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyRecommendGoodsItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SuperGroupBuyGoodsDetailController extends TypedEpoxyController<SuperGroupBuyGoodsDetailUiModel.GoodsDetailState> implements EpoxyController.Interceptor {

    /**
     * Spec rows shown while collapsed. With 6 specs only the first 4 are built, and the fourth
     * carries the see-more control.
     */
    private static final int PRODUCT_SPECS_DEFAULT_VISIBLE_ITEM_COUNT = 4;

    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final SuperGroupBuyGoodsDetailUiModel materialUiModel;
    @NonNull
    private final ControllerListener listener;
    /**
     * Pixel gap given to rows that end a section: name and price, shipping address, the last
     * visible spec row and the recommend section.
     */
    @Px
    private final int verticalSectionSpace = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);

    /**
     * These auto models are package-private and not final because the helper assigns them before
     * every build. Assigning them here makes the helper's next validation throw.
     */
    GoodsDetailGalleryModel galleryViewModel;
    SuperGroupBuyGoodsDetailCountdownModel countdownViewModel;
    SuperGroupBuyGoodsNameAndPriceViewModel nameAndPriceViewModel;
    ShoppingCartRecommendHeaderModel recommendHeaderModel;
    SchoolHomeEmptyModel2 emptyModel;
    GoodsRecommendTitleModel goodsReCommendTitleModel;
    GoodsDetailShippingAddressShowModel shippingAddressShowViewModel;

    public SuperGroupBuyGoodsDetailController(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner,
                                              @NonNull SuperGroupBuyGoodsDetailUiModel materialUiModel,
                                              @NonNull ControllerListener listener) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.materialUiModel = materialUiModel;
        this.listener = listener;
        // Registering itself lets intercept inspect the finished model list after every build.
        addInterceptor(this);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The decoration is attached to whichever RecyclerView this controller is bound to, each
        // time it is attached.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(SuperGroupBuyGoodsDetailUiModel.GoodsDetailState goodsDetailState) {
        // Error takes precedence over any goods detail in the state, so only the not-exists block
        // and its recommendations are built.
        if (goodsDetailState.isError()) {
            addGoodsNotExists(goodsDetailState);
            return;
        }

        SuperGroupBuyGoodsDetailData goodsDetail = goodsDetailState.getGoodsDetail();
        // A non-error state without detail builds no models, so intercept then reports the name
        // and price row as not visible.
        if (goodsDetail == null) {
            return;
        }
        {
            GoodsDetailGalleryModel model = galleryViewModel;
            model.setPictures(goodsDetail.getGalleryList());
            model.setRanking((String) null);
            model.setVideoInfo(goodsDetail.getGoodsVideo());
            model.setTopLeftIconBadgeResource(R.drawable.icon_super_group_buy_badge);
            model.setShowAnimIcon(true);
            model.setActivity(activity);
            model.setLifecycleOwner(lifecycleOwner);
            // Both casts always succeed because ControllerListener extends OnVideoPlayerListener
            // and OnGalleryTouchListener.
            model.setListener((GoodsDetailGalleryView.OnVideoPlayerListener) listener);
            model.setTouchCallback((GoodsDetailGalleryView.OnGalleryTouchListener) listener);
            model.addTo(this);
        }
        {
            Integer saleStatus = goodsDetailState.getSaleStatus();
            // The countdown is only shown for sale status 1
            if (null != saleStatus && saleStatus == 1) {
                // A null or any other status skips this model entirely, leaving the name and price
                // row directly under the gallery.
                SuperGroupBuyGoodsDetailCountdownModel model = countdownViewModel;
                model.setCountDownHelper(goodsDetail.getCountDownHelper());
                model.setGroupTickStatus(materialUiModel.getCountDown());
                model.setStartTimeMs(goodsDetail.getStartTimeMs());
                model.setEndTimeMs(goodsDetail.getEndTimeMs());
                model.setLifecycleOwner(lifecycleOwner);
                model.addTo(this);
            }
        }
        {
            // Whether this model is added decides what intercept reports to the listener.
            SuperGroupBuyGoodsNameAndPriceViewModel model = nameAndPriceViewModel;
            model.jxTag(goodsDetail.getTuanTag());
            model.goodsName(goodsDetail.getGoodsName());
            model.salesNumber(goodsDetail.getGoodsSalesDesc());
            model.groupPriceSubtitle(goodsDetail.getTuanPriceDesc());
            model.groupPrice(goodsDetail.getTuanPrice());
            model.normalPriceSubtitle(goodsDetail.getShopPriceDesc());
            model.normalPrice(goodsDetail.getShopPrice());
            model.bottomSpace(verticalSectionSpace);
            model.fillBottomSpace(true);
            model.listener(listener);
            model.addTo(this);
        }
        {
            // The shipping region is shown by the address row. addProductSpecifications gets null
            // as its region, so no extra shipping-region spec row is appended.
            addShippingAddressShow(shippingAddressShowViewModel, goodsDetail.getShippingRegionName(),
                    goodsDetailState.getMessage());
            addProductSpecifications(goodsDetail.getOldAttrList(), null, goodsDetailState.isPendingRefresh());
        }
        {
            addSuperGroupBuyRecommendGoodsSection(goodsDetail.getLikeGoods());
        }
    }

    /**
     * Returns true when the state has goods detail or is an error, since buildModels draws the
     * not-exists block for errors. A null state, or a non-error state without detail, gives false.
     */
    public boolean hasContent(@Nullable SuperGroupBuyGoodsDetailUiModel.GoodsDetailState goodsDetailState) {
        if (goodsDetailState == null) {
            return false;
        }

        if (goodsDetailState.getGoodsDetail() != null) {
            return true;
        }

        return goodsDetailState.isError();
    }

    /**
     * Only flags a pending refresh on the UI model. Specs expand when a later state reports
     * isPendingRefresh as true.
     */
    final View.OnClickListener onClickSeeMoreProductSpecs = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            materialUiModel.markRefreshPending();
        }
    };

    /**
     * Ignores a null model and an empty link; otherwise opens the ad link through AppUrlNavigator.
     * The link is logged at error level before the empty check.
     */
    final OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder> onAdClick = new OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder>() {
        @Override
        public void onClick(CommonAdImageModel model, CommonAdImageModelBase.Holder holder, View view, int position) {
            if (null == model) {
                return;
            }
            String link = model.getAdLink();
            LogUtil.error("test", "webView url =" + link);
            if (TextUtils.isEmpty(link)) {
                return;
            }
            AppUrlNavigator.openUrl(activity, link);
        }
    };

    /**
     * Adds nothing when the ad is missing or has an empty ad code. Otherwise the image spans the
     * full row and uses onAdClick.
     */
    private void addAdImage(@NonNull CommonAdImageModel model, @Nullable ADInfo adInfo) {
        if (null == adInfo || TextUtils.isEmpty(adInfo.getAdCode())) {
            return;
        }

        model.adCode(adInfo.getAdCode());
        model.adLink(adInfo.getAdLink());
        model.onClick(onAdClick);
        model.spanSizeOverride(DividerModel.fullSpan);
        model.addTo(this);
    }

    /**
     * The empty block is always added; recommended goods follow only when the list is non-empty.
     */
    private void addGoodsNotExists(SuperGroupBuyGoodsDetailUiModel.GoodsDetailState goodsDetailState) {
        final List<GoodsItemInfo> goodsList = goodsDetailState.getRecommendGoods();
        final boolean hasRecommendGoods = goodsList != null && !goodsList.isEmpty();
        // Top padding equals status bar height plus action bar height, which pushes the empty
        // message below both bars.
        int topHeight = StatusBarView.getStatusBarHeight(activity.getResources())
                + activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        {
            SchoolHomeEmptyModel2 model = emptyModel;
            model.setBackgroundRes(R.color.white);
            model.setTextRes(R.string.goods_detail_title_not_exists);
            // Fill the whole page only when there are no recommended goods below
            model.setFullHeight(!hasRecommendGoods);
            model.setPaddingTop(topHeight);
            model.addTo(this);
        }
        // Without recommendations the empty block fills the full height and nothing else is added.
        if (!hasRecommendGoods) {
            return;
        }
        {
            ShoppingCartRecommendHeaderModel model = recommendHeaderModel;
            model.text(R.string.goods_detail_recommend_goods_header);
            model.addTo(this);
        }
        // One options object is shared by every recommended item in this loop.
        DisplayImageOptions options = ImageLoaderUtil.getDisplayImageOptions(R.drawable.icon_default_image_big, true);
        for (int i = 0; i < goodsList.size(); i++) {
            final GoodsItemInfo goods = goodsList.get(i);
            // The loop stops at the first null item or null goods id, dropping everything after
            // it. For example, [A, null, B] shows only A.
            if (goods == null || goods.getGoodsId() == null){
                break;
            }
            ShoppingCartRecommendItemModel model = new ShoppingCartRecommendItemModel();
            // The id comes from the goods id, which was checked non-null just above.
            model.id("recommend", goods.getGoodsId());
            model.setGoodsId(goods.getGoodsId());
            model.setGoodsIconUrl(goods.getGoodsImg());
            model.setGoodsName(goods.getGoodsName());
            model.setJxTag(goods.getJxName());
            model.setLeftTopTag(goods.getLeftTagImg());
            model.setGoodsTags(goods.getListsTag());
            model.setShopPrice(goods.getShopPrice());
            model.setMarketPrice(goods.getMarketPrice());
            // The position is the index in the source list, which matches the display order
            // because the loop stops rather than skips.
            model.setPosition(i);
            model.setImageOptions(options);
            model.setOnClickListener(new OnModelClickListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder>() {
                @Override
                public void onClick(ShoppingCartRecommendItemModel model, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder holder, View view, int position) {
                    // The final local goods is captured, so each click reports its own item
                    // regardless of the position argument.
                    listener.onGoodsClick(goods);
                }
            });
            // Two goods per row
            model.spanSizeOverride(new EpoxyModel.SpanSizeOverrideCallback() {
                @Override
                public int getSpanSize(int totalSpanCount, int position, int itemCount) {
                    // Integer division: with 2 spans each item takes 1, and with 4 spans each
                    // takes 2.
                    return totalSpanCount / 2;
                }
            });
            model.addTo(this);
        }
    }

    /**
     * Copies the spec list into a new list so the source is never modified. When
     * shippingRegionName is non-empty, one named row is appended. Adds nothing when the combined
     * list is empty.
     */
    private void addProductSpecifications(ProductSpecOuter oldAttrList, String shippingRegionName, boolean pendingRefresh) {
        List<ProductSpecificationItem> productSpecs = new ArrayList<>();
        if (oldAttrList != null && oldAttrList.getPro() != null) {
            productSpecs.addAll(oldAttrList.getPro());
        }
        if (!TextUtils.isEmpty(shippingRegionName)) {
            ProductSpecificationItem shippingRegion = new ProductSpecificationItem();
            shippingRegion.setName(activity.getString(R.string.goods_detail_shipping_region));
            shippingRegion.setValue(shippingRegionName);
            productSpecs.add(shippingRegion);
        }
        int size = CollectionUtil.size(productSpecs);
        if (size <= 0) {
            return;
        }

        // All specs once expanded, otherwise only the first few
        final int visibleSpecsCount = pendingRefresh ? size : Math.min(size, PRODUCT_SPECS_DEFAULT_VISIBLE_ITEM_COUNT);
        // Example: 6 specs collapsed gives visible 4 and hasMore true. With pendingRefresh,
        // visible is 6 and hasMore is false. With 3 specs, visible is 3 and hasMore is false
        // either way.
        final boolean hasMore = size > visibleSpecsCount;
        {
            GoodsDetailProductSpecHeaderModel model = new GoodsDetailProductSpecHeaderModel();
            model.id("product_spec_header");
            model.setTitleRes(R.string.goods_detail_spec_header_title);
            model.addTo(this);
        }

        for (int i = 0; i < visibleSpecsCount; i++) {
            ProductSpecificationItem item = productSpecs.get(i);
            // A null item still counts toward visibleSpecsCount. If the last visible slot is null,
            // no row gets see more or the bottom padding.
            if (item == null) {
                continue;
            }
            final boolean isLastItem = i == visibleSpecsCount - 1;

            GoodsDetailProductSpecItemModel model = new GoodsDetailProductSpecItemModel();
            // Ids come from the index, so the same slot keeps its id when the list expands.
            model.id("product_spec", i);
            model.setName(item.getName());
            model.setValue(item.getValue());
            model.setShowSeeMore(isLastItem && hasMore);
            model.setShowBottomPadding(isLastItem);
            // Only the last visible row gets the section gap, so the spec block reads as one
            // section.
            model.setBottomSpace(isLastItem ? verticalSectionSpace : 0);
            model.setFillBottomSpace(true);
            model.setOnSeeMoreClick(onClickSeeMoreProductSpecs);
            model.addTo(this);
        }
    }

    /**
     * Skipped only when both strings are empty. The address goes to setFrom and the message to
     * setShippingAddress.
     */
    private void addShippingAddressShow(@NonNull GoodsDetailShippingAddressShowModel model,
                                        @Nullable String address, @Nullable String message) {
        if (TextUtils.isEmpty(address) && TextUtils.isEmpty(message)) {
            return;
        }

        model.setFrom(address);
        model.setShippingAddress(message);
        model.setBottomSpace(verticalSectionSpace);
        model.setFillBottomSpace(true);
        // The view click is forwarded without arguments; the listener decides what to open.
        model.setOnAddressClick(v -> listener.onAddressClick());
        model.addTo(this);
    }

    /**
     * A null or empty list adds no section at all.
     */
    private void addSuperGroupBuyRecommendGoodsSection(@Nullable List<SuperGroupBuyRecommendGoodsItem> recommendGoods) {
        if (recommendGoods == null || recommendGoods.isEmpty()) {
            return;
        }

        // Three or more goods become a horizontal carousel of column-layout items. One or two
        // goods become up to two stacked rows.
        if (recommendGoods.size() >= 3) {
            List<SuperGroupBuyRecommendGoodsItemViewModel> carouselItems = new ArrayList<>(recommendGoods.size());
            for (SuperGroupBuyRecommendGoodsItem goods : recommendGoods) {
                SuperGroupBuyRecommendGoodsItemViewModel goodsItemModel = new SuperGroupBuyRecommendGoodsItemViewModel();
                // Ids combine tgId and goodsId, so the same goods under different group buys stay
                // distinct.
                goodsItemModel.id(goods.getTgId(), goods.getGoodsId());
                goodsItemModel.applyLayout(R.layout.item_super_group_buy_recommend_goods_column)
                        .setGoodsData(goods)
                        .setListener(listener);
                carouselItems.add(goodsItemModel);
            }

            // Carousel.Padding.dp takes left, top, right, bottom and item spacing in dp: 13 on the
            // sides, 16 at the bottom and no spacing between items.
            CarouselModel_ carouselModel = new CarouselModel_()
                    .id("recommend_goods")
                    .padding(Carousel.Padding.dp(13, 0, 13, 16, 0))
                    .models(carouselItems);
            SuperGroupBuyRecommendSectionModel model = new SuperGroupBuyRecommendSectionModel(carouselModel);
            model.setBottomSpace(verticalSectionSpace);
            model.setFillBottomSpace(true);
            model.setTouchCallback(listener);
            model.addTo(this);
            return;
        }

        // Both slots are always read; show() below hides whichever model has a null item, which
        // covers a one-item list.
        SuperGroupBuyRecommendGoodsItem firstGoods = CollectionUtil.get(recommendGoods, 0);
        SuperGroupBuyRecommendGoodsItem secondGoods = CollectionUtil.get(recommendGoods, 1);
        SuperGroupBuyRecommendGoodsItemViewModel firstGoodsModel = new SuperGroupBuyRecommendGoodsItemViewModel();
        // Fixed text ids keep the two slots stable across rebuilds, whatever goods they hold.
        firstGoodsModel.applyText("recommend_goods_0")
                .applyLayout(R.layout.item_super_group_buy_recommend_goods)
                .setGoodsData(firstGoods)
                .setShowBottomLine(recommendGoods.size() > 1)
                .setListener(listener)
                .show(firstGoods != null);

        SuperGroupBuyRecommendGoodsItemViewModel secondGoodsModel = new SuperGroupBuyRecommendGoodsItemViewModel();
        secondGoodsModel.applyText("recommend_goods_1")
                .applyLayout(R.layout.item_super_group_buy_recommend_goods)
                .setGoodsData(secondGoods)
                .setShowBottomLine(false)
                .setListener(listener)
                .show(secondGoods != null);

        // Both models are always passed to the section, including a hidden second one.
        SuperGroupBuyRecommendSectionModel model = new SuperGroupBuyRecommendSectionModel(firstGoodsModel, secondGoodsModel);
        model.setBottomSpace(verticalSectionSpace);
        model.setFillBottomSpace(true);
        model.setTouchCallback(listener);
        model.addTo(this);
    }

    /**
     * Runs after each build. contains relies on the model list's equality check against the
     * current nameAndPriceViewModel instance, and the result is reported every time, not only on
     * change.
     */
    @Override
    public void intercept(@NonNull List<EpoxyModel<?>> models) {
        // Tell the listener whether the name and price row is among the built models
        if (models.contains(nameAndPriceViewModel)) {
            listener.onNameAndPriceVisibilityChanged(true);
        } else {
            listener.onNameAndPriceVisibilityChanged(false);
        }
    }

    /**
     * One object serves every callback the page needs, which is why the same listener is passed to
     * the gallery, name and price, address, specs and recommend models.
     */
    public interface ControllerListener extends GoodsDetailGalleryView.OnVideoPlayerListener,
            GoodsDetailGalleryView.OnGalleryTouchListener, SuperGroupBuyRecommendSectionView.TouchCallback,
            SuperGroupBuyGoodsNameAndPriceView.GoodsNameLongClickListener,
            SuperGroupBuyRecommendGoodsItemView.GoodsClickListener {
        void onAddressClick();

        void onNameAndPriceVisibilityChanged(boolean isVisible);

        void onGoodsClick(@NonNull GoodsItemInfo item);
    }
}
