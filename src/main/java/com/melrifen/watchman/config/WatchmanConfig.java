/*
 * Empty subclass of DebugConfig that gives its static flags and methods another name.
 */
package com.melrifen.watchman.config;

import com.melrifen.watchman.debug.DebugConfig;

public class WatchmanConfig extends DebugConfig {
}
