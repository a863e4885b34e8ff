/*
 * Makes the util-package ToastUtils available under the older utils package name.
 */
package com.melrifen.base.utils;

public class ToastUtils extends com.melrifen.base.util.ToastUtils {
}
