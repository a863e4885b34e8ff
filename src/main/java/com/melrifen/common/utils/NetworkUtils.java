/*
 * Adds nothing to the base NetworkUtils; it re-exposes it under this package.
 */
package com.melrifen.common.utils;

public class NetworkUtils extends com.melrifen.base.util.NetworkUtils {
}
