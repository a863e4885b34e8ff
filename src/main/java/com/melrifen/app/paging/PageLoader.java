/*
 * Contract for fetching one page by index and size, delivering a single ResourceState that wraps
 * the page's items.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;

import com.melrifen.app.state.ResourceState;

import io.reactivex.Single;

import java.util.List;

public interface PageLoader<T> {

    @NonNull
    Single<ResourceState<List<T>>> fetchPage(int page, int size, boolean isReload, boolean isForce);

}
