/*
 * Holds one store promotion entry: id, title, image and URL, with a check for entries that have
 * nothing to show.
 */
package com.melrifen.app.model.my_store;

import android.text.TextUtils;

/**
 * 我的店铺推广项
 */
public class MyStorePromotionItem {
    private String mId;
    private String title;
    private String img;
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

    public String getUrl() {
        return url;
    }

    /**
     * Empty when the item is null or both title and img are empty, e.g. an empty title with an img
     * URL is not empty.
     */
    public static boolean isEmptyOrNULL(MyStorePromotionItem item) {
        return item == null || (TextUtils.isEmpty(item.title) && TextUtils.isEmpty(item.img));
    }
}
