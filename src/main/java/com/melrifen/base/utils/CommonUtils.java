/*
 * Makes the util-package CommonUtils available under the older utils package name.
 */
package com.melrifen.base.utils;

public class CommonUtils extends com.melrifen.base.util.CommonUtils {
}
