/*
 * Stores paged items as one list held in a BehaviorSubject, dropping any item whose key, from
 * keyFunction, was already admitted. applyUpdate either rebuilds from a page after clearing the
 * key set or appends a page to the current list. removeIf, updateByKey and updateItems copy the
 * list, change the copy and emit it. The key set is the shared state: it records every key
 * admitted since the last refresh and must stay in step with the emitted list. hasMore always
 * reports true and getNextPage always null.
 */
package com.melrifen.app.paging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.ObjectsCompat;

import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

// 按key去重的分页数据存储
public class KeyedPagedStorage<T, K> implements PagedList<T> {

    /**
     * Starts with an empty list, so getItems and getItemCount see an empty list before the first
     * page.
     */
    private final BehaviorSubject<List<T>> dataSubject;
    /**
     * Keys admitted since the last refresh; collectPage adds to it and removeIf replaces it.
     */
    private final HashSet<K> keys;
    private final Function<T, K> keyFunction;

    public KeyedPagedStorage(@NonNull Function<T, K> keyFunction) {
        dataSubject = BehaviorSubject.createDefault(Collections.emptyList());
        keys = new HashSet<>();
        this.keyFunction = keyFunction;
    }

    /**
     * Adds each item with a new key to addedList, in page order. Null items, items with a null key
     * and items whose key is already in keys are logged and dropped; keys.add serves as both the
     * duplicate check and the record. E.g. keys {1,2} and a page with keys 2, 3, 3 add only the
     * first item with key 3.
     */
    private void collectPage(@Nullable List<T> addedList, @NonNull List<T> pageResult) {
        for (T item : pageResult) {
            if (item == null) {
                LogUtil.error("KeyedPagedStorage", "collectPage skip null item");
                continue;
            }

            K key = keyFunction.apply(item);
            if (key != null && keys.add(key)) {
                // 没重复
                if (addedList != null) {
                    addedList.add(item);
                }
                continue;
            }

            // 数据重复
            LogUtil.error("KeyedPagedStorage", "collectPage skip item w/h key: ", key);
        }
    }

    @NonNull
    protected List<T> buildPage(@NonNull List<T> pageResult, int pageIndex) {
        ArrayList<T> list = new ArrayList<>(pageResult.size());
        collectPage(list, pageResult);
        return Collections.unmodifiableList(list);
    }

    @NonNull
    protected List<T> mergePage(@NonNull List<T> currentList, @NonNull List<T> pageResult,
                                int pageIndex) {
        // Sized for the case where no page item is dropped.
        ArrayList<T> list = new ArrayList<>(CollectionUtil.size(currentList) + CollectionUtil.size(pageResult));
        list.addAll(currentList);
        collectPage(list, pageResult);
        return Collections.unmodifiableList(list);
    }

    @NonNull
    @Override
    public Observable<List<T>> observeList() {
        return dataSubject;
    }

    @Nullable
    public List<T> getItems() {
        return dataSubject.getValue();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(dataSubject.getValue());
    }

    @Override
    public boolean hasMore() {
        return true;
    }

    @NonNull
    @Override
    public Completable applyUpdate(@NonNull List<T> pageResult, boolean refresh, int pageIndex) {
        if (refresh) {
            // Clearing first means keys from the old list do not block the same items when they
            // return in the new first page.
            keys.clear();
            dataSubject.onNext(buildPage(pageResult, pageIndex));
        } else {
            List<T> currentList = dataSubject.getValue();
            dataSubject.onNext(mergePage(currentList, pageResult, pageIndex));
        }

        return Completable.complete();
    }

    /**
     * Removes every non-null item for which predicate returns TRUE; a null result counts as keep.
     * The list and key set are copied at the first match, so when nothing matches nothing is
     * emitted and false is returned.
     */
    public boolean removeIf(@NonNull Function<T, Boolean> predicate) {
        List<T> currentList = getItems();
        if (currentList == null) return false;

        List<T> list = null;
        HashSet<K> keys = null;
        int removeCount = 0;
        final int size = currentList.size();
        for (int i = 0; i < size; i++) {
            T item = currentList.get(i);
            if (item == null) continue;

            K key = keyFunction.apply(item);
            Boolean needRemove = predicate.apply(item);
            if (needRemove == null || Boolean.FALSE.equals(needRemove)) continue;

            if (list == null) {
                list = new ArrayList<>(currentList);
            }

            if (keys == null) {
                keys = new HashSet<>(this.keys);
            }

            // The copy shrinks as items are removed, so the index is shifted back by the count
            // removed so far; with [a,b,c] and a and c removed, c sits at 2 - 1 = 1.
            list.remove(i - removeCount);
            keys.remove(key);

            removeCount++;
        }
        if (list == null) return false;

        // The key set is replaced only after the loop, so it changes together with the emitted
        // list.
        this.keys.clear();
        this.keys.addAll(keys);
        dataSubject.onNext(list);
        return true;
    }

    /**
     * Replaces each item whose key equals itemKey with action's result. A null result or the same
     * instance means no change. A result with a different key is logged and skipped, since the key
     * set would no longer match the list. Returns true and emits only if some item was replaced.
     */
    public boolean updateByKey(@NonNull K itemKey, @NonNull Function<T, T> action) {
        List<T> currentList = getItems();
        if (currentList == null) return false;

        List<T> list = null;
        final int size = currentList.size();
        for (int i = 0; i < size; i++) {
            T item = currentList.get(i);
            if (item == null) continue;

            K key = keyFunction.apply(item);
            if (!ObjectsCompat.equals(key, itemKey)) continue;

            T action2 = action.apply(item);
            if (action2 == null || action2 == item) continue;
            K key2 = keyFunction.apply(action2);
            if (!ObjectsCompat.equals(key, key2)) {
                LogUtil.error("KeyedPagedStorage", "[WARN] updateByKey skip item w/h key changed: ",
                        key, " -> ", key2);
                continue;
            }

            if (list == null) {
                list = new ArrayList<>(currentList);
            }

            list.set(i, action2);
        }
        if (list == null) return false;

        dataSubject.onNext(list);
        return true;
    }

    /**
     * Works like updateByKey but applies action to every non-null item; the same key check keeps
     * the dedup set valid.
     */
    public boolean updateItems(@NonNull Function<T, T> action) {
        List<T> currentList = getItems();
        if (currentList == null) return false;

        List<T> list = null;
        final int size = currentList.size();
        for (int i = 0; i < size; i++) {
            T item = currentList.get(i);
            if (item == null) continue;

            K key = keyFunction.apply(item);
            T action2 = action.apply(item);
            if (action2 == null || action2 == item) continue;

            K key2 = keyFunction.apply(action2);
            if (!ObjectsCompat.equals(key, key2)) {
                LogUtil.error("KeyedPagedStorage", "[WARN] updateWithItemAction skip item w/h key changed: ",
                        key, " -> ", key2);
                continue;
            }

            if (list == null) {
                list = new ArrayList<>(currentList);
            }
            list.set(i, action2);
        }
        if (list == null) return false;

        dataSubject.onNext(list);
        return true;
    }

    @Nullable
    @Override
    public Integer getNextPage() {
        return null;
    }
}
