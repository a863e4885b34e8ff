/*
 * Turns a rebate goods detail UI state into an ordered list of Epoxy models for a RecyclerView.
 * Each setData call runs buildModels. A failed state gets a not-exists page followed by a grid of
 * recommended goods. Otherwise the sections are added in this order: gallery, activity ad, name
 * and price block, notice ad, shop row and an expandable description header; a detail ad and
 * detail images follow only while expanded, and recommended goods come last. Eight model fields
 * are replaced with fresh fixed-id models before each build, so per-build settings on them never
 * carry over. Clicks either go back through GoodsDetailListener or open ad links directly.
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

import com.airbnb.epoxy.EpoxyModel;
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
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailNameAndPriceView;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailNameAndPriceViewModel;
import com.melrifen.app.business.goodsdetail.view.RebateGoodsDetailShopShowViewModel;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.rebate.RebateGoodsDetailUiModel;
import com.melrifen.app.business.search.model.SearchResultGoodsModel;
import com.melrifen.app.business.search.model.SearchResultItemModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemBaseModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.sku.AttrKey;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.rebate.RebateGoodsDetailData;
import com.melrifen.app.model.search.SearchResultItem;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RebateGoodsDetailController extends TypedEpoxyController<RebateGoodsDetailUiModel.RebateGoodsDetailUiState> {

    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final RebateGoodsDetailUiModel goodsDetailUiModel;
    @NonNull
    private final GoodsDetailListener listener;

    /**
     * Section gap in pixels, read once when the controller is created and used as bottom space
     * under the name and price block, the notice ad and the shop row.
     */
    @Px
    private final int verticalSectionSpace
            = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);

    /**
     * Shared by every ad image model added through addAdImage. A null model or an empty link ends
     * the click with no effect; otherwise the link is opened with the hosting activity as context.
     */
    final OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder> onAdClick
            = new OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder>() {
        @Override
        public void onClick(CommonAdImageModel model, CommonAdImageModelBase.Holder holder,
                            View clickedView, int position) {
            if (model == null) {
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
     * These eight fields are reassigned by RebateGoodsDetailController_EpoxyHelper before each
     * build with new models carrying fixed ids -1 to -8. Code here may set their properties, but
     * assigning the fields or changing their ids makes the next reset throw.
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
     * Created once in the constructor and handed to every recommended item in the normal layout;
     * the not-exists layout builds its own options on each pass instead.
     */
    private final DisplayImageOptions mDisplayImageOptions;

    public RebateGoodsDetailController(@NonNull FragmentActivity activity,
                                       @NonNull LifecycleOwner lifecycleOwner,
                                       @NonNull RebateGoodsDetailUiModel goodsDetailUiModel,
                                       @NonNull GoodsDetailListener listener) {
        super();
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.goodsDetailUiModel = goodsDetailUiModel;
        this.listener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Hooks the item decoration onto the list each time this controller is attached to a
        // RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(RebateGoodsDetailUiModel.RebateGoodsDetailUiState data) {
        // A failed state shows only the not-exists page and its recommendations; none of the
        // detail sections are added.
        if (data.isFailed()) {
            addGoodsNotExists(data);
            return;
        }

        RebateGoodsDetailData goodsData = data.getGoodsDetail();
        // A state that has not failed but holds no detail yet produces an empty list.
        if (goodsData == null) {
            return;
        }

        // When there are no pictures the gallery is left out entirely rather than shown empty.
        if (!CollectionUtil.isEmpty(goodsData.getGoodsPicture())) {
            galleryViewModel.setPictures(goodsData.getGoodsPicture());
            galleryViewModel.setActivity(activity);
            galleryViewModel.setLifecycleOwner(lifecycleOwner);
            galleryViewModel.addTo(this);
        }

        addAdImage(officialActivityAdModel, goodsData.getOfficialActivity());

        nameAndPriceViewModel.setGoodsName(goodsData.getGoodsName());
        nameAndPriceViewModel.setPlatformType(goodsData.getPlatformType());
        nameAndPriceViewModel.setIsOwner(goodsData.getIsOwner());
        // The coupon price fills the shop price slot, while the goods price becomes the normal
        // price.
        nameAndPriceViewModel.setShopPrice(goodsData.getCouponPrice());
        nameAndPriceViewModel.setNormalPrice(goodsData.getGoodsPrice());
        nameAndPriceViewModel.setTags(goodsData.getListsTag());
        nameAndPriceViewModel.setCoupon(goodsData.getCouponInfo());
        nameAndPriceViewModel.setBottomSpace(verticalSectionSpace);
        nameAndPriceViewModel.setFillBottomSpace(true);
        nameAndPriceViewModel.setListener(listener);
        nameAndPriceViewModel.addTo(this);

        // Spacing is set even when the notice has no ad code and is then not added; the model is
        // replaced before the next build, so the setting does not carry over.
        officialNoticeAdModel.bottomSpace(verticalSectionSpace);
        officialNoticeAdModel.fillBottomSpace(true);
        addAdImage(officialNoticeAdModel, goodsData.getOfficialNotice());

        // The shop row depends only on a non-empty shop name; the shop image may still be empty.
        if (!TextUtils.isEmpty(goodsData.getShopName())) {
            shopShowViewModel.setMallIcon(goodsData.getShopImg());
            shopShowViewModel.setMallName(goodsData.getShopName());
            shopShowViewModel.setBottomSpace(verticalSectionSpace);
            shopShowViewModel.setFillBottomSpace(true);
            shopShowViewModel.addTo(this);
        }

        // A new model with a fixed id on every build. Its expanded flag comes from isChecked,
        // which also gates the detail ad and detail images below, so collapsing the header removes
        // them from the list.
        RebateGoodsDetailDescHeaderViewModel rebateGoodsDetailDescHeaderViewModel = new RebateGoodsDetailDescHeaderViewModel();
        rebateGoodsDetailDescHeaderViewModel.id("detail_header");
        rebateGoodsDetailDescHeaderViewModel.setExpanded(data.isChecked());
        rebateGoodsDetailDescHeaderViewModel.setListener(listener);
        rebateGoodsDetailDescHeaderViewModel.addTo(this);

        ADInfo detailAd = goodsData.getAdInfo();
        if (detailAd != null && data.isChecked()) {
            // A separate model with its own id, because the two helper-managed ad models are
            // already used for the activity and notice ads in the same pass.
            CommonAdImageModel model = new CommonAdImageModel();
            model.id("detail_ad");
            addAdImage(model, detailAd);
        }

        // Detail images come from the attr keys when present, else from the plain picture list
        List<String> pictures = data.getDescImages();
        List<AttrKey> attrKeys = data.getAttrKeys();
        // Attr key labels serve as image URLs and take priority: whenever attr keys exist,
        // descImages is ignored even if it is non-empty. Both branches use the same
        // detail_image-plus-index id scheme, which cannot clash because only one branch runs.
        if (!CollectionUtil.isEmpty(attrKeys) && data.isChecked()) {
            int picCount = attrKeys.size();
            for (int i = 0; i < picCount; i++) {
                CommonBigImageViewModel pictureModel = new CommonBigImageViewModel();
                pictureModel.id("detail_image", i);
                pictureModel.setImageUrl(attrKeys.get(i).getLabel());
                pictureModel.addTo(this);
            }
        } else if (!CollectionUtil.isEmpty(pictures) && data.isChecked()) {
            int picCount = pictures.size();
            for (int i = 0; i < picCount; i++) {
                CommonBigImageViewModel pictureModel = new CommonBigImageViewModel();
                pictureModel.id("detail_image", i);
                pictureModel.setImageUrl(pictures.get(i));
                pictureModel.addTo(this);
            }
        }

        List<SearchResultItem> items = data.getCollectLists();
        // Requires both the flag and a non-empty list. Null entries are skipped, but the position
        // passed on stays the index in the full list, so for items [A, null, B] the models get
        // positions 0 and 2.
        if (data.hasCollectLists() && !CollectionUtil.isEmpty(items)) {
            goodsReCommendTitleModel.title(ResourceUtil.getStringRes(R.string.order_recommend_title));
            goodsReCommendTitleModel.addTo(this);
            int count = items.size();
            for (int i = 0; i < count; i++) {
                SearchResultItem goodsItem = items.get(i);
                if (goodsItem != null) {
                    SearchResultItemModel itemModel = new SearchResultItemModel();
                    itemModel.superSetTextAndArray("rebate_recommend",
                            String.valueOf(goodsItem.getPlatformType()), goodsItem.getGoodsId());
                    itemModel.setItem(goodsItem);
                    itemModel.setViewType(2);
                    itemModel.setClickModelListener(onRecommendRebateGoodsClick);
                    itemModel.setImageOptions(mDisplayImageOptions);
                    itemModel.setPosition(i);
                    itemModel.addTo(this);
                }
            }
        }
    }

    /**
     * A field initializer, so it is set during construction, before setData can run the
     * buildModels pass that reads it. A null model, or a model without an item, does nothing.
     */
    final OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder> onRecommendRebateGoodsClick =
            new OnModelClickListener<SearchResultItemModel, SearchResultGoodsModel.SearchResultGoodsHolder>() {
                @Override
                public void onClick(SearchResultItemModel headerModel, SearchResultGoodsModel.SearchResultGoodsHolder headerHolder,
                                    View headerView, int position) {
                    if (headerModel == null) {
                        return;
                    }
                    SearchResultItem goods = headerModel.getItem();
                    if (goods != null) {
                        listener.onRecommendClick(goods);
                    }
                }
            };

    /**
     * Adds the ad only when it has a non-empty ad code. A missing or empty link still adds it, and
     * onAdClick then ignores taps on it.
     */
    private void addAdImage(@NonNull CommonAdImageModel model, @Nullable ADInfo adInfo) {
        if (adInfo == null || TextUtils.isEmpty(adInfo.getAdCode())) {
            return;
        }
        model.adCode(adInfo.getAdCode());
        model.adLink(adInfo.getAdLink());
        model.onClick(onAdClick);
        model.spanSizeOverride(DividerModel.fullSpan);
        model.addTo(this);
    }

    /**
     * Builds the page shown for a failed state: a message block, then a header and a two-column
     * grid of recommended goods, the last two only if recommendations exist.
     */
    private void addGoodsNotExists(RebateGoodsDetailUiModel.RebateGoodsDetailUiState data) {
        List<GoodsItemInfo> items = data.getRecommendGoods();
        boolean hasData = items != null && !items.isEmpty();

        // Top padding is the status bar height plus the action bar height in pixels, so the
        // message starts below both bars.
        final int topPadding = StatusBarView.getStatusBarHeight(activity.getResources())
                + activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);

        emptyModel.setBackgroundRes(R.color.white);
        emptyModel.setTextRes(R.string.goods_detail_title_not_exists);
        // With no recommendations the message fills the height; otherwise it does not, so the grid
        // below it can be seen.
        emptyModel.setFullHeight(!hasData);
        emptyModel.setPaddingTop(topPadding);
        emptyModel.addTo(this);

        if (!hasData) {
            return;
        }
        recommendHeaderModel.text(R.string.goods_detail_recommend_goods_header);
        recommendHeaderModel.addTo(this);
        // Cache-enabled options are created anew on each failed-state build instead of reusing
        // mDisplayImageOptions.
        final DisplayImageOptions options =
                ImageLoaderUtil.createCacheOptions(R.drawable.icon_default_image_big, true);
        for (int i = 0; i < items.size(); i++) {
            GoodsItemInfo goodsItem = items.get(i);
            if (goodsItem == null || goodsItem.getGoodsId() == null) {
                break;
            }
            ShoppingCartRecommendItemModel model = new ShoppingCartRecommendItemModel();
            // Keyed on the goods id, so the diff can follow an item across rebuilds even when its
            // index shifts.
            model.id("recommend", goodsItem.getGoodsId());
            model.setGoodsId(goodsItem.getGoodsId());
            model.setGoodsIconUrl(goodsItem.getGoodsImg());
            model.setGoodsName(goodsItem.getGoodsName());
            model.setJxTag(goodsItem.getJxName());
            model.setLeftTopTag(goodsItem.getLeftTagImg());
            model.setGoodsTags(goodsItem.getListsTag());
            model.setShopPrice(goodsItem.getShopPrice());
            model.setMarketPrice(goodsItem.getMarketPrice());
            model.setSalesNumber(goodsItem.getGoodsSales());
            model.setPosition(i);
            model.setImageOptions(options);
            model.setOnClickListener(new OnModelClickListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder>() {
                @Override
                public void onClick(ShoppingCartRecommendItemModel model,
                                    ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder holder, View clickedView, int position) {
                    // Reports goodsItem as captured from this loop pass, not anything read from
                    // the clicked model.
                    listener.onGoodsClick(goodsItem);
                }
            });
            // Two items per row
            model.spanSizeOverride(new EpoxyModel.SpanSizeOverrideCallback() {
                @Override
                public int getSpanSize(int totalSpanCount, int position, int itemCount) {
                    // Integer division of the grid's span count: 2 spans give 1 each and 4 spans
                    // give 2, so two items fit per row; an odd count such as 3 gives 1, so three
                    // fit per row.
                    return totalSpanCount / 2;
                }
            });
            model.addTo(this);
        }
    }

    /**
     * Passed to the name and price model and to the description header, which is why it extends
     * their listener types. The two added methods handle taps on recommended goods in the failed
     * layout and the normal layout respectively.
     */
    public interface GoodsDetailListener extends
            RebateGoodsDetailNameAndPriceView.NameAndPriceListener,
            RebateGoodsDetailDescHeaderView.ExpandListener {

        void onGoodsClick(@NonNull GoodsItemInfo item);

        void onRecommendClick(@NonNull SearchResultItem info);
    }
}
