/*
 * Keeps the older name ListUtils over CollectionUtils. The List and array get overloads forward to
 * the matching getItem and may return null.
 */
package com.melrifen.base.util;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * CollectionUtils 的旧名字
 */
public abstract class ListUtils extends CollectionUtils {

    @Nullable
    public static <T> T get(@Nullable List<T> list, int index) {
        return getItem(list, index);
    }

    @Nullable
    public static <T> T get(@Nullable T[] array, int index) {
        return getItem(array, index);
    }
}
