/*
 * Builds the Epoxy model list for a rebate goods detail screen from a UiState. When there are
 * goods, each build adds models in a fixed order: the picture gallery, the official activity ad,
 * the name and price block, the after-sales notice ad, the shop info, the collapsible detail
 * header and, while details are expanded, a description ad and one large image per description
 * item. The eight package-visible model fields are replaced with fresh instances by
 * RebateGoodsShowController_EpoxyHelper before each build and must not be reassigned here. After
 * adding models, buildModels tells the listener whether the web description should show.
 */
package com.melrifen.app.business.rebate.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModelBase;
import com.melrifen.app.business.goodsdetail.view.CommonBigImageViewModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailDescHeaderView;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailDescHeaderViewModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailGalleryView;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailNameAndPriceView;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailNameAndPriceViewModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailShopShowViewModel;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.rebate.RebateGoodsShowUiModel;
import com.melrifen.app.business.search.model.SearchResultGoodsModel;
import com.melrifen.app.business.search.model.SearchResultItemModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.rebate.RebateGoodsShowData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.app.model.search.SuperSearchGoodsDetailAd;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <p>Description  : RebateGoodsShowController.</p>
 */
public class RebateGoodsShowController extends TypedEpoxyController<RebateGoodsShowUiModel.UiState> {
    private final DisplayImageOptions mDisplayImageOptions;
    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final RebateGoodsShowUiModel uiModel;
    @NonNull
    private final RebateGoodsShowListener listener;

    /**
     * Package-visible so RebateGoodsShowController_EpoxyHelper can put a new instance with id -1
     * here before each build; the other model fields below get ids -2 to -8 in declaration order
     * the same way.
     */
    CommonAdImageModel officialNoticeAdModel;

    RebateGoodsDetailShopShowViewModel shopShowViewModel;

    CommonAdImageModel officialActivityAdModel;

    RebateGoodsDetailGalleryModel galleryViewModel;

    ShoppingCartRecommendHeaderModel recommendHeaderModel;

    SchoolHomeEmptyModel2 emptyModel;

    GoodsRecommendTitleModel goodsReCommendTitleModel;

    RebateGoodsDetailNameAndPriceViewModel nameAndPriceViewModel;

    /**
     * Bottom space in pixels given to the name and price block, the notice ad and the shop
     * section.
     */
    @Px
    private final int verticalSectionSpace;

