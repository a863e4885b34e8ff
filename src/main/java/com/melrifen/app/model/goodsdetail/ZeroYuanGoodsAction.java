/*
 * Holds the title and subtitle texts of a zero-yuan purchase button.
 */
package com.melrifen.app.model.goodsdetail;

import android.text.TextUtils;

/**
 * 0元购按钮
 */
public class ZeroYuanGoodsAction {
    private String title;
    private String subtitle;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * True when at least one text is non-empty; TextUtils.isEmpty treats null and "" alike.
     */
    public boolean hasTitleOrSubtitle() {
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(subtitle);
    }
}
