/*
 * Read-only set of three tip strings, named first, second and third.
 */
package com.melrifen.app.model.login;

public class RegisterTips {
    private String first;
    private String second;
    private String third;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public String getThird() {
        return third;
    }
}
