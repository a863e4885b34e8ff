/*
 * Empty subclass giving the shared CrashReporter statics the ErrorReporter name here.
 */
package com.melrifen.watchman.report;

public class ErrorReporter extends com.melrifen.watchman.CrashReporter {
}
