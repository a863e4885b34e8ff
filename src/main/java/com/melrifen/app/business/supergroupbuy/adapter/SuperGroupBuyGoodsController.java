/*
 * Builds the Epoxy models for one super group buy tab from a paged list loader. Before the first
 * page arrives it shows a loading, error or no-network placeholder chosen from the first-page
 * state. After that it shows either an empty model or one goods model per non-null item, followed
 * by a load-more footer driven by the next-page state. Binding a model near the last goods item
 * asks the loader for the next page, and a single one-second tick source feeds every item.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.EpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemModel;
import com.melrifen.app.business.supergroupbuy.model.SuperGroupBuyGoodsItemEpoxyModel;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.footer.EmptyStateModel;
import com.melrifen.app.common.paging.footer.ErrorStateModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.paging.footer.LoadingStateModel;
import com.melrifen.app.common.paging.footer.NoNetModel;
import com.melrifen.app.common.timer.TickLiveData;
import com.melrifen.app.common.view.LoadingStateHelper;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.model.supergroupbuy.SuperGroupBuyIndexData;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * <p/>
 * 超级抄底分页商品Controller
 *
 */
public class SuperGroupBuyGoodsController extends EpoxyController {

    /**
     * Given to the prefetch check as the distance from the last goods item within which a bind
     * requests the next page.
     */
    private static final int PREFETCH_DISTANCE = 5;

    private String type;

    /**
     * Index of the last goods model in the latest build, set before the footer is added; for
     * example 20 goods give 19.
     */
    private int lastItemPosition;

    private String userRank;

    private DisplayImageOptions smallImageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_image_small);
    private DisplayImageOptions bannerImageOptions = ImageLoaderHelper.createOptions(R.drawable.icon_default_banner);

    private SuperGroupBuyGoodsItemModel.OnGoodsActionListener listener;

    private LifecycleOwner lifecycleOwner;

    @NonNull
    private final ListLoader<SuperGroupBuyIndexData.GoodsBean> listing;

    //每秒发送一次tick
    private final TickLiveData<Long> secKillTickData = new TickLiveData<>(1000L);

    public SuperGroupBuyGoodsController(SuperGroupBuyGoodsItemModel.OnGoodsActionListener listener,
                                        @NonNull ListLoader<SuperGroupBuyIndexData.GoodsBean> listing,
                                        LifecycleOwner lifecycleOwner) {
        this.listener = listener;
        this.lifecycleOwner = lifecycleOwner;
        this.listing = listing;
    }

    @Override
    protected void buildModels() {
        // Until a page has loaded, only a placeholder is built, chosen from the current first-page
        // state.
        if (!this.listing.hasLoadedPage()) {
            @Nullable CommandState loadState = this.listing.getFirstPageState().getValue();
            addContentPlaceholderModel(loadState);
            return;
        }

        List<SuperGroupBuyIndexData.GoodsBean> goodsBeanList = this.listing.getItems().getValue();

        if (ListUtils.isEmpty(goodsBeanList)) {
            EmptyStateModel emptyLayoutModel = new EmptyStateModel();
            emptyLayoutModel.id("content_empty");
            emptyLayoutModel.addTo(this);
        }else{
            // Null entries are skipped but their index is still consumed, so each model's id and
            // position follow the source index i.
            for (int i = 0, size = ListUtils.size(goodsBeanList); i < size; i++) {
                SuperGroupBuyIndexData.GoodsBean goodsBean = goodsBeanList.get(i);
                if (goodsBean == null) {
                    continue;
                }
                SuperGroupBuyGoodsItemEpoxyModel itemModel = new SuperGroupBuyGoodsItemEpoxyModel();
                // Banner items switch to the banner layout; all other items keep the model's
                // default layout.
                if (goodsBean.isBannerImg()) {
                    itemModel.layout(R.layout.item_super_group_buy_banner_goods);
                }
                itemModel.id(i + goodsBean.getGoodsId());
                itemModel.setPosition(i);
                // The type, user rank and listener are copied at build time, so setType and
                // setUserRank affect only models built afterwards.
                itemModel.setSuperGroupBuyType(type);
                itemModel.setInfo(goodsBean);
                itemModel.setSmallImageOptions(smallImageOptions);
                itemModel.setBannerImageOptions(bannerImageOptions);
                itemModel.setUserRank(userRank);
                itemModel.setListener(listener);
                itemModel.setLifecycleOwner(lifecycleOwner);
                // Every item gets the same tick source rather than a timer of its own.
                itemModel.setSecKillTickData(secKillTickData);
                itemModel.setCountDownHelper(goodsBean.getCountDownHelper());
                itemModel.addTo(this);
            }
            // Counts only models added so far, so skipped nulls lower it, and a list made only of
            // nulls gives -1.
            lastItemPosition = this.getModelCountBuiltSoFar() - 1;
            if (this.listing.hasMore()) {
                LogUtils.log("test item load", "hasNextPage");
            }

            // The footer is added whether or not more pages exist; it receives hasMore through
            // setHasMore.
            if (this.listing.hasMore()) {
                addLoadMoreModel();
            }else{
                addLoadMoreModel();
            }
        }
    }

    private void addContentPlaceholderModel(@Nullable CommandState loadState) {
        // A null state means no load has reported yet, and it gets the same loading model as
        // RUNNING.
        if (loadState == null) {
            LoadingStateModel loadingModel = new LoadingStateModel();
            loadingModel.id("content_loading");
            loadingModel.addTo(this);
            return;
        }

        // Retry in both the failed and the no-network case refreshes the whole list; any other
        // status adds no model at all.
        switch (loadState.status) {
            case RUNNING:
                LoadingStateModel loadingModel = new LoadingStateModel();
                loadingModel.id("content_loading");
                loadingModel.addTo(this);
                break;
            case FAILED:
                ErrorStateModel errorModel = new ErrorStateModel();
                errorModel.id("content_error");
                errorModel.setOnRetry(v -> {
                    listing.refresh();
                });
                errorModel.addTo(this);
                break;
            case NO_NET:
                NoNetModel noNetModel = new NoNetModel();
                noNetModel.id("content_no_net");
                noNetModel.setOnRetry(v -> {
                    listing.refresh();
                });
                noNetModel.addTo(this);
                break;
            default:
                break;
        }
    }

    private void addLoadMoreModel() {
        // A null next-page state leaves both the failure flag and the loading flag false.
        CommandState loadState = listing.getNextPageState().getValue();
        LoadMoreModel loadMoreModel = new LoadMoreModel();
        loadMoreModel.id("load_more_super_group_buy");
        loadMoreModel.setOnLoadMore(v -> {
            listing.loadNextPage();
        });
        loadMoreModel.setOnRetry(v -> {
            listing.retryNextPage();
        });
        loadMoreModel.setHasMore(listing.hasMore());
        // Failure uses isError, so any error status counts, while loading matches only the exact
        // RUNNING status.
        loadMoreModel.setHasLoadFail(loadState != null && loadState.status.isError());
        loadMoreModel.setLoadingMore(loadState != null && loadState.status == Status.RUNNING);
        loadMoreModel.addTo(this);
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> boundModel, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, boundModel, position, previouslyBoundModel);
        // Each bind passes its position, the last goods index and PREFETCH_DISTANCE to the helper,
        // and when the helper agrees, the next page is requested.
        if (LoadingStateHelper.shouldPrefetch(boundModel, position, lastItemPosition, PREFETCH_DISTANCE)) {
            listing.loadNextPage();
        }
    }

    /**
     * Only stores the value; no rebuild is requested here.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }
}
