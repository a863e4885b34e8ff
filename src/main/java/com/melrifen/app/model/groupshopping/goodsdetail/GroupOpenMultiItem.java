/*
 * Pairs two GroupOpenItem slots, item1 and item2, in one serializable holder; either may be null,
 * since nothing here sets or checks them together.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import java.io.Serializable;

public class GroupOpenMultiItem implements Serializable {

    private GroupOpenItem item1;
    private GroupOpenItem item2;

    public GroupOpenItem getItem1() {
        return item1;
    }

    public void setItem1(GroupOpenItem item1) {
        this.item1 = item1;
    }

    public GroupOpenItem getItem2() {
        return item2;
    }

    public void setItem2(GroupOpenItem item2) {
        this.item2 = item2;
    }
}
