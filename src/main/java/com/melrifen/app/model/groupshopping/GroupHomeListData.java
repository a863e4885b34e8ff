package com.melrifen.app.model.groupshopping;

/**
 * 拼团首页列表的商品
 */
public class GroupHomeListData {
    private String goodsId;
    private String goodsName;
    private String pId;
    private String type;

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getPId() {
        return pId;
    }

    public String getType() {
        return type;
    }
}
