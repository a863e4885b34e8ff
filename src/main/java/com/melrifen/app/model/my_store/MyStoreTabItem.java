/*
 * Holds one store feature entry: id, title, image, tag and URL.
 */
package com.melrifen.app.model.my_store;

import android.text.TextUtils;

/**
 * 我的店铺功能入口
 */
public class MyStoreTabItem {
    private String mId;
    private String title;
    private String img;
    private String tag;
    private String url;

    public String getmId() {
        return mId;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getTag() {
        return tag;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only title decides: a null item or an empty title counts as empty, even when img and url are
     * set.
     */
    public static boolean isEmptyOrNULL(MyStoreTabItem item) {
        return item == null || TextUtils.isEmpty(item.title);
    }
}
