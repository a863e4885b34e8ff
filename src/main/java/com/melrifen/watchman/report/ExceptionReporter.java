/*
 * Empty subclass giving the shared CrashReporter statics the ExceptionReporter name.
 */
package com.melrifen.watchman.report;

public class ExceptionReporter extends com.melrifen.watchman.CrashReporter {
}
