/*
 * Read-only details of a won group-buy: goods image, name, online and group counts, group and shop
 * prices as Strings, plus the winner's info.
 */
package com.melrifen.app.model.groupshopping;

/**
 * 拼团中奖详情
 */
public class WinningDetailData {
    private String goodsImg;
    private String goodsName;
    private String onLineNum;
    private String openGroupNum;
    private String pintuanPrice;
    private String shopPrice;
    /**
     * Despite the plural name, this holds a single WinnerUserInfo object, not a list.
     */
    private WinnerUserInfo userList;

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public String getOpenGroupNum() {
        return openGroupNum;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public WinnerUserInfo getUserList() {
        return userList;
    }

    /**
     * 中奖用户
     */
    public static class WinnerUserInfo {
        private String avatar;
        /**
         * Returned exactly as received; no masking or formatting is applied in this class.
         */
        private String mobilePhone;
        private String userName;

        public String getAvatar() {
            return avatar;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getUserName() {
            return userName;
        }
    }
}
