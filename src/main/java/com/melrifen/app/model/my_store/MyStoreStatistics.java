/*
 * Holds one store statistic: name, number and link, with an emptiness check.
 */
package com.melrifen.app.model.my_store;

import android.text.TextUtils;

/**
 * 我的店铺今日数据
 */
public class MyStoreStatistics {
    private String name;
    private String num;
    private String url;

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only name decides: a null item or an empty name counts as empty, whatever num holds.
     */
    public static boolean isEmptyOrNULL(MyStoreStatistics item) {
        return item == null || TextUtils.isEmpty(item.name);
    }
}
