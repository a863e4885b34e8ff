/*
 * Makes the util-package ListUtils available under the older utils package name, still abstract.
 */
package com.melrifen.base.utils;

public abstract class ListUtils extends com.melrifen.base.util.ListUtils {
}
