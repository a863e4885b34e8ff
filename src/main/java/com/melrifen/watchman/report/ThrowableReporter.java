/*
 * Empty subclass giving the shared CrashReporter statics the ThrowableReporter name.
 */
package com.melrifen.watchman.report;

public class ThrowableReporter extends com.melrifen.watchman.CrashReporter {
}
