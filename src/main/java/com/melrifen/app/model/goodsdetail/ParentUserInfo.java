/*
 * Serializable profile of a parent user: rank, nickname, head picture, contact fields, rank images
 * and remarks, all held as strings. Apart from plain getters and setters it defines value
 * equality: equals and hashCode read the same nine fields in the same order, so two instances with
 * equal field contents compare equal and hash alike.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;

public class ParentUserInfo implements Serializable {
    private String userRank;
    private String nickname;
    private String headPic;
    private String wechat;
    private String mobilePhone;
    private String rankImgName;
    private String rankImg;
    private String rankImgTwo;
    private String remarks;

    public String getHeadPic() {
        return headPic;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRankImg() {
        return rankImg;
    }

    public String getRankImgName() {
        return rankImgName;
    }

    public String getRankImgTwo() {
        return rankImgTwo;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getUserRank() {
        return userRank;
    }

    public String getWechat() {
        return wechat;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRankImg(String rankImg) {
        this.rankImg = rankImg;
    }

    public void setRankImgName(String rankImgName) {
        this.rankImgName = rankImgName;
    }

    public void setRankImgTwo(String rankImgTwo) {
        this.rankImgTwo = rankImgTwo;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    /**
     * Equal only when the other object is exactly this class (getClass, not instanceof, so a
     * subclass instance never matches) and each of the nine fields matches. Two nulls count as
     * equal, null against non-null as unequal, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ParentUserInfo.class != o.getClass()) {
            return false;
        }

        ParentUserInfo that = (ParentUserInfo) o;

        if (userRank != null ? !userRank.equals(that.userRank) : that.userRank != null) {
            return false;
        }
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) {
            return false;
        }
        if (headPic != null ? !headPic.equals(that.headPic) : that.headPic != null) {
            return false;
        }
        if (wechat != null ? !wechat.equals(that.wechat) : that.wechat != null) {
            return false;
        }
        if (mobilePhone != null ? !mobilePhone.equals(that.mobilePhone) : that.mobilePhone != null) {
            return false;
        }
        if (rankImgName != null ? !rankImgName.equals(that.rankImgName) : that.rankImgName != null) {
            return false;
        }
        if (rankImg != null ? !rankImg.equals(that.rankImg) : that.rankImg != null) {
            return false;
        }
        if (rankImgTwo != null ? !rankImgTwo.equals(that.rankImgTwo) : that.rankImgTwo != null) {
            return false;
        }
        // The last field's comparison is returned directly rather than through another if, so
        // reaching here means the first eight fields already matched.
        return remarks != null ? remarks.equals(that.remarks) : that.remarks == null;
    }

    /**
     * Because the setters change fields that feed this hash, an instance must not be modified
     * while it is a HashMap key or in a HashSet, or later lookups stop finding it.
     */
    @Override
    public int hashCode() {
        // Starts from userRank's hash, then for each later field multiplies by 31 and adds that
        // field's hash, with null counting as 0. All fields null gives 0; only userRank set gives
        // its hash times 31 to the eighth power, wrapping silently on int overflow.
        int result = userRank != null ? userRank.hashCode() : 0;
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (headPic != null ? headPic.hashCode() : 0);
        result = 31 * result + (wechat != null ? wechat.hashCode() : 0);
        result = 31 * result + (mobilePhone != null ? mobilePhone.hashCode() : 0);
        result = 31 * result + (rankImgName != null ? rankImgName.hashCode() : 0);
        result = 31 * result + (rankImg != null ? rankImg.hashCode() : 0);
        result = 31 * result + (rankImgTwo != null ? rankImgTwo.hashCode() : 0);
        result = 31 * result + (remarks != null ? remarks.hashCode() : 0);
        return result;
    }
}
