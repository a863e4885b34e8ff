/*
 * Keeps one whole list in a BehaviorSubject that starts empty, so each subscriber to observeList
 * gets the current list at once and then every replacement. applyUpdate either replaces the list
 * on reload or appends the new page to it, and always publishes an unmodifiable list. getNextPage
 * returns null and hasMore returns false, so this store never asks for another page. mapItems
 * rewrites items through a transform and publishes only when something changed.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;

import com.melrifen.base.util.CollectionUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListStore<T> implements PagedList<T> {

    private final BehaviorSubject<List<T>> items;

    public ListStore() {
        // Starting with an empty list means getValue is non-null before the first update, so
        // getItemCount gives 0.
        items = BehaviorSubject.createDefault(Collections.emptyList());
    }

    public void setItems(@NonNull List<T> list) {
        items.onNext(list);
    }

    @NonNull
    @Override
    public Observable<List<T>> observeList() {
        return items;
    }

    @Nullable
    public List<T> getItems() {
        return items.getValue();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items.getValue());
    }

    @Nullable
    @Override
    public Integer getNextPage() {
        return null;
    }

    @NonNull
    @Override
    public Completable applyUpdate(@NonNull List<T> newItems, boolean isReload, int pageIndex) {
        if (isReload) {
            items.onNext(copyOf(newItems, pageIndex));
            return Completable.complete();
        }

        List<T> oldItem = items.getValue();
        // Appends rather than merges, for example 3 current items plus a 2-item page give a 5-item
        // list.
        List<T> list = concat(oldItem, newItems, pageIndex);
        items.onNext(list);
        return Completable.complete();
    }

    @NonNull
    protected List<T> copyOf(@NonNull List<T> items, int page) {
        return Collections.unmodifiableList(items);
    }

    @NonNull
    protected List<T> concat(@NonNull List<T> oldItems,
                             @NonNull List<T> newItems,
                             int page) {
        List<T> list = new ArrayList<>(CollectionUtil.size(oldItems) + CollectionUtil.size(newItems));
        list.addAll(oldItems);
        list.addAll(newItems);
        return Collections.unmodifiableList(list);
    }

    /**
     * Null entries are skipped, and a transform that returns null or the same instance leaves that
     * entry as it is; returns true only if a new list was published.
     */
    public boolean mapItems(@NonNull Function<T, T> transform) {
        List<T> items = getItems();
        if (items == null) {
            return false;
        }
        List<T> list = null;
        for (int i = 0, c = items.size(); i < c; i++) {
            T t = items.get(i);
            if (t == null) {
                continue;
            }

            T newT = transform.apply(t);
            // 有变化的lazy initialized一个替换list
            if (newT != null && newT != t) {
                if (list == null) {
                    // The copy is made on the first change only, because the current list is
                    // unmodifiable and may still be held by subscribers.
                    list = new ArrayList<>(items);
                }
                list.set(i, newT);
            }
        }
        // 如果有数据被替换，则触发刷新
        if (list != null) {
            setItems(list);
            return true;
        }
        return false;
    }


    @Override
    public boolean hasMore() {
        return false;
    }

}
