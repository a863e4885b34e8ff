/*
 * Contract for a list that grows page by page: each fetched page goes in through applyUpdate,
 * getNextPage and hasMore say whether there is a next page and which one, and observeList streams
 * the whole list as it changes.
 */
package com.melrifen.app.paging;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface PagedList<T> {

    /**
     * 响应数据改变
     *
     * @param items     数据
     * @param isReload  是否是重新获取了列表
     * @param pageIndex 这一页的页码
     */
    @MainThread
    @NonNull
    Completable applyUpdate(@NonNull List<T> items, boolean isReload, int pageIndex);

    /**
     * 是否还有更多
     */
    boolean hasMore();

    /**
     * 获取下一页的页码
     */
    @Nullable
    Integer getNextPage();

    @NonNull
    Observable<List<T>> observeList();

    /**
     * 获取现有的数据项数量
     *
     */
    int getItemCount();

}
