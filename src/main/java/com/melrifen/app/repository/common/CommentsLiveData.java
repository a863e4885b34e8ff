/*
 * Bundles the outputs of one paged load into final, non-null fields set once by the constructor.
 * The three streams are typed as LiveData, so holders of this object cannot post to them without a
 * cast. Calling retry or refresh runs the producer's actions without exposing its sources.
 */
package com.melrifen.app.repository.common;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.paging.PagedList;

import com.melrifen.app.state.CommandState;

/**
 * A paged list as a repository hands it to a screen: the pages, the state of the last load, the
 * result of the last finished load (whether more pages follow), and the actions retry (repeat the
 * load that failed) and refresh (load again from the first page).
 */
public class CommentsLiveData<T> {
    @NonNull
    public final LiveData<PagedList<T>> pagedList;
    @NonNull
    public final LiveData<CommandState> networkState;
    @NonNull
    public final LiveData<ActionResult<Boolean>> actionResult;
    @NonNull
    public final Runnable retry;
    @NonNull
    public final Runnable refresh;

    public CommentsLiveData(@NonNull LiveData<PagedList<T>> pagedList,
                            @NonNull LiveData<CommandState> networkState,
                            @NonNull LiveData<ActionResult<Boolean>> actionResult,
                            @NonNull Runnable retry,
                            @NonNull Runnable refresh) {
        this.pagedList = pagedList;
        this.networkState = networkState;
        this.actionResult = actionResult;
        // The Runnables are stored as given and run on whatever thread calls them.
        this.retry = retry;
        this.refresh = refresh;
    }
}
