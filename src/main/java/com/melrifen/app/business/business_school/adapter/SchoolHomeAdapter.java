/*
 * Builds the business-school home list with Epoxy from four inputs: banners, categories, the
 * current load state and whether more pages exist. Rows come in this order: a banner row if there
 * are banners, a header when there are banners or categories, an empty-state row when there are no
 * categories, then one row per category followed by a load-more footer. Paging is driven by
 * binding: when a category row near the last one is bound, onLoadMore asks the LoadController set
 * through setListing for the next page. Category and banner clicks both go to the
 * CategoryListener.
 */
package com.melrifen.app.business.business_school.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.Typed4EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.business_school.view.SchoolHomeBannerBase;
import com.melrifen.app.business.business_school.view.SchoolHomeBannerModel;
import com.melrifen.app.business.business_school.view.SchoolHomeEmptyModel2;
import com.melrifen.app.business.business_school.view.SchoolHomeItemBaseModel;
import com.melrifen.app.business.business_school.view.SchoolHomeItemModel;
import com.melrifen.app.business.business_school.view.SchoolHomeListHeaderModel;
import com.melrifen.app.business.business_school.view.SchoolHomeLoadMoreModel;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.model.school.SchoolCategoryData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SchoolHomeAdapter extends Typed4EpoxyController<List<BannerBean>, List<SchoolCategoryData>, CommandState, Boolean>
        implements OnModelClickListener<SchoolHomeItemModel, SchoolHomeItemBaseModel.SchoolHomeItemHolder>,
        OnModelBoundListener<SchoolHomeItemModel, SchoolHomeItemBaseModel.SchoolHomeItemHolder> {

    /**
     * Number of positions before the last category row at which binding starts loading the next
     * page; see onModelBound.
     */
    private static final int PREFETCH_DISTANCE = 5;
    final CategoryListener listener;
    private final DisplayImageOptions mDisplayImageOptions;

    @Nullable
    private LoadController listing;
    SchoolHomeListHeaderModel listHeaderModel;
    SchoolHomeBannerModel bannerModel;
    SchoolHomeEmptyModel2 emptyModel;
    SchoolHomeLoadMoreModel loadMoreModel;

    /**
     * Position of the last category row in the most recent build; only updated when there are
     * categories.
     */
    private int lastItemPosition;

    public SchoolHomeAdapter(CategoryListener listener) {
        this.listener = listener;
        mDisplayImageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big);
    }

    @Override
    protected void onExceptionSwallowed(@NonNull RuntimeException exception) {
        LogUtil.error("test", "onExceptionSwallowed: " + exception);
        ErrorReporter.reportThrowable(exception);
    }

    /**
     * Called from near-end binding and the load-more click. It calls loadNextPage on the listing
     * and does nothing while no listing is set.
     */
    void onLoadMore() {
        if (listing != null) {
            listing.loadNextPage();
        }
    }

    /**
     * The retry click calls retryNextPage on the listing.
     */
    void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    @Override
    protected void buildModels(@Nullable List<BannerBean> banners,
                               @Nullable List<SchoolCategoryData> categories,
                               @Nullable CommandState commandState, @Nullable Boolean hasMore) {
        final boolean hasBanners = banners != null && !banners.isEmpty();
        // The banner model gets the list and listener even when it is not added.
        bannerModel.setBanners(banners)
                .setClickListener(listener)
                .addIf(hasBanners, this);
        final boolean hasCategories = categories != null && !categories.isEmpty();
        listHeaderModel.addIf(hasBanners || hasCategories, this);
        // The empty row appears exactly when there are no categories, even if banners are shown.
        emptyModel.addIf(!hasCategories, this);
        if (hasCategories) {
            for (SchoolCategoryData category : categories) {
                // Null entries are skipped and add no row.
                if (category == null) continue;
                new SchoolHomeItemModel().id(category.getId())
                        .setOnModelClickListener(this)
                        .setImageOptions(mDisplayImageOptions)
                        .setCategory(category)
                        .setOnModelBoundListener(this)
                        .addTo(this);
            }
            // For example, a banner, the header and 10 categories give 12 models, so this is 11.
            lastItemPosition = getModelCountBuiltSoFar() - 1;

            loadMoreModel.setOnLoadMoreClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onLoadMore();
                        }
                    }).setOnRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onRetryLoadMore();
                        }
                    }).setHasMore(!Boolean.FALSE.equals(hasMore))
                    .setHasLoadFail(commandState != null && commandState.status.isError())
                    .setLoadingMore(commandState != null && commandState.status == Status.RUNNING)
                    .addTo(this);
        }
    }

    @Override
    public void onClick(SchoolHomeItemModel model, SchoolHomeItemBaseModel.SchoolHomeItemHolder holder, View clickView, int position) {
        final SchoolCategoryData category = model.getCategory();
        if (category != null && listener != null) {
            listener.onCategoryClick(category);
        }
    }

    @Override
    public void onModelBound(SchoolHomeItemModel model, SchoolHomeItemBaseModel.SchoolHomeItemHolder holder, int position) {
        // With lastItemPosition 11, rows bound at position 7 or later trigger it (7 + 5 = 12 > 11)
        // and position 6 does not; it fires on every such bind, so loadNextPage may be called
        // several times.
        if (position + PREFETCH_DISTANCE > lastItemPosition) {
            onLoadMore();
        }
    }

    /**
     * Extends the banner click listener so one object handles both banner and category clicks.
     */
    public interface CategoryListener extends SchoolHomeBannerBase.BannerClickListener {
        void onCategoryClick(@NonNull SchoolCategoryData category);
    }
}
