/*
 * Makes the util-package LogUtils available under the older utils package name.
 */
package com.melrifen.base.utils;

public class LogUtils extends com.melrifen.base.util.LogUtils {
}
