/*
 * Empty subclass that exposes the shared CrashReporter statics under this package.
 */
package com.melrifen.watchman.report;

public class CrashReporter extends com.melrifen.watchman.CrashReporter {
}
