/*
 * Builds Epoxy models for a paged goods list fed by a ListLoader. Until the first page has loaded,
 * one placeholder is shown, picked from the first-page state: loading, error with retry, or no
 * network with retry. After that it shows an empty-state model, or the goods cards followed by a
 * load-more footer that shows the next-page state. buildModels records the last card's position,
 * and onModelBound uses it to call loadNextPage when binding gets near the end. So a build must
 * run before binding for paging to start. Card clicks go to the SubActionListener the same way as
 * in the main controller.
 */
package com.melrifen.app.business.goodsrecommend.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsrecommend.view.GoodsItemViewV1;
import com.melrifen.app.business.goodsrecommend.view.GoodsItemViewV1Model;
import com.melrifen.app.common.paging.footer.EmptyStateModel;
import com.melrifen.app.common.paging.footer.ErrorStateModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.paging.footer.LoadingStateModel;
import com.melrifen.app.common.paging.footer.NoNetModel;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.loader.ListLoader;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

public class GoodsRecommendSubController extends EpoxyController
        implements GoodsItemViewV1.GoodsItemListener {
    /**
     * Distance handed to isNearEnd for deciding when binding is close enough to the last card to
     * start loading the next page.
     */
    private static final int PREFETCH_DISTANCE = 5;

    private final int spaceVertical = AndroidUtil.dpToPxSystem(10f);

    @NonNull
    private final SubActionListener listener;

    @NonNull
    private final ListLoader<GoodsInfo> listing;

    /**
     * Null when the tip is turned off. It is passed to the footer as its no-more text.
     */
    private CharSequence textNoMore;

    /**
     * Position of the last goods card in the latest build. It is written in buildModels and read
     * in onModelBound, and stays 0 until a page has loaded.
     */
    private int lastItemPosition;

    public GoodsRecommendSubController(@NonNull SubActionListener listener,
                                       @NonNull ListLoader<GoodsInfo> listing,
                                       boolean showTipTextWhenNoMore) {
        this.listener = listener;
        this.listing = listing;
        this.textNoMore = showTipTextWhenNoMore ? ResourceUtil.getStringRes(R.string.daily_new_goods_horizontal_scroll_tip) : null;
    }

    @Override
    protected void buildModels() {
        // Before any page has loaded, only a placeholder is added. A null first-page state still
        // shows loading.
        if (!listing.hasLoadedPage()) {
            addContentPlaceholderModel((CommandState) listing.getFirstPageState().getValue());
        } else {
            // Raw cast of the loader's current items, which are read at build time.
            final List<GoodsInfo> goodsInfos = (List) listing.getItems().getValue();
            if (CollectionUtil.isEmpty(goodsInfos)) {
                EmptyStateModel model = new EmptyStateModel();
                model.id("content_empty");
                model.addTo(this);
            } else {
                // Read once per build, as in the main controller, so a rank change shows only
                // after a rebuild.
                final boolean showProfit = UserSession.getInstance().isRankIn("4");

                // 商品列表
                final int count = CollectionUtil.size(goodsInfos);
                // Positions use the raw index, nulls included, for the edge padding.
                for (int i = 0; i < count; i++) {
                    final GoodsInfo goodsInfo = goodsInfos.get(i);
                    if (goodsInfo == null) continue;
                    addGoodsItemModel(goodsInfo, i, count, showProfit);
                }

                // 加载更多的Footer
                lastItemPosition = getModelCountBuiltSoFar() - 1;
                // lastItemPosition was taken before the footer was added, so it points at the last
                // goods card, not at the footer. Next-page state may be null before any next-page
                // request, and then the footer shows neither failed nor loading.
                final CommandState refreshState = (CommandState) listing.getNextPageState().getValue();
                LoadMoreModel loadMoreModel = new LoadMoreModel();
                // The id includes the item count, so the footer gets a new id each time a page
                // grows the list.
                loadMoreModel.id("load_more", count);
                loadMoreModel.setTextNoMore(textNoMore);
                // The footer's load-more and retry actions call the loader directly; no rebuild is
                // started here.
                loadMoreModel.setOnLoadMore(v -> listing.loadNextPage());
                loadMoreModel.setOnRetry(v -> listing.retryNextPage());
                loadMoreModel.setHasMore(listing.hasMore());
                // Failed covers every status whose isError() is true, while loading is only
                // RUNNING.
                loadMoreModel.setHasLoadFail(refreshState != null && refreshState.status.isError());
                loadMoreModel.setLoadingMore(refreshState != null && refreshState.status == Status.RUNNING);
                loadMoreModel.addTo(this);
            }

        }
    }

    /**
     * Null and RUNNING both add a loading model; FAILED and NO_NET add a model whose retry calls
     * listing.refresh(). Any other status adds nothing, which leaves the list empty.
     */
    private void addContentPlaceholderModel(@Nullable CommandState state) {
        if (state == null) {
            LoadingStateModel model = new LoadingStateModel();
            model.id("content_loading");
            model.addTo(this);
            return;
        }
        switch (state.status) {
            case RUNNING: {
                LoadingStateModel model = new LoadingStateModel();
                model.id("content_loading");
                model.addTo(this);
                break;
            }
            case FAILED: {
                ErrorStateModel model = new ErrorStateModel();
                model.id("content_error");
                model.setOnRetry(v -> listing.refresh());
                model.addTo(this);
                break;
            }
            case NO_NET: {
                NoNetModel model = new NoNetModel();
                model.id("content_no_net");
                model.setOnRetry(v -> listing.refresh());
                model.addTo(this);
                break;
            }
        }
    }

    /**
     * Same edge and gap padding rule as the main controller: full space on the outer edge of the
     * first and last cards, half on the inner edges.
     */
    private void addGoodsItemModel(GoodsInfo goodsInfo, int position, int size, boolean showShareProfit) {
        int paddingTop, paddingBottom;
        if (size == 1) {
            paddingTop = paddingBottom = spaceVertical;
        } else if (position == 0) {
            paddingTop = spaceVertical;
            paddingBottom = spaceVertical / 2;
        } else if (position == size - 1) {
            paddingBottom = spaceVertical;
            paddingTop = spaceVertical / 2;
        } else {
            paddingTop = paddingBottom = spaceVertical / 2;
        }

        GoodsItemViewV1Model itemModel = new GoodsItemViewV1Model();
        // Unlike the main controller, the id uses only the goods id, so it stays the same as pages
        // append and positions shift. No recommend badge is set on these cards.
        itemModel.id("goods_list", goodsInfo.getGoodsId());
        itemModel.setItemObject(goodsInfo);
        itemModel.setGoodsId(goodsInfo.getGoodsId());
        itemModel.setGoodsName(goodsInfo.getGoodsName());
        itemModel.setGoodsImgUrl(goodsInfo.getGoodsImg());
        itemModel.setTags(goodsInfo.getListsTag());

        itemModel.setShopPrice(goodsInfo.getShopPrice());
        itemModel.setPriceDescRes(R.string.category_goods_market_price_subtitle);
        itemModel.setMarketPrice(goodsInfo.getMarketPrice());
        itemModel.setShareNumber(goodsInfo.getShareNumDesc());
        final CharSequence buyText = showShareProfit ? (ResourceUtil.getStringRes(R.string.goods_recommend_buy_with_commission) + " "
                + AppTextCreator.prefixYen(goodsInfo.getCommission())) :
                ResourceUtil.getStringRes(R.string.goods_recommend_buy_now);
        itemModel.setBuyBtnText(buyText);
        itemModel.setShowShareBtn(showShareProfit);
        itemModel.setShareBtnText(ResourceUtil.getStringRes(R.string.goods_recommend_share_with_commission) + " "
                + AppTextCreator.normalizeYen(goodsInfo.getShareCommission()));

        itemModel.setContentBackgroundResource(R.drawable.selector_item);
        itemModel.setContentPaddingTop(paddingTop);
        itemModel.setContentPaddingBottom(paddingBottom);

        itemModel.setListener(this);
        itemModel.addTo(this);
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The item decoration is attached when Epoxy attaches this controller to its RecyclerView.
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    public void onGoodsItemCartClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        if (tag instanceof GoodsInfo) {
            listener.onGoodsCartClick((GoodsInfo) tag);
        }
    }

    @Override
    public void onGoodsItemClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        if (tag instanceof GoodsInfo) {
            listener.onGoodsClick((GoodsInfo) tag);
        }
    }

    @Override
    public void onGoodsItemShareClick(@NonNull GoodsItemViewV1 view, @Nullable String modelId, @Nullable String clickArea) {
        final Object tag = view.getItemObject();
        if (tag instanceof GoodsInfo) {
            listener.onGoodsShareClick((GoodsInfo) tag);
        }
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> model, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        // The super call runs first so Epoxy finishes its bind before the paging check.
        super.onModelBound(holder, model, position, previouslyBoundModel);
        // 接近底部时加载更多.
        if (EpoxyPositionUtils.isNearEnd(model, position, lastItemPosition, PREFETCH_DISTANCE)) {
            // This may run on every bind near the end, so it can be called many times while the
            // user scrolls there.
            listing.loadNextPage();
        }
    }

    /**
     * Implemented by the host to handle card, cart and share clicks on the paged list, and always
     * given a non-null GoodsInfo.
     */
    public interface SubActionListener {
        void onGoodsClick(@NonNull GoodsInfo goodsInfo);

        void onGoodsCartClick(@NonNull GoodsInfo goodsInfo);

        void onGoodsShareClick(@NonNull GoodsInfo goodsInfo);
    }
}
