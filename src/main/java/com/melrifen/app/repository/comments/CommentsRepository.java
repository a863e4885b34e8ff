/*
 * Builds a paged, live list of one goods' comments. loadComments wires a factory into a
 * LivePagedListBuilder and hands the list, the state streams and the retry and refresh actions to
 * the caller as one CommentsLiveData. Each page load posts RUNNING and calls the comment API with
 * TYPE_ALL. On success it delivers the items to the paging callback, then posts whether the page
 * had items, then SUCCESS. A failed load stores a task that repeats it with the same callback.
 * Retry runs that task, and refresh invalidates the current source so paging builds a new one
 * starting again at page 1.
 */
package com.melrifen.app.repository.comments;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;

import com.melrifen.app.business.goodsdetail.api.GoodsApi;
import com.melrifen.app.model.goodsdetail.GoodsCommentItem;
import com.melrifen.app.model.goodsdetail.GoodsCommentListResult;
import com.melrifen.app.repository.common.ActionResult;
import com.melrifen.app.repository.common.CommentsLiveData;
import com.melrifen.app.state.CommandState;

import java.util.List;

/**
 * The comments of one goods, page by page (comment/lists, page from 1, all comments).
 */
public class CommentsRepository {
    /**
     * comment/lists type of the list with all comments.
     */
    private static final int TYPE_ALL = 1;

    private final GoodsApi goodsApi;

    public CommentsRepository(@NonNull GoodsApi goodsApi) {
        this.goodsApi = goodsApi;
    }

    /**
     * Loads start on the main thread; the requests themselves are asynchronous. The state of each
     * load is posted after its page, so an observer of the state sees the page already in the list.
     */
    @SuppressLint("RestrictedApi")
    public CommentsLiveData<GoodsCommentItem> loadComments(@NonNull String goodsId, int pageSize) {
        // A new factory per call keeps each returned list's state streams and retry task separate
        // from other lists of the same goods.
        SourceFactory factory = new SourceFactory(goodsId);
        // pageSize only sets the PagedList configuration; the API call below sends no size, so the
        // server decides how many items one page holds.
        LiveData<PagedList<GoodsCommentItem>> pagedList = new LivePagedListBuilder<>(factory, pageSize)
                .setFetchExecutor(ArchTaskExecutor.getMainThreadExecutor())
                .build();
        return new CommentsLiveData<>(pagedList, factory.networkState, factory.actionResult,
                factory::retry, factory::refresh);
    }

    private class SourceFactory extends DataSource.Factory<Integer, GoodsCommentItem> {
        /**
         * These streams are shared by every source this factory creates, so observers keep the
         * same LiveData across refreshes.
         */
        final MutableLiveData<CommandState> networkState = new MutableLiveData<>();
        final MutableLiveData<ActionResult<Boolean>> actionResult = new MutableLiveData<>();
        private final String goodsId;
        /**
         * Always the latest source from create, so retry and refresh reach the list now shown; it
         * is null until paging first asks for a source.
         */
        private CommentsDataSource source;

        SourceFactory(String goodsId) {
            this.goodsId = goodsId;
        }

        @NonNull
        @Override
        public DataSource<Integer, GoodsCommentItem> create() {
            // Paging calls create again after each invalidate, and the new source replaces the old
            // one here.
            source = new CommentsDataSource(goodsId, this);
            return source;
        }

        void retry() {
            if (source != null) {
                source.retryFailed();
            }
        }

        void refresh() {
            if (source != null) {
                // Invalidating makes paging drop this source and build a fresh one through create,
                // which loads from page 1 again.
                source.invalidate();
            }
        }
    }

    private class CommentsDataSource extends PageKeyedDataSource<Integer, GoodsCommentItem> {
        private final String goodsId;
        private final SourceFactory factory;
        private Runnable retryTask;

        CommentsDataSource(String goodsId, SourceFactory factory) {
            this.goodsId = goodsId;
            this.factory = factory;
        }

        void retryFailed() {
            // The task is cleared before it runs, so a second retry in a row does nothing unless
            // the repeated load fails again and stores a new task.
            Runnable task = retryTask;
            retryTask = null;
            if (task != null) {
                task.run();
            }
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params,
                                @NonNull LoadInitialCallback<Integer, GoodsCommentItem> callback) {
            // Example: a page 1 with 20 items gives next key 2. An empty page 1 gives next key
            // null, so paging never calls loadAfter. The previous key is always null.
            loadPage(1, items -> callback.onResult(items, null, items.isEmpty() ? null : 2),
                    () -> loadInitial(params, callback));
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params,
                               @NonNull LoadCallback<Integer, GoodsCommentItem> callback) {
            // Pages are only appended: the first page has no page before it.
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params,
                              @NonNull LoadCallback<Integer, GoodsCommentItem> callback) {
            int page = params.key;
            // Example: key 3 with items gives next key 4, while an empty page 3 gives null and
            // ends the list.
            loadPage(page, items -> callback.onResult(items, items.isEmpty() ? null : page + 1),
                    () -> loadAfter(params, callback));
        }

        /**
         * An empty page ends the list. A failed load keeps its task for retry.
         */
        @SuppressLint("CheckResult")
        private void loadPage(int page, PageReceiver receiver, Runnable again) {
            // postValue may be called from any thread and delivers on the main thread, so the same
            // calls also work inside the subscription callbacks.
            factory.networkState.postValue(CommandState.RUNNING);
            goodsApi.getCommentList(goodsId, TYPE_ALL, page)
                    .map(GoodsCommentListResult::mapToList)
                    .subscribe(state -> {
                        if (state.status.isSuccess() && state.data != null) {
                            retryTask = null;
                            receiver.onPage(state.data);
                            // true when the page had items, meaning another page may still follow;
                            // an empty page posts false.
                            factory.actionResult.postValue(ActionResult.success(!state.data.isEmpty()));
                            factory.networkState.postValue(CommandState.SUCCESS);
                        } else {
                            // The paging callback is not called on failure, so paging waits on
                            // this load until retry runs the stored task with that same callback.
                            retryTask = again;
                            factory.networkState.postValue(CommandState.copyOf(state));
                        }
                    }, error -> {
                        retryTask = again;
                        // A stream error is reduced to its exception message only.
                        factory.networkState.postValue(CommandState.failed(error.getMessage()));
                    });
        }
    }

    /**
     * Lets loadInitial and loadAfter pass their own callback shape into the shared loadPage.
     */
    private interface PageReceiver {
        void onPage(@NonNull List<GoodsCommentItem> items);
    }
}
