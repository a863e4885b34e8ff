/*
 * Accumulates the items of one paged list and tracks whether another page is expected. addItems
 * appends a loaded batch and recomputes hasMore from that batch's size and an optional total.
 * pageNumberAfter turns the stored count into the next page number, and clear resets both values.
 */
package com.melrifen.app.common.paging;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class PagedList<T> {
    private final int pageSize;
    private boolean hasMore = false;
    private List<T> items;

    public PagedList(int pageSize) {
        // Must be positive because pageNumberAfter divides by it.
        if (pageSize <= 0) {
            throw new IllegalArgumentException("pageSize <= 0");
        }
        this.pageSize = pageSize;
    }

    public void clear() {
        items = null;
        hasMore = false;
    }

    /**
     * Counts stored pages, rounding a partial last page up, and adds loadedPageNumber as an
     * offset. With pageSize 20 and 45 items, 45/20 = 2 plus 1 for the remainder gives 3 +
     * loadedPageNumber. With no items it returns loadedPageNumber unchanged.
     */
    public int pageNumberAfter(int loadedPageNumber) {
        int pageNumber;
        if (items == null || items.size() < 1) {
            pageNumber = loadedPageNumber;
        } else {
            int size = items.size();
            if (size % pageSize > 0) {
                pageNumber = size / pageSize + 1 + loadedPageNumber;
            } else {
                pageNumber = size / pageSize + loadedPageNumber;
            }
        }
        return pageNumber;
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }

    @Nullable
    public T getLast() {
        if (items == null || items.isEmpty()) {
            return null;
        }
        return items.get(items.size() - 1);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }

    public boolean addItems(@Nullable List<T> list){
        return addItems(list, -1);
    }

    public boolean addItems(@Nullable List<T> list, int totalSize) {
        // A null list leaves items and hasMore untouched and returns false. An empty list still
        // sets hasMore to false.
        if (list == null) {
            return false;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        // More is expected only when this batch was non-empty and full, and, if totalSize is
        // positive, the stored count is still below it. With pageSize 20, a 20-item batch that
        // brings items to 40 with totalSize 40 gives false.
        hasMore = !list.isEmpty() && list.size() >= pageSize && (totalSize <= 0 || items.size() < totalSize);
        return true;
    }

    /**
     * Returns the backing list itself, or null before the first add and after clear.
     */
    public List<T> getItems() {
        return items;
    }

    @Nullable
    public T getItem(int index) {
        if (items == null || index < 0 || index >= items.size()) {
            return null;
        }
        return items.get(index);
    }
}
