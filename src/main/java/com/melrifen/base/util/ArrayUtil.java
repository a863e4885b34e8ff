/*
 * Abstract subclass of CollectionUtil adding safeGet, which passes to its get.
 */
package com.melrifen.base.util;

/**
 * CollectionUtil 的旧名字
 */
public abstract class ArrayUtil extends CollectionUtil {

    public static <T> T safeGet(T[] array, int index) {
        return get(array, index);
    }
}
