/*
 * Header data for one brand's goods list: a count string, the sale's top image and the brand name.
 */
package com.melrifen.app.model.brandmuseum;

public class BrandGoodsListInfo {
    /**
     * Kept as a string, so any numeric use needs parsing.
     */
    private String number;
    private String specialTopImg;   //特卖会顶部图
    private String brandName;       //品牌名称

    public String getBrandName() {
        return brandName;
    }

    public String getNumber() {
        return number;
    }

    public String getSpecialTopImg() {
        return specialTopImg;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setSpecialTopImg(String specialTopImg) {
        this.specialTopImg = specialTopImg;
    }
}
