/*
 * Builds the Epoxy model list for a super group-buy goods material page from a MaterialState. An
 * error state shows a not-exists placeholder, followed by recommended goods in two columns when
 * there are any. Otherwise the page lays out the gallery, name and price, estimated income, an
 * optional share tip, then one row per material item chosen by its type, and ends in a no-more
 * footer or an empty-tip row. The six auto models are re-created and numbered by the generated
 * helper before each build, so buildModels only configures and adds them. Row actions and
 * recommended-goods taps go to the single GoodsMaterialListener; ad taps open their link through
 * AppUrlNavigator.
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

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModelBase;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryView;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.my_collect.adapter.GoodsRecommendTitleModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendHeaderModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemBaseModel;
import com.melrifen.app.business.shoppingcart.view.ShoppingCartRecommendItemModel;
import com.melrifen.app.business.supergroupbuy.SuperGroupBuyGoodsMaterialUiModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsEstimatedIncomeModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyGoodsNameAndPriceViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyImageMaterialItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyImageMaterialItemViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyLinkMaterialItemModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyLinkMaterialItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyMaterialEmptyTipModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyMaterialShareTipModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyTextMaterialItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyTextMaterialItemViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyVideoMaterialItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyVideoMaterialItemViewModel;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyXcxMaterialItemView;
import com.melrifen.app.business.supergroupbuy.view.SuperGroupBuyXcxMaterialItemViewModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.DividerModel;
import com.melrifen.app.common.view.StatusBarView;
import com.melrifen.app.model.goodsrecommend.ADInfo;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialImage;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialInfo;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialItem;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyMaterialVideo;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;
import java.util.Map;

public class SuperGroupBuyGoodsMaterialController extends TypedEpoxyController<SuperGroupBuyGoodsMaterialUiModel.MaterialState> {

    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final GoodsMaterialListener listener;
    /**
     * Read once at construction, in pixels; used as the bottom space under the name-and-price and
     * estimated-income sections.
     */
    @Px
    private final int verticalSectionSpace = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);
    // Created and given their ids by SuperGroupBuyGoodsMaterialController_EpoxyHelper
    GoodsDetailGalleryModel galleryViewModel;
    SuperGroupBuyGoodsNameAndPriceViewModel nameAndPriceViewModel;
    ShoppingCartRecommendHeaderModel recommendHeaderModel;
    SchoolHomeEmptyModel2 emptyModel;
    GoodsRecommendTitleModel goodsReCommendTitleModel;
    SuperGroupBuyGoodsEstimatedIncomeModel estimatedIncomeViewModel;

    public SuperGroupBuyGoodsMaterialController(@NonNull FragmentActivity activity, @NonNull LifecycleOwner lifecycleOwner,
            @NonNull SuperGroupBuyGoodsMaterialUiModel uiModel, @NonNull GoodsMaterialListener listener) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
    }

    /**
     * Adds nothing unless adInfo has a non-empty ad code. The link is stored on the model so
     * onAdClick can read it back, and the span size comes from DividerModel.fullSpan.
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
     * One listener is shared by every ad model; it reads the link that addAdImage stored on the
     * tapped model, and an empty link does nothing.
     */
    final OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder> onAdClick =
            new OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder>() {
                @Override
                public void onClick(CommonAdImageModel model, CommonAdImageModelBase.Holder holder, View view, int position) {
                    if (model == null) {
                        return;
                    }
                    String webViewUrl = model.getAdLink();
                    LogUtil.error("test", "webView url =" + webViewUrl);
                    if (TextUtils.isEmpty(webViewUrl)) {
                        return;
                    }
                    AppUrlNavigator.openUrl(activity, webViewUrl);
                }
            };

    /**
     * The placeholder fills the whole height only when no recommendations follow it. Its top
     * padding is the status bar height plus the action bar height, e.g. 72px plus 144px gives
     * 216px.
     */
    private void addGoodsNotExists(SuperGroupBuyGoodsMaterialUiModel.MaterialState materialState) {
        List<GoodsItemInfo> dataList = materialState.getRecommendGoods();
        boolean hasGoods = !(dataList == null || dataList.isEmpty());
        int paddingTop = StatusBarView.getStatusBarHeight(activity.getResources()) + activity.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
        emptyModel.setBackgroundRes(R.color.white);
        emptyModel.setTextRes(R.string.goods_detail_title_not_exists);
        emptyModel.setFullHeight(!hasGoods);
        emptyModel.setPaddingTop(paddingTop);
        emptyModel.addTo(this);
        if (!hasGoods) {
            return;
        }
        recommendHeaderModel.text(R.string.goods_detail_recommend_goods_header);
        recommendHeaderModel.addTo(this);

        DisplayImageOptions options = ImageLoaderUtil.createCacheOptions(R.drawable.icon_default_image_big, true);
        // Stops at the first null item or item without a goods id, so every entry after it is left
        // out as well.
        for (int index = 0; index < dataList.size(); index++) {
            GoodsItemInfo network = dataList.get(index);
            if (network == null || network.getGoodsId() == null) {
                break;
            }
            ShoppingCartRecommendItemModel model = new ShoppingCartRecommendItemModel();
            // The id combines a fixed prefix with the goods id, so a goods row keeps the same
            // identity across rebuilds.
            model.id("recommend", network.getGoodsId());
            model.setGoodsId(network.getGoodsId());
            model.setGoodsIconUrl(network.getGoodsImg());
            model.setGoodsName(network.getGoodsName());
            model.setJxTag(network.getJxName());
            model.setLeftTopTag(network.getLeftTagImg());
            model.setGoodsTags(network.getListsTag());
            model.setShopPrice(network.getShopPrice());
            model.setMarketPrice(network.getMarketPrice());
            model.setPosition(index);
            model.setImageOptions(options);
            // Captures the GoodsItemInfo of this iteration, so the listener gets the data object
            // rather than the model.
            model.setOnClickListener(new OnModelClickListener<ShoppingCartRecommendItemModel, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder>() {
                @Override
                public void onClick(ShoppingCartRecommendItemModel model, ShoppingCartRecommendItemBaseModel.ShoppingCartRecommendItemHolder holder, View clickedView, int clickPosition) {
                    listener.onGoodsItemClick(network);
                }
            });
            // Half the grid's span per item, e.g. a total of 2 gives 1 and places two goods per
            // row; a total of 3 also gives 1 because of integer division.
            model.spanSizeOverride(new EpoxyModel.SpanSizeOverrideCallback() {
                @Override
                public int getSpanSize(int totalSpanSize, int position, int itemCount) {
                    return totalSpanSize / 2;
                }
            });
            model.addTo(this);
        }
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaches DelegateItemDecoration every time the controller is attached to a RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void buildModels(SuperGroupBuyGoodsMaterialUiModel.MaterialState data) {
        // The error path replaces the whole page and returns before the material info is read.
        if (data.isError()) {
            addGoodsNotExists(data);
            return;
        }

        SuperGroupBuyMaterialInfo info = data.getInfo();
        // With neither an error nor info, nothing is built; hasContent reports false for the same
        // state.
        if (info == null) {
            return;
        }

        galleryViewModel.setPictures(info.getGalleryList());
        // The cast selects the String overload of setRanking.
        galleryViewModel.setRanking((String) null);
        galleryViewModel.setVideoInfo(info.getGoodsVideo());
        galleryViewModel.setTopLeftIconBadgeResource(R.drawable.icon_super_group_buy_badge);
        galleryViewModel.setShowAnimIcon(true);
        galleryViewModel.setActivity(activity);
        galleryViewModel.setLifecycleOwner(lifecycleOwner);
        galleryViewModel.setListener(listener);
        galleryViewModel.addTo(this);

        nameAndPriceViewModel
                .jxTag(info.getTuanTag())
                .goodsName(info.getGoodsName())
                .salesNumber(info.getGoodsSalesDesc())
                .groupPriceSubtitle(info.getTuanPriceDesc())
                .groupPrice(info.getTuanPrice())
                .normalPriceSubtitle(info.getShopPriceDesc())
                .normalPrice(info.getShopPrice())
                .bottomSpace(verticalSectionSpace)
                .fillBottomSpace(true)
                .listener(listener)
                .addTo(this);

        estimatedIncomeViewModel.setEstimatedIncome(info.getShareCommissionDesc());
        estimatedIncomeViewModel.setBottomSpace(verticalSectionSpace);
        estimatedIncomeViewModel.setFillBottomSpace(true);
        estimatedIncomeViewModel.addTo(this);

        // Added only for non-empty tips; a fixed id is enough because at most one tip row exists.
        if (!TextUtils.isEmpty(info.getTips())) {
            SuperGroupBuyMaterialShareTipModel byMaterialShareTipModel = new SuperGroupBuyMaterialShareTipModel();
            byMaterialShareTipModel.id("material_share_tip");
            byMaterialShareTipModel.setText(info.getTips());
            byMaterialShareTipModel.addTo(this);
        }

        List<SuperGroupBuyMaterialItem> materialItems = data.getMaterialItems();
        Map<String, Integer> shareNumMap = data.getShareNumMap();

        if (materialItems != null && !materialItems.isEmpty()) {
            for (SuperGroupBuyMaterialItem item : materialItems) {
                if (item == null) {
                    continue;
                }
                // Defaults to 0 when the map is null or has no entry for this tmId; the null check
                // comes before unboxing so a missing entry cannot throw. E.g. map {"a"=3} and tmId
                // "b" gives 0.
                int shareNum = 0;
                if (shareNumMap != null && shareNumMap.get(item.getTmId()) != null) {
                    shareNum = shareNumMap.get(item.getTmId());
                }
                addMaterialItem(item, shareNum);
            }

            // The footer always reports that there is no more, because the state holds the whole
            // material list at once.
            LoadMoreModel loadMoreModel = new LoadMoreModel();
            loadMoreModel.id("load_more");
            loadMoreModel.setHasMore(false);
            loadMoreModel.addTo(this);
        } else {
            SuperGroupBuyMaterialEmptyTipModel byMaterialEmptyTip = new SuperGroupBuyMaterialEmptyTipModel();
            byMaterialEmptyTip.id("material_empty_tip");
            // The empty tip shows the state's message text.
            byMaterialEmptyTip.setText(data.getMsg());
            byMaterialEmptyTip.addTo(this);
        }
    }

    private void addMaterialItem(@NonNull SuperGroupBuyMaterialItem item, int shareNum) {
        // Types 1 to 5 each add one row whose id combines a type prefix with tmId; any other type
        // adds nothing.
        switch (item.getMaterialType()) {
            case 1: // image material
                // A null contentExtend gives the image row a null list.
                List<SuperGroupBuyMaterialImage> images = item.getContentExtend() == null ? null : item.getContentExtend().getImg();
                SuperGroupBuyImageMaterialItemViewModel imageModel = new SuperGroupBuyImageMaterialItemViewModel();
                imageModel.id("image_material", item.getTmId());
                imageModel.title(item.getMaterialTitle());
                imageModel.content(item.getContent());
                imageModel.images(images);
                imageModel.shareText(item.getMateriaShareDesc());
                imageModel.shareNum(shareNum);
                imageModel.item(item);
                imageModel.listener(listener);
                imageModel.showBottomDivider(true);
                imageModel.addTo(this);
                break;

            case 2: // video material
                // A null contentExtend or a missing video leaves the cover URL null.
                SuperGroupBuyMaterialVideo video = item.getContentExtend() == null ? null : item.getContentExtend().getVideo();
                SuperGroupBuyVideoMaterialItemViewModel videoModel = new SuperGroupBuyVideoMaterialItemViewModel();
                videoModel.id("video_material", item.getTmId());
                videoModel.setTitle(item.getMaterialTitle());
                videoModel.setContent(item.getContent());
                videoModel.setCoverUrl(video == null ? null : video.getCover());
                videoModel.setShareText(item.getMateriaShareDesc());
                videoModel.setShareNum(shareNum);
                videoModel.setShowBottomDivider(true);
                videoModel.setItem(item);
                videoModel.setListener(listener);
                videoModel.addTo(this);
                break;

            case 3: // text material
                SuperGroupBuyTextMaterialItemViewModel textModel = new SuperGroupBuyTextMaterialItemViewModel();
                textModel.id("text_material", item.getTmId());
                textModel.setTitle(item.getMaterialTitle());
                textModel.setContent(item.getContent());
                textModel.setShareText(item.getMateriaShareDesc());
                textModel.setShareNum(shareNum);
                // Text rows fill the bottom space instead of drawing the bottom divider used by
                // the other material types.
                textModel.setFillBottomSpace(true);
                textModel.setGoodsItem(item);
                textModel.setListener(listener);
                textModel.addTo(this);
                break;

            case 4: // mini program material
                SuperGroupBuyXcxMaterialItemViewModel xcxModel = new SuperGroupBuyXcxMaterialItemViewModel();
                xcxModel.id("xcx_material", item.getTmId());
                xcxModel.setTitle(item.getMaterialTitle());
                xcxModel.setContent(item.getContent());
                xcxModel.setShareText(item.getMateriaShareDesc());
                xcxModel.setShareNum(shareNum);
                xcxModel.setShowBottomDivider(true);
                xcxModel.setItem(item);
                xcxModel.setListener(listener);
                xcxModel.addTo(this);
                break;

            case 5: // link material
                SuperGroupBuyLinkMaterialItemModel linkModel = new SuperGroupBuyLinkMaterialItemModel();
                linkModel.id("link_material", item.getTmId());
                linkModel.setTitle(item.getMaterialTitle());
                linkModel.setContent(item.getContent());
                linkModel.setShareText(item.getMateriaShareDesc());
                linkModel.setShareNum(shareNum);
                linkModel.setShowBottomDivider(true);
                linkModel.setItem(item);
                linkModel.setListener(listener);
                linkModel.addTo(this);
                break;
        }
    }

    /**
     * Matches what buildModels would draw: a state with info builds the gallery, and an error
     * state builds the placeholder; a null state, or one with neither, builds nothing.
     */
    public boolean hasContent(@Nullable SuperGroupBuyGoodsMaterialUiModel.MaterialState data) {
        if (data == null) {
            return false;
        }
        if (data.getInfo() != null) {
            return true;
        }
        if (data.isError()) {//表示商品不存在
            return true;
        }
        return false;
    }

    /**
     * One object receives the callbacks of every row type plus recommended-goods taps, so the host
     * implements them all together.
     */
    public interface GoodsMaterialListener extends
            GoodsDetailGalleryView.OnVideoPlayerListener,
            SuperGroupBuyGoodsNameAndPriceView.GoodsNameLongClickListener,
            SuperGroupBuyTextMaterialItemView.TextMaterialClickListener,
            SuperGroupBuyXcxMaterialItemView.XcxMaterialClickListener,
            SuperGroupBuyImageMaterialItemView.ShareClickListener,
            SuperGroupBuyVideoMaterialItemView.VideoMaterialClickListener,
            SuperGroupBuyLinkMaterialItemView.LinkShareClickListener {
        void onGoodsItemClick(@NonNull GoodsItemInfo recommend);
    }
}
