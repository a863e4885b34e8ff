package com.melrifen.base.util;

/**
 * ParseUtil 的旧名字
 */
public class NumberParser extends ParseUtil {
}
