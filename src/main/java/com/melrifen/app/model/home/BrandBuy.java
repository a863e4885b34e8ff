/*
 * Holds one item's id, image, title and a time difference, with plain accessors and no checks.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;

public class BrandBuy implements Serializable {

    /**
     * 秒杀大牌商品id
     */
    private String sId;

    private String img;

    private String title;


    private long diffTime;//距离开始时间

    public long getDiffTime() {
        return diffTime;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The accessors for sId are named getsId and setsId, keeping the field's lowercase s right
     * after get and set.
     */
    public String getsId() {
        return sId;
    }


    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setsId(String sId) {
        this.sId = sId;
    }
}
