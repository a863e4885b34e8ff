/*
 * Ties a share image, given by img and its width and height strings, to two PayZeroBtn areas, left
 * and right. Each button can turn its own axis and size into a rectangle through getRegion.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

/**
 * 零元购分享图片描述
 */
public class PayZeroImageDesc implements Serializable {

    //分享图片地址
    private String img;

    //分享图片宽度
    private String imgWidth;

    //分享图片高度
    private String imgHeight;

    //左边按钮
    private PayZeroBtn left;
    //右边按钮
    private PayZeroBtn right;

    public String getImg() {
        return img;
    }

    /**
     * imgWidth and imgHeight stay as strings and are not parsed here, unlike the button sizes,
     * which PayZeroBtn.getRegion converts to floats.
     */
    public String getImgHeight() {
        return imgHeight;
    }

    public String getImgWidth() {
        return imgWidth;
    }

    public PayZeroBtn getLeft() {
        return left;
    }

    public PayZeroBtn getRight() {
        return right;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgHeight(String imgHeight) {
        this.imgHeight = imgHeight;
    }

    public void setImgWidth(String imgWidth) {
        this.imgWidth = imgWidth;
    }

    public void setLeft(PayZeroBtn left) {
        this.left = left;
    }

    public void setRight(PayZeroBtn right) {
        this.right = right;
    }
}
