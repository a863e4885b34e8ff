/*
 * Turns one CloudGoodsDetailData into the Epoxy model list of the gift goods detail page, in this
 * order: a gallery, a name-and-price block, an optional parent user row, an optional benefit grid
 * section and an optional specification table. The three AutoModel fields are replaced with fresh
 * instances by the helper before each build, and this class only fills and adds them. A single
 * Listener receives the callbacks of all these views and is told after each build whether content
 * exists. The see-more click records expansion in the shared ControllerState and rebuilds from the
 * current data.
 */
package com.melrifen.app.business.openshop;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.AutoModel;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailGalleryView;
import com.melrifen.app.business.goodsdetail.view.InterceptTouchDelegateLinearLayout;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecItemModel;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailProductSpecHeaderModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailBenefitItemModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailBenefitSectionModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailNameAndPriceView;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailParentShowView;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailNameAndPriceViewModel;
import com.melrifen.app.business.openshop.view.GiftGoodsDetailParentShowViewModel;
import com.melrifen.app.business.openshop.view.Grid4CarouselModel;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.model.goodsdetail.CloudGoodsDetailData;
import com.melrifen.app.model.goodsdetail.CloudRankBenefitInfo;
import com.melrifen.app.model.goodsdetail.ParentUserInfo;
import com.melrifen.app.model.goodsdetail.ProductSpecOuter;
import com.melrifen.app.model.goodsdetail.ProductSpecificationItem;
import com.melrifen.app.tracer.AppPageTracingHelper;
import com.melrifen.base.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 合伙人开店指定商品详情
 */

public class GiftGoodsDetailController extends TypedEpoxyController<CloudGoodsDetailData> {

    /**
     * Combines the callback interfaces of the gallery, the touch-intercepting layout, the
     * name/price view and the parent view, so one object can be passed to every model.
     */
    public interface Listener extends GoodsDetailGalleryView.OnVideoPlayerListener, GoodsDetailGalleryView.OnGalleryTouchListener,
            InterceptTouchDelegateLinearLayout.OnInterceptTouchListener, GiftGoodsDetailNameAndPriceView.OnNameLongClickListener,
            GiftGoodsDetailParentShowView.OnParentClickListener {

        /**
         * Called at the end of buildModels: false for null data, true once models were added.
         */
        void onLoadingStateChanged(boolean hasContent);
    }

    /**
     * Shared with callers through getState. The see-more click sets expanded to true, and nothing
     * here resets it.
     */
    private final ControllerState state = new ControllerState();
    /**
     * Pixel gap under each section, read once from common_vertical_section_space in the
     * constructor.
     */
    @Px
    private final int verticalSectionSpace;

    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final LifecycleOwner lifecycleOwner;
    @NonNull
    private final Listener listener;

    @AutoModel
    GoodsDetailGalleryModel galleryViewModel;
    @AutoModel
    GiftGoodsDetailParentShowViewModel parentShowViewModel;
    @AutoModel
    GiftGoodsDetailNameAndPriceViewModel nameAndPriceViewModel;

    /**
     * Re-submits the current data, so buildModels runs again with expanded already set.
     */
    private final View.OnClickListener onClickSeeMoreProductSpecs = (v) -> {
        state.expanded = true;
        setData(getCurrentData());
    };
    private AppPageTracingHelper pageTracingHelper;

    public GiftGoodsDetailController(@NonNull FragmentActivity activity,
                                     @NonNull LifecycleOwner lifecycleOwner,
                                     @NonNull Listener listener) {
        super();
        verticalSectionSpace = ResourceUtils.getDimensionPixelSize(R.dimen.common_vertical_section_space);

        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        this.listener = listener;
    }

