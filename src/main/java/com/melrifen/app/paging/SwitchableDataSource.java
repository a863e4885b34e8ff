/*
 * Routes page requests between two PageLoaders. A start-page fetch goes to the active source, and
 * once it succeeds that source also serves later pages. Until then next pages keep using the
 * source of the last successful refresh, so appended pages come from the source that produced the
 * current first page.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;

import com.melrifen.app.state.ResourceState;

import io.reactivex.Single;

import java.util.List;

// 刷新成功后，加载更多才使用新的数据源
public class SwitchableDataSource<T> implements PageLoader<T> {

    @NonNull private PageLoader<T> activeSource;
    @NonNull private PageLoader<T> lastSuccessfulSource;

    public SwitchableDataSource(@NonNull PageLoader<T> initialSource) {
        this.activeSource = initialSource;
        this.lastSuccessfulSource = initialSource;
    }

    public void setActiveSource(@NonNull PageLoader<T> activeSource) {
        this.activeSource = activeSource;
    }

    @NonNull
    @Override
    public Single<ResourceState<List<T>>> fetchPage(int pageIndex, int pageSize,
                                               boolean toZero, boolean isForce) {
        if (toZero) {
            // Captured locally, so the source recorded on success is the one that answered, even
            // if setActiveSource runs meanwhile.
            PageLoader<T> source = activeSource;
            return source.fetchPage(pageIndex, pageSize, true, isForce)
                    .doOnSuccess(stateWithData -> {
                        if (stateWithData.status.isSuccess()) {
                            lastSuccessfulSource = source;
                        }
                    });
        } else {
            return lastSuccessfulSource.fetchPage(pageIndex, pageSize, false, isForce);
        }
    }
}
