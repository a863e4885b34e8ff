/*
 * Holds one process-wide set of image URL strings, shared through a public static field.
 */
package com.melrifen.imageloader.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 记录已缓存的图片地址，清除缓存时同步清除
 */
public class ImageUrlRegistry {
    /**
     * Single calls such as add or contains are synchronized, but iterating needs a synchronized
     * block on the set itself.
     */
    public static final Set<String> entries = Collections.synchronizedSet(new HashSet<String>());
}
