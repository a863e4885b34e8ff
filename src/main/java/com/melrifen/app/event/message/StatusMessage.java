/*
 * Immutable pair of an int code and a string message, both public final.
 */
package com.melrifen.app.event.message;

public class StatusMessage {
    public final int code;
    public final String message;

    public StatusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
