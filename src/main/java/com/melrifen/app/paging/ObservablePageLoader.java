/*
 * Adapts a PageSource that returns an Observable of page states into the Single that PageLoader
 * requires, by passing that stream and the isForce flag to NetResultHelper.emitRequestError.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;

import com.melrifen.app.common.net.NetResultHelper;
import com.melrifen.app.state.ResourceState;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

/**
 * Loads data using a rxjava call
 *
 */

public class ObservablePageLoader<T> implements PageLoader<T> {

    @NonNull
    private final PageSource<T> source;

    public ObservablePageLoader(@NonNull PageSource<T> source) {
        this.source = source;
    }


    @NonNull
    @Override
    public Single<ResourceState<List<T>>> fetchPage(int page, int size, boolean isReload, boolean isForce) {
        return NetResultHelper.emitRequestError(isForce, source.fetchPage(page, size, isReload, isForce));
    }


    /**
     * Receives the same four arguments that fetchPage got, unchanged.
     */
    public interface PageSource<T> {

        @NonNull
        Observable<ResourceState<List<T>>> fetchPage(int page, int size, boolean isReload, boolean isForce);

    }

}