    @NonNull
    public ControllerState getState() {
        return state;
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    /**
     * Each bind of any model tells the tracing helper, if one was set, that content changed.
     */
    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder,
                                @NonNull EpoxyModel<?> model,
                                int position,
                                @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, model, position, previouslyBoundModel);
        if (pageTracingHelper != null) {
            pageTracingHelper.onContentUpdated();
        }
    }

    /**
     * Skips the update only when both the current and the new data are null, so repeated null
     * results do not rebuild and report an empty state again. Null replacing loaded data still
     * goes through and clears the list. For example, current null with new null is skipped, while
     * current loaded with new null is set.
     */
    public void setDataIfHasContent(@Nullable CloudGoodsDetailData data) {
        if (hasContent(getCurrentData()) ||
                hasContent(data)) {
            super.setData(data);
        }
    }

    /**
     * Content means only a non-null object; its fields are not checked.
     */
    public boolean hasContent(@Nullable CloudGoodsDetailData data) {
        return data != null;
    }

    public void setPageTracingHelper(AppPageTracingHelper pageTracingHelper) {
        this.pageTracingHelper = pageTracingHelper;
    }

    @Override
    protected void buildModels(CloudGoodsDetailData data) {
        // Null data adds no models, so the list ends up empty and the listener hears false.
        if (data == null) {
            listener.onLoadingStateChanged(false);
            return;
        }
        // The order of these calls is the on-screen order of the sections.
        addGalleryShow(data);
        nameAndPriceViewModel.goodsName(data.getGoodsName());
        nameAndPriceViewModel.shopPrice(data.getShopPrice());
        nameAndPriceViewModel.priceDesc(data.getShopPriceDesc());
        nameAndPriceViewModel.recommendReason(data.getRecommendationReason());
        nameAndPriceViewModel.benefit(data.getRemarks());
        nameAndPriceViewModel.bottomSpace(verticalSectionSpace);
        nameAndPriceViewModel.fillBottomSpace(true);
        nameAndPriceViewModel.listener(this.listener);
        nameAndPriceViewModel.addTo(this);

        addParentAndBenefitSection(data.getParentInfo(), data.getEquity());

        addGoodsSpecSection(data.getOldAttrList());

        listener.onLoadingStateChanged(true);
    }

    private void addGalleryShow(@NonNull CloudGoodsDetailData data) {
        galleryViewModel
                .setPictures(data.getGalleryList())
                .setVideoInfo(data.getGoodsVideo())
                .setActivity(activity)
                .setLifecycleOwner(lifecycleOwner)
                .setListener(listener)
                .setTouchCallback(listener)
                .addTo(this);
    }

    /**
     * Adds the parent row when parentUserInfo is present, and the benefit section when equity has
     * a non-empty content list. The spacing of the two is coordinated so that only one gap
     * separates them from what follows.
     */
    private void addParentAndBenefitSection(@Nullable ParentUserInfo parentUserInfo,
                                            @Nullable CloudRankBenefitInfo equity) {
        final boolean hasShareUser = parentUserInfo != null;
        final boolean showBenefitSection = equity != null &&
                !ListUtils.isEmpty(equity.getContent());

        // When a benefit section follows, the parent row gets no bottom space, and the benefit
        // section then skips its top space, so the two read as one block.
        if (parentUserInfo != null) {
            parentShowViewModel
                    .avatarUrl(parentUserInfo.getHeadPic())
                    .userName(parentUserInfo.getNickname())
                    .text(parentUserInfo.getRemarks())
                    .bottomSpace(showBenefitSection ? 0 : verticalSectionSpace)
                    .fillBottomSpace(true)
                    .listener(listener)
                    .addTo(this);
        }

        if (!showBenefitSection) {
            return;
        }

        // Null items are skipped but the others keep their original index in their ids. For
        // example, content [a, null, c] gives ids 0 and 2.
        final List<GiftGoodsDetailBenefitItemModel> contentModels = new ArrayList<>();
        if (equity.getContent() != null) {
            for (int i = 0, size = equity.getContent().size(); i < size; i++) {
                CloudRankBenefitInfo.BenefitItem benefitItem = equity.getContent().get(i);
                if (benefitItem != null) {
                    contentModels.add(createBenefitItemViewModel(i, benefitItem));
                }
            }
        }

        // Each item spans a quarter of the grid: with 12 total spans, 12 / 4 = 3 spans per item,
        // four items per row. The grid is hidden when every item was null.
        Grid4CarouselModel benefitListModel = new Grid4CarouselModel()
                .id("benefit_section", "list")
                .setModels(contentModels)
                .spanSizeOverride((totalSpanCount, position, itemCount) -> totalSpanCount / 4)
                .show(!contentModels.isEmpty());

        // The section wraps the grid model. Its top space shows only when no parent row sits above
        // it.
        new GiftGoodsDetailBenefitSectionModel(benefitListModel)
                .setIdString("benefit_section")
                .setTitle(equity.getTitle())
                .setShowTopSpace(!hasShareUser)
                .setBottomSpace(verticalSectionSpace)
                .setFillBottomSpace(true)
                .setTouchCallback(listener)
                .addTo(this);

    }

    @NonNull
    private GiftGoodsDetailBenefitItemModel createBenefitItemViewModel(int index, @Nullable CloudRankBenefitInfo.BenefitItem benefitItem) {
        if (benefitItem == null) {
            GiftGoodsDetailBenefitItemModel model = new GiftGoodsDetailBenefitItemModel();
            model.id("benefit_item",
                    String.valueOf(index));
            model.hide();
            return model;
        }

        GiftGoodsDetailBenefitItemModel model = new GiftGoodsDetailBenefitItemModel();
        model.id("benefit_item",
                String.valueOf(index));
        model.setIconUrl(benefitItem.getIcon());
        model.setText(benefitItem.getDesc());
        return model;
    }

    /**
     * Adds a header and then one row per non-null spec item. Returns early when the outer object
     * is null or its pro list is empty.
     */
    private void addGoodsSpecSection(@Nullable ProductSpecOuter oldAttrList) {
        if (oldAttrList == null) {
            return;
        }
        final List<ProductSpecificationItem> proList = oldAttrList.getPro();
        final int itemCount = ListUtils.size(proList);
        if (itemCount <= 0) {
            return;
        }
        GoodsDetailProductSpecHeaderModel specHeaderModel = new GoodsDetailProductSpecHeaderModel();
        specHeaderModel.id("goods_spec_header");
        specHeaderModel.layout(R.layout.layout_goods_detail_spec_header_zero_yuan);
        specHeaderModel.setTitleRes(R.string.goods_detail_spec_header_title);
        specHeaderModel.addTo(this);
        for (int i = 0; i < itemCount; i++) {
            ProductSpecificationItem spec = proList.get(i);
            if (spec == null) {
                continue;
            }
            // Only the row at the final index gets bottom padding and the section gap. With three
            // items, i == 2 is last.
            final boolean last = i == itemCount - 1;
            GoodsDetailProductSpecItemModel model = new GoodsDetailProductSpecItemModel();
            model.id("goods_spec", i);
            model.layout(R.layout.item_goods_detail_product_spec_zero_yuan);
            model.setName(spec.getName());
            model.setValue(spec.getValue());
            // The see-more link is turned off on every row, although each row still carries the
            // click handler.
            model.setShowSeeMore(false);
            model.setShowBottomPadding(last);
            model.setBottomSpace(last ? verticalSectionSpace : 0);
            model.setFillBottomSpace(true);
            model.setOnSeeMoreClick(onClickSeeMoreProductSpecs);
            model.addTo(this);
        }
    }

    /**
     * Mutable state owned by the controller and handed out by getState. Its field is readable only
     * within this package.
     */
    public static class ControllerState {
        boolean expanded;
    }
}
