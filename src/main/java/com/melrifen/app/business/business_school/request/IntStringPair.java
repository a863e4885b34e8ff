/*
 * Pairs a public int code with a message string. Both fields are public and can be reassigned.
 */
package com.melrifen.app.business.business_school.request;

public class IntStringPair {
    public int code;
    public String message;

    public IntStringPair(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
