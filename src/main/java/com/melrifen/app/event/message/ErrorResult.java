package com.melrifen.app.event.message;

/**
 * Event pairing an error code with its message, both fixed.
 */
public class ErrorResult {
    public final int code;
    public final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
