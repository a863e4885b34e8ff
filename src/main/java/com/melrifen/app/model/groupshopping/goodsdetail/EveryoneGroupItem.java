/*
 * Holds one group-buy goods entry as plain string fields with getters and setters, and adds
 * isNewUserBuy to read the purchase-type code; GroupRecommendResult carries a list of these.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import java.io.Serializable;

public class EveryoneGroupItem implements Serializable {

    /**
     * Prices, counts and ids are all kept as strings, so any arithmetic or comparison on them
     * needs parsing by the caller, and a missing value stays null.
     */
    private String pintuanPrice;
    private String goodsId;
    private String goodsName;
    private String shopPrice;
    private String userBuyType; // 购买的商品类型，2：新用户专享
    private String goodsCover;
    private String openGroupNum;
    private String pId;
    private String onLineNum; // 在线参加人数
    /**
     * Free-form type code with no checks here; unlike userBuyType, no helper in this class
     * interprets it.
     */
    private String type;
    private String totalRebate;// 累计返利金额


    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
    }

    public String getUserBuyType() {
        return userBuyType;
    }

    public void setUserBuyType(String userBuyType) {
        this.userBuyType = userBuyType;
    }

    public String getOpenGroupNum() {
        return openGroupNum;
    }

    public void setOpenGroupNum(String openGroupNum) {
        this.openGroupNum = openGroupNum;
    }

    public String getGoodsCover() {
        return goodsCover;
    }

    public void setGoodsCover(String goodsCover) {
        this.goodsCover = goodsCover;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public void setPintuanPrice(String pintuanPrice) {
        this.pintuanPrice = pintuanPrice;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(String totalRebate) {
        this.totalRebate = totalRebate;
    }

    /**
     * True only when userBuyType is exactly "2"; null, empty or any other code such as " 2" gives
     * false, and equals is called on the literal so a null field never throws.
     */
    public boolean isNewUserBuy() {
        return "2".equals(userBuyType);
    }
}
