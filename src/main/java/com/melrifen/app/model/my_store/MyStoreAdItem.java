/*
 * Holds one ad slot's code, link and size strings, with a null or empty check and a conversion to
 * AdQueryData.
 */
package com.melrifen.app.model.my_store;

import android.text.TextUtils;
import com.melrifen.app.model.ad.AdQueryData;

public class MyStoreAdItem {
    private String adCode;
    private String adLink;
    private String adWidth;
    private String adHeight;

    public String getAdCode() {
        return adCode;
    }

    public String getAdLink() {
        return adLink;
    }

    public String getAdWidth() {
        return adWidth;
    }

    public String getAdHeight() {
        return adHeight;
    }

    /**
     * A null item or one with an empty adCode counts as empty; the link and size fields are not
     * checked.
     */
    public static boolean isEmptyOrNull(MyStoreAdItem item) {
        return item == null || TextUtils.isEmpty(item.adCode);
    }

    /**
     * Copies all four fields into a new AdQueryData, so later setter calls on either object leave
     * the other unchanged.
     */
    public AdQueryData toAdQueryData() {
        AdQueryData data = new AdQueryData();
        data.setAdCode(adCode);
        data.setAdLink(adLink);
        data.setAdWidth(adWidth);
        data.setAdHeight(adHeight);
        return data;
    }
}
