/*
 * Subclasses the util DensityUtils and adds nothing, exposing its members under this package.
 */
package com.melrifen.base.a;

public class DensityUtils extends com.melrifen.base.util.DensityUtils {
}
