/*
 * Collects the items of successive page loads into one growing list and tracks whether another
 * page should be requested. The list is created on the first non-null page and dropped again by
 * clear, so the accessors return null, 0 or empty while nothing is loaded. After each append,
 * hasMore is recomputed from the page size and an optional item cap.
 */
package com.melrifen.app.common.paging;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * page data
 */
public class PageData<T> {

    public PageData(int pageSize) {
        // The page size must be positive because it divides the item count in getPageCount and is
        // compared against each page's size.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize <= 0");
        }
        this.pageSize = pageSize;
    }

    private boolean hasMore = false;
    private List<T> items;
    private final int pageSize;

    public void clear() {
        items = null;
        hasMore = false;
    }

    public boolean addItems(@Nullable List<T> sm) {
        return addItems(sm, -1);
    }

    public boolean addItems(@Nullable List<T> sm, int maxCount) {
        // A null page changes nothing, not even hasMore, and reports false; an empty page is
        // accepted and sets hasMore to false.
        if (sm == null) {
            return false;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(sm);
        // A full page means more may follow: with pageSize 20 and maxCount 50, a full page
        // bringing the total to 40 keeps hasMore true, and the next one reaching 60 turns it
        // false. A maxCount of zero or less means no cap.
        hasMore = !sm.isEmpty()
                && sm.size() >= pageSize
                && (maxCount <= 0 || items.size() < maxCount);
        return true;
    }

    @Nullable
    public T getItem(int position) {
        T item = null;
        if (items != null && (position >= 0) && position < items.size()) {
            item = items.get(position);
        }
        return item;
    }

    @Nullable
    public T getLastItem() {
        T item = null;
        if (items != null && (!items.isEmpty())) {
            item = items.get(items.size() - 1);
        }
        return item;
    }

    public int getCount() {
        return (items == null) ? 0 : items.size();
    }

    public boolean isEmpty() {
        return (items == null || items.isEmpty());
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getPageCount(int extra) {
        if (items == null || items.size() < 1) {
            return extra;
        }
        int dataSize = items.size();
        // Partial pages round up: 45 items with pageSize 20 give 45 / 20 = 2 plus 1 for the
        // remainder, so 3 + extra.
        return dataSize % pageSize > 0 ? dataSize / pageSize + 1 + extra : dataSize / pageSize + extra;
    }

    public List<T> getItems() {
        // The internal list itself is returned, and it is null before the first page or after
        // clear.
        return items;
    }
}
