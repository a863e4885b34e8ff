/*
 * Makes the util-package DensityUtils available under the older utils package name.
 */
package com.melrifen.base.utils;

public class DensityUtils extends com.melrifen.base.util.DensityUtils {
}
