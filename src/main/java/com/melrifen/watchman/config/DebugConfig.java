/*
 * Exposes the inherited DEBUG constant again under the lowercase name debug.
 */
package com.melrifen.watchman.config;

public class DebugConfig extends com.melrifen.watchman.debug.DebugConfig {
    public static final boolean debug = DEBUG;
}
