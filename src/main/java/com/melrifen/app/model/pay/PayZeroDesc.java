/*
 * Holds the display values for PayWay's zeroDesc: a title, an image url, left and right corner
 * texts each paired with its own link, the dsec text and a nested PayZeroImageDesc. All values are
 * plain strings or references that are stored as given. Nothing is checked or parsed, and every
 * field is null until set.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

public class PayZeroDesc implements Serializable {

    //顶部标题
    private String title;

    //图片链接.
    private String url;

    //左下角内容.
    private String leftSub;

    //左下角链接.
    private String leftSubLink;

    //右下角内容
    private String rightSub;

    //右下角链接
    private String rightSubLink;

    //文字描述内容
    private String dsec;

    //图片类型配置（分享图片）.
    private PayZeroImageDesc imgDesc;

    public String getDsec() {
        return dsec;
    }

    /**
     * Returns the nested PayZeroImageDesc, which in turn holds the left and right PayZeroBtn
     * areas; it is null until setImgDesc runs.
     */
    public PayZeroImageDesc getImgDesc() {
        return imgDesc;
    }

    /**
     * leftSub and leftSubLink are separate fields, as are rightSub and rightSubLink; setting one
     * neither clears nor checks its partner.
     */
    public String getLeftSub() {
        return leftSub;
    }

    public String getLeftSubLink() {
        return leftSubLink;
    }

    public String getRightSub() {
        return rightSub;
    }

    public String getRightSubLink() {
        return rightSubLink;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }


    public void setDsec(String dsec) {
        this.dsec = dsec;
    }

    public void setImgDesc(PayZeroImageDesc imgDesc) {
        this.imgDesc = imgDesc;
    }

    public void setLeftSub(String leftSub) {
        this.leftSub = leftSub;
    }

    public void setLeftSubLink(String leftSubLink) {
        this.leftSubLink = leftSubLink;
    }

    public void setRightSub(String rightSub) {
        this.rightSub = rightSub;
    }

    public void setRightSubLink(String rightSubLink) {
        this.rightSubLink = rightSubLink;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
