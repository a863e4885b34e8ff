/*
 * Builds the Epoxy list for the goods comment page from a CommentUiState. The list holds the
 * user's locally published comments with their publish status or, when there are none, a single ad
 * banner, followed by the tab header, the loaded comments and a load-more footer. Paging goes
 * through GoodsDetailCommentUiModel: binding a model near the end of the list and the footer's
 * load-more callback both call refreshList, and the footer's retry calls loadNextPage. The ad and
 * header are auto models that the helper recreates with fixed ids before each build, so
 * buildModels only fills and adds them. Comment and tag actions go to the CommentListener, and ad
 * clicks open the ad link.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.GoodsDetailCommentUiModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModel;
import com.melrifen.app.business.goodsdetail.view.CommonAdImageModelBase;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentHeaderView;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentHeaderViewModel;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentItemView;
import com.melrifen.app.business.goodsdetail.view.GoodsCommentItemViewModel;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.view.DelegateItemDecoration;
import com.melrifen.app.common.view.EpoxyPositionUtils;
import com.melrifen.app.model.goodsdetail.GoodsCommentAdItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentInfoData;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.user.UserSession;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.util.List;

public class GoodsCommentController extends TypedEpoxyController<GoodsDetailCommentUiModel.CommentUiState> {

    /**
     * Auto models replaced by the helper before each build; assigning these fields elsewhere or
     * changing their ids makes the helper throw.
     */
    GoodsCommentHeaderViewModel headerViewModel;
    CommonAdImageModel adModel;

    /**
     * Spacing in pixels, read once from resources and used as the bottom space of comment rows.
     */
    @Px
    private final int verticalSectionSpace;

    @NonNull
    private final Activity activity;
    @NonNull
    private final GoodsDetailCommentUiModel materialUiModel;
    @NonNull
    private final CommentListener listener;

    public GoodsCommentController(@NonNull FragmentActivity activity,
                                  @NonNull GoodsDetailCommentUiModel materialUiModel,
                                  @NonNull CommentListener listener) {
        verticalSectionSpace = ResourceUtil.getDimen(R.dimen.common_vertical_section_space_small);
        this.activity = activity;
        this.materialUiModel = materialUiModel;
        this.listener = listener;
    }

    /**
     * Scans the adapter for the first view type equal to the header's layout, using the header
     * layout resource when no header model exists yet. It returns -1 when no header is in the
     * list, and relies on Epoxy using a model's layout as its view type.
     */
    public int findCommentTagsHeaderPosition() {
        int position = -1;
        int total = getAdapter().getItemCount();
        int headerViewType = (headerViewModel != null ? headerViewModel.getLayout() : R.layout.view_goods_comment_header);
        for (int i = 0; i < total; i++) {
            if (getAdapter().getItemViewType(i) == headerViewType) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * True when the state has local comments, at least one tab or loaded comments. An ad alone
     * does not count, and a null state returns false.
     */
    public boolean hasContent(@Nullable GoodsDetailCommentUiModel.CommentUiState state) {
        if (state == null) {
            return false;
        }
        if (!CollectionUtil.isEmpty(state.getExtraItems())) {
            return true;
        }
        GoodsCommentInfoData info = state.getInfo();
        if (info != null && !CollectionUtil.isEmpty(info.getTabList())) {
            return true;
        }
        return !CollectionUtil.isEmpty(state.getItems());
    }

    @Override
    protected void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        DelegateItemDecoration.attach(recyclerView);
    }

    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> model, int position,
                                @Nullable EpoxyModel<?> previouslyBoundModel) {
        super.onModelBound(holder, model, position, previouslyBoundModel);
        // 检查item位置是否预取列表
        if (EpoxyPositionUtils.isWithinPrefetch(model, position, getAdapter().getItemCount() - 1, PREFETCH_DISTANCE)) {
            // request list data.
            materialUiModel.refreshList();
        }
    }

    @Override
    protected void buildModels(GoodsDetailCommentUiModel.CommentUiState state) {
        // A null item list builds nothing at all, not even local comments or the header.
        if (state == null || state.getItems() == null) {
            return;
        }
        // Decided once per build: rank "4" users get download instead of like on loaded comments.
        final boolean isUserVip = UserSession.getInstance().isRankIn("4");
        GoodsCommentInfoData info = state.getInfo();
        // Local comments take the place of the ad, so when any exist no ad is added.
        List<GoodsCommentItem> items = state.getExtraItems();
        if (!CollectionUtil.isEmpty(items)) {
            // 发表的评价
            SparseIntArray statuses = state.getStatuses();
            int size = items.size();
            boolean isLast;
            for (int i = 0; i < size; i++) {
                isLast = (i == size - 1);
                GoodsCommentItem item2 = items.get(i);
                // With no status array the status defaults to 1. A local id missing from the array
                // reads as SparseIntArray's default 0. Status -1 shows the retry-publish action.
                int status = (statuses != null) ? statuses.get(item2.getLocalId()) : 1;
                GoodsCommentItemViewModel model = new GoodsCommentItemViewModel();
                // Keyed by local id under a prefix different from the one for loaded comments.
                model.id("local_comment", item2.getLocalId());
                model.setItem(item2);
                model.setStatus(status);
                model.setShowRetryPublish(-1 == status);
                model.setShowBottomActions(false);
                model.setShowBottomDivider(!isLast);
                // Only the last local comment has no divider and gets the section spacing, which
                // separates the block from what follows.
                model.setBottomSpace(isLast ? verticalSectionSpace : 0);
                model.setFillBottomSpace(true);
                model.setListener(listener);
                model.addTo(GoodsCommentController.this);
            }
        } else if (info != null) {
            // 头部广告
            GoodsCommentAdItem adItem = CollectionUtil.getFirst(info.getAdInfo());
            if (adItem != null) {
                // Reuses the auto model with its fixed id; only the first ad in adInfo is shown.
                CommonAdImageModel adModel = this.adModel;
                adModel.adLink(adItem.getAdLink());
                adModel.adCode(adItem.getAdCode());
                adModel.onClick(onAdClick);
                adModel.addTo(GoodsCommentController.this);
            }
        }
        if (info != null && !CollectionUtil.isEmpty(info.getTabList())) {
            // 头部分页菜单
            GoodsCommentHeaderViewModel headerViewModel = this.headerViewModel;
            headerViewModel.setTags(info.getTabList());
            headerViewModel.setSelectedTag(state.getTab());
            headerViewModel.setShowBottomDivider(true);
            headerViewModel.setListener(listener);
            headerViewModel.addTo(this);
        }

        // Reads the ui model's commentList rather than state.getItems(). When commentList is
        // empty, no comment rows or footer are built.
        if (materialUiModel.commentList.isEmpty()) {
            return;
        }

        boolean hasMedia;
        List<GoodsCommentItem> items2 = state.getItems();
        for (GoodsCommentItem item : items2) {
            // A comment has media when it has images or a video; download appears only for rank
            // "4" users on comments with media.
            hasMedia = !CollectionUtil.isEmpty(item.getImgList()) || item.getVideo() != null;
            GoodsCommentItemViewModel model = new GoodsCommentItemViewModel();
            model.id("comment", item.getCommentId());
            model.setItem(item);
            model.setShowBottomActions(true);
            model.setShowLike(!isUserVip);
            model.setShowDownload(isUserVip && hasMedia);
            model.setShowShare(true);
            model.setBottomSpace(verticalSectionSpace);
            model.setFillBottomSpace(true);
            model.setListener(listener);
            model.addTo(GoodsCommentController.this);
        }

        CommandState firstPageState = state.getFirstPageState();
        CommandState nextPageState = state.getNextPageState();
        LoadMoreModel otherLoadMoreModel = new LoadMoreModel();
        // The id includes the item count and the first-page status, so a change in either gives the
        // footer a new model.
        otherLoadMoreModel.id("loading", String.valueOf(items2.size()), firstPageState != null ? String.valueOf(firstPageState.status) : "");
        // The load-more callback calls refreshList, like the prefetch in onModelBound, while retry
        // calls loadNextPage.
        otherLoadMoreModel.setOnLoadMore(v -> {
            // request list data.
            materialUiModel.refreshList();
        });
        otherLoadMoreModel.setOnRetry(v -> {
            materialUiModel.loadNextPage();
        });
        // Only an explicit FALSE hasMore ends paging; a null hasMore still counts as having more.
        otherLoadMoreModel.setHasMore(!Boolean.FALSE.equals(state.getHasMore()));
        // Load failure and the spinner follow nextPageState only.
        otherLoadMoreModel.setHasLoadFail(nextPageState != null && nextPageState.status.isError());
        otherLoadMoreModel.setLoadingMore(nextPageState != null && nextPageState.status == Status.RUNNING);
        otherLoadMoreModel.addTo(this);
    }

    final OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder> onAdClick = new OnModelClickListener<CommonAdImageModel, CommonAdImageModelBase.Holder>() {
        @Override
        public void onClick(
                CommonAdImageModel model, CommonAdImageModelBase.Holder parentView, View clickedView, int position
        ) {
            // A null model or an empty link ends the click without navigating.
            if (model == null) {
                return;
            }
            String jumpUrl = model.getAdLink();
            LogUtil.error("test", "webView url =" + jumpUrl);
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }

            // Opens the ad link with the controller's activity as the context.
            AppUrlNavigator.openUrl(activity, jumpUrl);
        }
    };

    /**
     * Number of positions from the end within which binding a model triggers a refresh.
     */
    private static final int PREFETCH_DISTANCE = 5;

    public interface CommentListener extends GoodsCommentHeaderView.OnTagSelectedListener,
            GoodsCommentItemView.OnCommentActionListener {

    }

}
