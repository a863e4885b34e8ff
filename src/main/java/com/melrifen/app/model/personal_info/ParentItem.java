/*
 * Bean of string fields describing the user's direct upline, read and written only through plain
 * getters and setters; PersonalInfo holds one as its parents field. The only logic is
 * isBindParent, which looks at userId alone.
 */
package com.melrifen.app.model.personal_info;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel inside a serialized PersonalInfo; every field is a
 * String that is stored exactly as it was set.
 */
public class ParentItem implements Serializable{

    private String consignee;
    private String customDomain;
    private String domain;
    private String headPic;
    private String homePhone;
    private String isSubordinateHide;
    /**
     * Raw code kept as text; no helper here turns it into a boolean, so callers compare its value
     * themselves.
     */
    private String mobilePhone;
    private String nickname;
    private String qq;
    private String rankImg;
    private String rankImgTwo;
    private String shareholderRank;
    private String shopName;
    /**
     * The value "0" is what isBindParent treats as having no upline.
     */
    private String userId;
    private String userName;
    private String userRank;
    private String wechat;

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getCustomDomain() {
        return customDomain;
    }

    public void setCustomDomain(String customDomain) {
        this.customDomain = customDomain;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public void setHomePhone(String homePhone) {
        this.homePhone = homePhone;
    }

    public String getIsSubordinateHide() {
        return isSubordinateHide;
    }

    public void setIsSubordinateHide(String isSubordinateHide) {
        this.isSubordinateHide = isSubordinateHide;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getRankImg() {
        return rankImg;
    }

    public void setRankImg(String rankImg) {
        this.rankImg = rankImg;
    }

    public String getRankImgTwo() {
        return rankImgTwo;
    }

    public void setRankImgTwo(String rankImgTwo) {
        this.rankImgTwo = rankImgTwo;
    }

    public String getShareholderRank() {
        return shareholderRank;
    }

    public void setShareholderRank(String shareholderRank) {
        this.shareholderRank = shareholderRank;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * True unless userId is exactly "0", so a null or empty userId counts as bound; for example,
     * userId null gives !equals("0", null), which is true. PersonalInfo.isBindParent tests
     * parentId instead, so the two answers can differ.
     */
    public boolean isBindParent() {
        return !TextUtils.equals("0", userId);
    }
}
