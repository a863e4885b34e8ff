package com.melrifen.app.event.message;

/**
 * Event posted after a collected goods was cancelled: code carries the goods' platform type and
 * message its goods id.
 */
public class ErrorResult {
    public final int code;
    public final String message;

    public ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
