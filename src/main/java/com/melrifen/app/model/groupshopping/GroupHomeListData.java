/*
 * Holds one goods card in the group home list. Every field is a String as parsed, so pintuanPrice
 * and openGroupNum must be parsed by callers before any arithmetic.
 */
package com.melrifen.app.model.groupshopping;

/**
 * 拼团首页列表的商品
 */
public class GroupHomeListData {
    private String goodsId;
    private String goodsName;
    private String pId;
    private String type;
    private String pintuanPrice;//拼团价
    private String openGroupNum;//成团人数
    private String goodsCover;//商品图

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    /**
     * Named getPId here, while MyGroupShoppingItem exposes the same field name as getpId.
     */
    public String getPId() {
        return pId;
    }

    public String getType() {
        return type;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public String getOpenGroupNum() {
        return openGroupNum;
    }

    public String getGoodsCover() {
        return goodsCover;
    }
}
