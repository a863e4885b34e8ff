/*
 * Null-tolerant helpers for lists and arrays. Size, emptiness and indexed reads treat a null
 * container as empty, reads outside the bounds return null instead of throwing, and concat joins
 * several arrays into one.
 */
package com.melrifen.base.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class CollectionUtil {

    /**
     * Returns the shared immutable empty list for null, so callers may iterate the result but must
     * not add to it.
     */
    @NonNull
    public static <T> List<T> nonNullList(@Nullable List<T> list) {
        return list == null ? Collections.<T>emptyList() : list;
    }

    @Nullable
    public static <T> T getFirst(@Nullable List<T> list) {
        return get(list, 0);
    }

    /**
     * Null comes back both for a bad index and for a stored null element, so the two cases cannot
     * be told apart here.
     */
    @Nullable
    public static <T> T get(@Nullable List<T> list, int index) {
        if (list == null || index < 0 || list.size() <= index) {
            return null;
        }
        return list.get(index);
    }

    @Nullable
    public static <T> T getFirst(@Nullable T[] list) {
        return get(list, 0);
    }

    @Nullable
    public static <T> T get(@Nullable T[] list, int index) {
        if (list == null || index < 0 || list.length <= index) {
            return null;
        }
        return list[index];
    }

    public static <T> boolean isEmpty(@Nullable List<T> list) {
        return list == null || list.isEmpty();
    }

    public static <T> boolean isEmpty(@Nullable T[] list) {
        return list == null || list.length <= 0;
    }

    public static <T> int size(@Nullable List<T> list) {
        return list == null ? 0 : list.size();
    }

    public static <T> int size(@Nullable T[] list) {
        return list == null ? 0 : list.length;
    }

    /**
     * 类似str的contact
     *
     * @param list      原始数据
     * @param concatArr 要加入的数据
     * @param <T>       数据类型
     * @return 类似于concat的数据
     */
    public static <T> T[] concat(T[] list, T[]... concatArr) {
        // With nothing to add or no base array, the input itself is returned, null included.
        if (concatArr == null || concatArr.length <= 0 || list == null) {
            return list;
        }

        int concatLen = list.length;
        for (T[] t : concatArr) {
            concatLen += t == null ? 0 : t.length;
        }

        // Every extra array was null or empty, so the original array is returned rather than
        // copied.
        if (list.length == concatLen) {
            return list;
        }

        // copyOf keeps the runtime component type of list. For example, a base of length 2 plus
        // extras of lengths 3, null and 1 gives length 6, filled at indexes 2 to 4 and then 5.
        T[] result = (T[]) Arrays.copyOf(list, concatLen);
        int curIndex = list.length;
        for (T[] t : concatArr) {
            if (t != null && t.length > 0) {
                System.arraycopy(t, 0, result, curIndex, t.length);
                curIndex += t.length;
            }
        }
        return result;
    }

}
