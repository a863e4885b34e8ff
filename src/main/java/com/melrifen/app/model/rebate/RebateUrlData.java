/*
 * Holds a url and an exist flag that is kept as a string and exposed as a boolean.
 */
package com.melrifen.app.model.rebate;

/**
 * 返利推广链接，exist 为"1"时已存在
 */
public class RebateUrlData {
    private String url;
    private String exist;

    public String getUrl() {
        return url;
    }

    public boolean isExist() {
        // Only the exact string "1" counts as true, so null, "0" or "true" give false; calling
        // equals on the literal avoids a null dereference.
        return "1".equals(exist);
    }
}
