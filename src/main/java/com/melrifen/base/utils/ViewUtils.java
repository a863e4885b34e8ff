/*
 * Makes the util-package ViewUtils available under the older utils package name.
 */
package com.melrifen.base.utils;

public class ViewUtils extends com.melrifen.base.util.ViewUtils {
}
