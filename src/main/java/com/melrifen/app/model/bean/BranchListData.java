package com.melrifen.app.model.bean;

import java.util.ArrayList;

public class BranchListData {
    private ArrayList<BranchInfo> lists;

    public ArrayList<BranchInfo> getLists() {
        return lists;
    }

    /**
     * 一个经销商，icon 为"4"时显示等级图
     */
    public static class BranchInfo {
        private String headPic;
        private String nickname;
        private String rankImg;
        private String rankImgTwo;
        private String rankImgName;
        private String mobilePhone;
        private String wechat;
        private String icon;
        private String desc;
        private String shopDesc;
        private String title;
        private String dateTime;

        public String getHeadPic() {
            return headPic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRankImg() {
            return rankImg;
        }

        public String getRankImgTwo() {
            return rankImgTwo;
        }

        public String getRankImgName() {
            return rankImgName;
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public String getWechat() {
            return wechat;
        }

        public String getIcon() {
            return icon;
        }

        public String getDesc() {
            return desc;
        }

        public String getShopDesc() {
            return shopDesc;
        }

        public String getTitle() {
            return title;
        }

        public String getDateTime() {
            return dateTime;
        }

        public void setHeadPic(String headPic) {
            this.headPic = headPic;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setRankImg(String rankImg) {
            this.rankImg = rankImg;
        }

        public void setRankImgTwo(String rankImgTwo) {
            this.rankImgTwo = rankImgTwo;
        }

        public void setRankImgName(String rankImgName) {
            this.rankImgName = rankImgName;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
