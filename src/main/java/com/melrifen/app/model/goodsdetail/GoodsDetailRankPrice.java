/*
 * Holds four tier prices as strings that are stored and returned unchanged, with no parsing or
 * checks, so number format and empty values are left to whoever sets or reads them.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

/**
 * 不同会员等级价格
 */
public class GoodsDetailRankPrice implements Serializable {
    /**
     * All prices stay as text, so comparing or adding them needs parsing first; a price that was
     * never set is null.
     */
    private String flagshipPrice;// 专卖店价
    private String experiencePrice;// 体验店价
    private String sharesPrice;// 汇销价
    private String makerPrice;// 工厂价

    public void setFlagshipPrice(String flagshipPrice) {
        this.flagshipPrice = flagshipPrice;
    }

    public String getFlagshipPrice() {
        return flagshipPrice;
    }

    public String getMakerPrice() {
        return makerPrice;
    }

    public void setMakerPrice(String makerPrice) {
        this.makerPrice = makerPrice;
    }

    public void setExperiencePrice(String experiencePrice) {
        this.experiencePrice = experiencePrice;
    }

    public String getExperiencePrice() {
        return experiencePrice;
    }

    public void setSharesPrice(String sharesPrice) {
        this.sharesPrice = sharesPrice;
    }

    public String getSharesPrice() {
        return sharesPrice;
    }

}
