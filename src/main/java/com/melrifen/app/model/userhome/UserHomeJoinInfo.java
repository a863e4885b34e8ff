/*
 * Pairs a text string with a url string, both exposed through getters.
 */
package com.melrifen.app.model.userhome;

public class UserHomeJoinInfo {
    private String text;
    private String url;

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
