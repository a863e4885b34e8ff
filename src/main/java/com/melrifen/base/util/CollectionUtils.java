/*
 * Null-tolerant helpers for lists and arrays: a null container behaves like an empty one, and
 * out-of-range reads return null instead of throwing. The first, last and indexed accessors all go
 * through the two getItem overloads, which do the bounds check.
 */
package com.melrifen.base.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

public abstract class CollectionUtils {
    /**
     * 安全地从List获取某个item
     */
    @Nullable
    public static <T> T getItem(@Nullable List<T> list, int index) {
        // A null result can also mean that the stored element itself is null.
        if (list != null && index >= 0 && list.size() > index) {
            return list.get(index);
        }
        return null;
    }

    public static <T> boolean isEmpty(@Nullable List<T> list) {
        return null == list || list.isEmpty();
    }

    public static <T> int size(@Nullable List<T> list) {
        return null == list ? 0 : list.size();
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return getItem(list, 0);
    }

    @Nullable
    public static <T> T getLast(@Nullable List<T> list) {
        // On an empty or null list the size is 0, so the index is -1 and getItem returns null.
        return getItem(list, size(list) - 1);
    }

    /**
     * 安全地从数组获取某个item
     */
    @Nullable
    public static <T> T getItem(@Nullable T[] list, int index) {
        if (list != null && index >= 0 && list.length > index) {
            return list[index];
        }
        return null;
    }

    public static <T> boolean isEmpty(@Nullable T[] list) {
        return null == list || list.length <= 0;
    }

    public static <T> int size(@Nullable T[] list) {
        return null == list ? 0 : list.length;
    }

    @Nullable
    public static <T> T getFirst(@Nullable T[] list) {
        return getItem(list, 0);
    }

    @NonNull
    public static <T> List<T> nonNullList(@Nullable List<T> list) {
        // A non-null list is returned as is; the fallback is the shared immutable empty list.
        return list == null ? Collections.<T>emptyList() : list;
    }
}