    public RebateGoodsShowController(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner,
                                     @NonNull RebateGoodsShowUiModel uiModel, @NonNull RebateGoodsShowListener listener) {
        this.verticalSectionSpace = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.uiModel = uiModel;
        this.listener = listener;
        this.mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(@NonNull RebateGoodsShowUiModel.UiState uiState) {
        // Read from the uiModel, not from the state; only a value of 1 can make the web
        // description visible.
        int platformType = uiModel.getType();
        RebateGoodsShowData goodsData = uiState.getGoods();
        // Without goods no models are added, so the list becomes empty, and the web description is
        // hidden.
        if (null == goodsData) {
            listener.setDescVisible(false);
            return;
        }
        boolean hasGoodsPictures = !CollectionUtil.isEmpty(goodsData.getGoodsPicture());
        /*商品轮播图*/
        if (hasGoodsPictures) {
            // The gallery receives the activity, lifecycle owner and touch callback along with the
            // pictures, and is left out when the picture list is empty.
            galleryViewModel.setPictures(goodsData.getGoodsPicture());
            galleryViewModel.setActivity(activity);
            galleryViewModel.setLifecycleOwner(lifecycleOwner);
            galleryViewModel.setTouchCallback(listener);
            galleryViewModel.addTo(this);
        }

        SuperSearchGoodsDetailAd ad = goodsData.getAd();
        /*官方活动*/
        if (null != ad) {
            // addAdImage drops the ad when its info or ad code is missing, so a present ad object
            // may still add nothing.
            addAdImage(officialActivityAdModel, ad.getOfficialActivity());
        }
        /*商品名称、券后价等*/
        nameAndPriceViewModel.setGoodsName(goodsData.getGoodsName());
        nameAndPriceViewModel.setPlatformType(platformType);
        nameAndPriceViewModel.setIsOwner(goodsData.getIsOwner());
        // Shows the coupon price when there is one, else the goods price; with coupon "9.9" and
        // goods "19.9" the block shows 9.9 over a normal price of 19.9, and with an empty coupon
        // price both read 19.9.
        nameAndPriceViewModel.setShopPrice(!TextUtils.isEmpty(goodsData.getCouponPrice()) ? goodsData.getCouponPrice() : goodsData.getGoodsPrice());
        nameAndPriceViewModel.setNormalPrice(goodsData.getGoodsPrice());
        nameAndPriceViewModel.setTags(goodsData.getListsTag());
        nameAndPriceViewModel.setCoupon(goodsData.getShowCouponInfo());

        nameAndPriceViewModel.setBottomSpace(verticalSectionSpace);
        nameAndPriceViewModel.setFillBottomSpace(true);
        nameAndPriceViewModel.setListener(listener);
        nameAndPriceViewModel.addTo(this);

        /*官方售后通知*/
        if (null != ad) {
            // Spacing is set on the notice model before addAdImage, which may still decide not to
            // add it.
            officialNoticeAdModel.bottomSpace(verticalSectionSpace);
            officialNoticeAdModel.fillBottomSpace(true);
            addAdImage(officialNoticeAdModel, ad.getOfficialNotice());
        }
        /*店铺信息*/
        if (!TextUtils.isEmpty(goodsData.getShopName())) {
            // The shop block needs a non-empty shop name; a shop image alone does not add it.
            shopShowViewModel.setMallIcon(goodsData.getShopImg());
            shopShowViewModel.setMallName(goodsData.getShopName());
            shopShowViewModel.setBottomSpace(verticalSectionSpace);
            shopShowViewModel.setFillBottomSpace(true);
            shopShowViewModel.addTo(this);
        }


        /*商品详情*/
        RebateGoodsDetailDescHeaderViewModel descHeaderViewModel = new RebateGoodsDetailDescHeaderViewModel();
        // The header is created here rather than taken from an auto-model field, so it needs its
        // own fixed string id; it is added in every build that has goods, expanded as
        // isDetailVisible says.
        descHeaderViewModel.id("detail_header");
        descHeaderViewModel.setExpanded(uiState.isDetailVisible());
        descHeaderViewModel.setListener(listener);
        descHeaderViewModel.addTo(this);

        /*商品描述广告图*/
        if (null != ad) {
            ADInfo adInfo = ad.getAdInfo();
            // The description ad appears only while details are expanded, as a fresh model with
            // its own string id.
            if (null != adInfo && uiState.isDetailVisible()) {
                CommonAdImageModel adImageModel = new CommonAdImageModel();
                adImageModel.id("detail_ad");
                addAdImage(adImageModel, adInfo);
            }
        }

        /*商品详情图片*/
        List<AttrKey> descItems = uiState.getDescItems();
        if (!CollectionUtil.isEmpty(descItems) && uiState.isDetailVisible()) {
            for (int i = 0, size = descItems.size(); i < size; i++) {
                CommonBigImageViewModel itemModel = new CommonBigImageViewModel();
                // Pairing "detail_image" with the index gives each description image a distinct id
                // that stays the same across builds; the AttrKey label is used as the image URL.
                itemModel.id("detail_image", i);
                itemModel.setImageUrl(descItems.get(i).getLabel());
                itemModel.addTo(this);
            }
        }

        // The web description shows only when platform type is 1, the description URL is non-empty
        // and details are expanded; type 2 with a URL and expanded details hides it.
        if (1 == platformType && !TextUtils.isEmpty(goodsData.getDescUrl()) && uiState.isDetailVisible()) {
            listener.setDescVisible(true);
        } else {
            listener.setDescVisible(false);
        }
    }

    /**
     * Gives the model its ad code and link, the shared click handler and a full span, then adds
     * it; null info or an empty ad code adds nothing.
     */
    private void addAdImage(@NonNull CommonAdImageModel adModel, @Nullable ADInfo adInfo) {
        if (null == adInfo || TextUtils.isEmpty(adInfo.getAdCode())) {
            return;
        }
        adModel.adCode(adInfo.getAdCode());
        adModel.adLink(adInfo.getAdLink());
        adModel.onClick(onAdClick);
        adModel.spanSizeOverride(DividerModel.fullSpan);
        adModel.addTo(this);
    }



    /**
     * Opens the clicked model's ad link through AppUrlNavigator in this controller's activity,
     * ignoring a null model or an empty link.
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
     * Passes the clicked model's search result item to the listener, skipping a null model or a
     * null item.
     */
    final OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onRecommendRebateGoodsClick = new OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder>() {
        @Override
        public void onClick(SearchResultItemModel model, SearchResultGoodsModel.SearchResultGoodsHolder holder, View view, int position) {
            if (null == model) {
                return;
            }
            SearchResultItem item = model.getItem();
            if (null != item) {
                listener.onGoodsItemClick(item);
            }
        }
    };

    /**
     * Joins the gallery touch, name and price, and expand callbacks with goods-click and
     * description-visibility callbacks, so one listener object serves every model this controller
     * adds.
     */
    public interface RebateGoodsShowListener extends RebateGoodsDetailGalleryView.TouchInterceptListener,
            RebateGoodsDetailNameAndPriceView.NameAndPriceListener, RebateGoodsDetailDescHeaderView.ExpandListener {
        void onGoodsItemClick(@NonNull SearchResultItem goods);

        void setDescVisible(boolean isVisible);
    }
}
