/*
 * Immutable wrapper exposing one string message as a public final field.
 */
package com.melrifen.app.event.message;

public class ToastMessage {
    public final String message;

    public ToastMessage(String message) {
        this.message = message;
    }
}
