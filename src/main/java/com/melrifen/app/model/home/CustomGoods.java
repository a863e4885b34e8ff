/*
 * Holds one group of goods with an image, title, link, count and list of GoodsItemInfo entries,
 * read and written through plain accessors.
 */
package com.melrifen.app.model.home;

import java.io.Serializable;
import java.util.ArrayList;

public class CustomGoods implements Serializable {

    /**
     * 图片
     */
    private String img;

    /**
     * 超值定时 定制
     */
    private String title;

    /**
     * 外连
     */
    private String linkUrl;

    /**
     * 商品数量
     */
    private String goodsCount;

    /**
     * 商品信息
     */
    private ArrayList<GoodsItemInfo> goodsInfo;


    /**
     * goodsCount is a String, not a number, and nothing here ties it to the size of goodsInfo, so
     * the two can differ.
     */
    public String getGoodsCount() {
        return goodsCount;
    }

    /**
     * Returns the stored list itself, or null, so changes made through the returned list show up
     * in this object.
     */
    public ArrayList<GoodsItemInfo> getGoodsInfo() {
        return goodsInfo;
    }

    public String getImg() {
        return img;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getTitle() {
        return title;
    }


    public void setGoodsCount(String goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsInfo(ArrayList<GoodsItemInfo> goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
