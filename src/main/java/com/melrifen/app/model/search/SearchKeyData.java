/*
 * Holds a single keyword string, read through its only getter.
 */
package com.melrifen.app.model.search;

public class SearchKeyData {
    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
