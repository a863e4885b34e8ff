/*
 * Holds the home page header data: top image, background image, search keyword, hanging ad image,
 * an amount, a card validity flag, a store card switch and a nested user profile. isStoreCardOpen
 * turns the integer switch into a boolean.
 */
package com.melrifen.app.model.home;

public class HomeTopData {
    /**
     * 首页头部图片的信息
     */
    private HomeTopImgInfo topImgInfo;

    /**
     * 背景图片
     */
    private String backImg;

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * 广告图片信息
     */
    private HomeHangImgInfo hangImg;

    /**
     * 已超值省成功下单金额
     */
    private int count;

    /**
     * 商城储值卡是否在有效期内 0过期 1有效
     */
    private int expireDay;

    /**
     * Integer switch read through isStoreCardOpen, where only the value 1 counts as open.
     */
    private int storeCardOpen;

    private UserInfo user;

    public String getBackImg() {
        return backImg;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returned raw; by the field comment, 0 means expired and 1 means valid.
     */
    public int getExpireDay() {
        return expireDay;
    }

    public HomeHangImgInfo getHangImg() {
        return hangImg;
    }

    public String getKeyword() {
        return keyword;
    }

    public int getStoreCardOpen() {
        return storeCardOpen;
    }

    public HomeTopImgInfo getTopImgInfo() {
        return topImgInfo;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setBackImg(String backImg) {
        this.backImg = backImg;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setExpireDay(int expireDay) {
        this.expireDay = expireDay;
    }

    public void setHangImg(HomeHangImgInfo hangImg) {
        this.hangImg = hangImg;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setStoreCardOpen(int storeCardOpen) {
        this.storeCardOpen = storeCardOpen;
    }

    public void setTopImgInfo(HomeTopImgInfo topImgInfo) {
        this.topImgInfo = topImgInfo;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    /**
     * Only exactly 1 gives true; 0, 2 or -1 all give false.
     */
    public boolean isStoreCardOpen() {
        if (storeCardOpen == 1) {
            return true;
        }
        return false;
    }

    /**
     * Static nested class with its own fields, holding no reference to an outer HomeTopData.
     */
    public static class UserInfo {
        /**
         * 等级
         */
        private int userRank;

        /**
         * 昵称
         */
        private String userName;

        /**
         * 收货人
         */
        private String consignee;

        /**
         * 头像地址
         */
        private String headPic;

        /**
         * 股东等级
         */
        private int shareholderRank;

        public String getConsignee() {
            return consignee;
        }

        public String getHeadPic() {
            return headPic;
        }

        public int getShareholderRank() {
            return shareholderRank;
        }

        public String getUserName() {
            return userName;
        }

        public int getUserRank() {
            return userRank;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setShareholderRank(int shareholderRank) {
            this.shareholderRank = shareholderRank;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setUserRank(int userRank) {
            this.userRank = userRank;
        }
    }
}
