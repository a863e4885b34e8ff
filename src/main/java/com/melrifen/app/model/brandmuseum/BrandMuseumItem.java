package com.melrifen.app.model.brandmuseum;

/**
 * 品牌馆的品牌
 */
public class BrandMuseumItem {
    private String brandId;
    private String brandLogo;
    private String brandName;
    private String number; // 商品数

    public String getBrandId() {
        return brandId;
    }

    public String getBrandLogo() {
        return brandLogo;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getNumber() {
        return number;
    }
}
