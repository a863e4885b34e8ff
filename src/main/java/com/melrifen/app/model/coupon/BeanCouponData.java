/*
 * Holds a bean string together with a list of BeanCouponItem entries; BeanCouponResult reads the
 * list through getList when it maps a response.
 */
package com.melrifen.app.model.coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class BeanCouponData implements Serializable {
    private String bean;
    /**
     * Exposed through getList and setList, although the field is named lists.
     */
    private ArrayList<BeanCouponItem> lists;

    public String getBean() {
        return bean;
    }

    public ArrayList<BeanCouponItem> getList() {
        return lists;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public void setList(ArrayList<BeanCouponItem> lists) {
        this.lists = lists;
    }
}
