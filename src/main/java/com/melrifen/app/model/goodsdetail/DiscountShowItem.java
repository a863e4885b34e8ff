package com.melrifen.app.model.goodsdetail;

import android.text.TextUtils;

/**
 * 商品详情的优惠展示项
 */
public class DiscountShowItem {
    private String desc;
    private String tag;

    public String getDesc() {
        return desc;
    }

    public String getTag() {
        return tag;
    }

    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(desc);
    }
}
