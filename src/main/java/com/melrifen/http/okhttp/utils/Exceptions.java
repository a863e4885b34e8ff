/*
 * Throws IllegalArgumentException with a message formatted by String.format, so it never returns
 * normally.
 */
package com.melrifen.http.okhttp.utils;

public class Exceptions {
    public static void illegalArgument(String msg, Object... params) {
        // A '%' in msg is read as a format specifier, e.g. "%d" with no params throws a format
        // exception instead.
        throw new IllegalArgumentException(String.format(msg, params));
    }
}
