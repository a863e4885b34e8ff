/*
 * Empty subclass exposing the shared CrashReporter statics in the reporter package.
 */
package com.melrifen.watchman.reporter;

public class ErrorReporter extends com.melrifen.watchman.CrashReporter {
}
