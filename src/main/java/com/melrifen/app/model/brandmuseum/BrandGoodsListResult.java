/*
 * Groups a page of brand goods with its count, header info and share details, forming the payload
 * inside BrandGoodsListResultData.
 */
package com.melrifen.app.model.brandmuseum;

import java.util.List;

public class BrandGoodsListResult {

    /**
     * A primitive, so it reads 0 when unset, while info, data and share stay null and must be
     * checked before use.
     */
    private int count;
    private BrandGoodsListInfo info;
    private List<BrandGoodsItem> data;
    private BrandMuseumShareInfo share;


    public int getCount() {
        return count;
    }

    public List<BrandGoodsItem> getData() {
        return data;
    }

    public BrandGoodsListInfo getInfo() {
        return info;
    }

    public BrandMuseumShareInfo getShare() {
        return share;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setData(List<BrandGoodsItem> data) {
        this.data = data;
    }

    public void setInfo(BrandGoodsListInfo info) {
        this.info = info;
    }

    public void setShare(BrandMuseumShareInfo share) {
        this.share = share;
    }
}
