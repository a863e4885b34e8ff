/*
 * Describes one goods discount as five strings with value equality over all of them, so items can
 * be compared or kept in hash-based collections. equals and hashCode use the same five fields, and
 * two nulls in a field count as equal. isNotEmpty looks only at desc.
 */
package com.melrifen.app.model.goodsdetail;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 商品优惠内容
 */
public class GoodsDiscountItem implements Serializable {
    /**
     * 满足优惠券的条件
     */
    private String conditions;
    /**
     * 优惠券面额
     */
    private String money;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * 截止时间
     */
    private String endDate;
    /**
     * 优惠券的使用条件
     */
    private String desc;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match rather than instanceof, so an instance of a subclass never
        // equals a GoodsDiscountItem.
        if (o == null || GoodsDiscountItem.class != o.getClass()) return false;

        GoodsDiscountItem that = (GoodsDiscountItem) o;

        if (startDate != null ? !startDate.equals(that.startDate) : that.startDate != null)
            return false;
        if (endDate != null ? !endDate.equals(that.endDate) : that.endDate != null) return false;
        if (conditions != null ? !conditions.equals(that.conditions) : that.conditions != null)
            return false;
        if (money != null ? !money.equals(that.money) : that.money != null) return false;
        return desc != null ? desc.equals(that.desc) : that.desc == null;

    }

    public String getConditions() {
        return conditions;
    }

    public String getDesc() {
        return desc;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getMoney() {
        return money;
    }

    public String getStartDate() {
        return startDate;
    }

    @Override
    public int hashCode() {
        // Folds the five fields in with a factor of 31, each null field adding 0; for example, an
        // item with every field null hashes to 0.
        int result = startDate != null ? startDate.hashCode() : 0;
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (conditions != null ? conditions.hashCode() : 0);
        result = 31 * result + (money != null ? money.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        return result;
    }

    /**
     * True when desc is non-null and non-empty; the other four fields are not checked, so an item
     * with only money set still counts as empty.
     */
    public boolean isNotEmpty() {
        return !TextUtils.isEmpty(desc);
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
