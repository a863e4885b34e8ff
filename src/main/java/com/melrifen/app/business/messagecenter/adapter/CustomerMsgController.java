/*
 * Builds the Epoxy rows for a customer message list and drives its paging. buildModels turns each
 * message into a MessageItemModel and adds a load-more footer after them, or adds a single
 * empty-state model when there are no messages. Binding a row near the end, or tapping the footer,
 * asks the LoadController set through setListing for the next page, and the footer's retry action
 * asks it to retry. The caller reports paging progress through setLoadNextState; those flags are
 * read only while models are built, so they take effect on the next build.
 */
package com.melrifen.app.business.messagecenter.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.TypedEpoxyController;
import com.melrifen.app.state.CommandState;
import com.melrifen.app.state.Status;
import com.melrifen.app.business.messagecenter.CustomerMsgUiModel;
import com.melrifen.app.common.paging.ListLoadDataManager;
import com.melrifen.app.common.paging.footer.EmptyStateModel;
import com.melrifen.app.common.paging.footer.LoadMoreModel;
import com.melrifen.app.loader.LoadController;
import com.melrifen.app.model.messagecenter.MessageOAItem;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.LogUtils;

import java.util.ArrayList;

public class CustomerMsgController extends TypedEpoxyController<CustomerMsgUiModel.MessageListHolder> {

    /**
     * Paging flags copied into the footer on each build; only setLoadNextState writes them.
     */
    protected boolean hasLoadMore = true;
    protected boolean hasLoadFail;
    protected boolean isLoadingMore;
    @Nullable
    private LoadController listing;

    /**
     * Messages from the latest build, kept so onModelBound can tell how close a bound row is to
     * the end.
     */
    private ArrayList<MessageOAItem> msgList;
    @NonNull
    private View.OnClickListener listener;

    private View.OnClickListener onRetryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onRetryLoadMore();
        }
    };

    private View.OnClickListener onLoadMoreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onLoadMore();
        }
    };

    public CustomerMsgController(@NonNull View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void buildModels(CustomerMsgUiModel.MessageListHolder uiModel) {

        if (uiModel == null) {
            return;
        }

        msgList = uiModel.getMessages();
        if (ListUtils.isEmpty(msgList)) {
            initListEmptyLayoutModel();
        } else {
            for (MessageOAItem item : msgList) {
                MessageItemModel itemModel = new MessageItemModel();
                // Keys each row by its message id so Epoxy can match rows across rebuilds.
                itemModel.id(item.getMessageId());
                itemModel.setItem(item);
                itemModel.setClickListener(listener);
                itemModel.addTo(this);
            }
            initLoadMoreModel();
        }
    }

    private void initListEmptyLayoutModel() {
        EmptyStateModel emptyLayoutModel = new EmptyStateModel();
        emptyLayoutModel.id("empty_view");
        emptyLayoutModel.addTo(this);
    }

    private void initLoadMoreModel() {
        LoadMoreModel model = new LoadMoreModel();
        // Inside a build, the count so far equals the number of message rows, so the footer id
        // follows the list length; with 20 messages it becomes (load_more, 20).
        long loadMoreId = isBuildingModels() ? getModelCountBuiltSoFar() : 0;
        model.id("load_more", loadMoreId);
        model.setHasMore(hasLoadMore);
        model.setHasLoadFail(hasLoadFail);
        model.setLoadingMore(isLoadingMore);
        model.setOnLoadMore(onLoadMoreClickListener);
        model.setOnRetry(onRetryClickListener);
        model.addTo(this);
    }

    private void onLoadMore() {
        if (listing == null) {
            return;
        }
        if (!hasLoadMore) {
            return;
        }
        listing.loadNextPage();
    }

    private void onRetryLoadMore() {
        if (listing != null) {
            listing.retryNextPage();
        }
    }

    /**
     * Requests the next page once a model near the end of the list is bound.
     */
    @Override
    protected void onModelBound(@NonNull EpoxyViewHolder holder, @NonNull EpoxyModel<?> boundModel, int position, @Nullable EpoxyModel<?> previouslyBoundModel) {
        int itemCount = msgList != null ? msgList.size() : 0;
        LogUtils.log("test", ListLoadDataManager.TAG, " MyOrderFinancialList-->onModelBound() itemCount:", itemCount, ", position:", position);
        // The position counts the footer too. With 20 messages, binding position 15 or later
        // requests a page; with an empty list the threshold is -5, so any bound row qualifies, and
        // onLoadMore still stops when there is no listing or no further page.
        if (position >= itemCount - 5) {
            LogUtils.log("test",ListLoadDataManager.TAG, ":MyOrderFinancialList-->onLoadMore() position=", position);
            onLoadMore();
        }
    }

    public void setListing(@Nullable LoadController listing) {
        this.listing = listing;
    }

    public void setLoadNextState(@Nullable Boolean hasMore, @Nullable CommandState status) {
        hasLoadMore = Boolean.TRUE.equals(hasMore);
        hasLoadFail = status != null && status.status.isFailed();
        // A null hasMore counts as false. For example, hasMore true with a null status gives
        // hasLoadFail false and isLoadingMore true, while hasMore false shows loading only while
        // the status is RUNNING.
        isLoadingMore = (!hasLoadFail && hasLoadMore) || (status != null && status.status == Status.RUNNING);
    }
}
