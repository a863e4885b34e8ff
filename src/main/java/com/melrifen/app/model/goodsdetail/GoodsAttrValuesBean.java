/*
 * One selectable attribute value with an enabled flag, ordered by its id read as a number.
 */
package com.melrifen.app.model.goodsdetail;

import androidx.annotation.NonNull;

import com.melrifen.base.util.ParseUtil;

import java.io.Serializable;

public class GoodsAttrValuesBean implements Serializable, Comparable<GoodsAttrValuesBean> {
    private String valueId;
    private String valueName;
    private boolean isEnable;   // 是否可以高亮显示、选择

    /**
     * New values start enabled, so a value whose flag is never set stays selectable.
     */
    public GoodsAttrValuesBean() {
        isEnable = true;
    }

    public String getValueId() {
        return valueId;
    }

    public String getValueName() {
        return valueName;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public void setValueName(String valueName) {
        this.valueName = valueName;
    }

    /**
     * Compares ids numerically, not as text, so "9" sorts before "10". 0 is passed to ParseUtil as
     * the default for both sides, so ids that cannot be read tie with each other and with "0".
     */
    @Override
    public int compareTo(@NonNull GoodsAttrValuesBean o) {
        int id = ParseUtil.parseInt(this.valueId, 0);
        int compareId = ParseUtil.parseInt(o.getValueId(), 0);
        if (id > compareId) {
            return 1;
        } else if (id == compareId) {
            return 0;
        } else {
            return -1;
        }
    }
}
