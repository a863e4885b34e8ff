/*
 * Serializable team member with seventeen String fields. Flag-like fields such as isNew,
 * showContact and isReward are kept as raw text, each with a getter that returns it and a boolean
 * helper that reads only the code "1" as true. equals and hashCode use all seventeen fields in the
 * same order, so two members are equal only when every field matches. TeamMemberListResult carries
 * a list of these.
 */
package com.melrifen.app.model.team;

import java.io.Serializable;

/**
 * 团队成员
 */
public class TeamMember implements Serializable {
    private String userId;      // 顾客Id
    private String nickname;    // 用户名
    private String headPic;     // 头像
    private String mobilePhone; // 手机号码
    private String shareholderRank;     // 股东等级 1.初级 2.中级 3.高级 0.非股东
    private String blacklist;   // 黑名单 0，非   1，是
    private String wechat;      // 微信号
    private String dateTime;    // 注册时间
    private String isNew;    // 是否新记录(1是 0否)
    private String desc;    // 描述
    private String title;   // 用来标题
    private String rankImg;   // 主显示图片
    private String rankImgTwo;   // 第二显示图片 (显示背景的角标图片)
    private String rankImgName;     // 排名图片名
    private String showContact;      // 是否显示查看联系方式按钮(1是  0否)
    private String shopDesc;    // 是否开店
    private String isReward;    // 是否有返利可领取 (1 是 0 否)

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadPic() {
        return headPic;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getShareholderRank() {
        return shareholderRank;
    }

    public String getBlacklist() {
        return blacklist;
    }

    public String getWechat() {
        return wechat;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getIsNew() {
        return isNew;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public String getRankImg() {
        return rankImg;
    }

    public String getRankImgTwo() {
        return rankImgTwo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setShareholderRank(String shareholderRank) {
        this.shareholderRank = shareholderRank;
    }

    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIsNew(String isNew) {
        this.isNew = isNew;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRankImg(String rankImg) {
        this.rankImg = rankImg;
    }

    public void setRankImgTwo(String rankImgTwo) {
        this.rankImgTwo = rankImgTwo;
    }

    public String getRankImgName() {
        return rankImgName;
    }

    public void setRankImgName(String rankImgName) {
        this.rankImgName = rankImgName;
    }

    public String getShowContact() {
        return showContact;
    }

    public String getShopDesc() {
        return shopDesc;
    }

    public String getIsReward() {
        return isReward;
    }

    public void setShowContact(String showContact) {
        this.showContact = showContact;
    }

    public void setShopDesc(String shopDesc) {
        this.shopDesc = shopDesc;
    }

    public void setIsReward(String isReward) {
        this.isReward = isReward;
    }

    /**
     * True only for exactly "1"; null, "0", " 1" or any other text give false. Calling equals on
     * the literal means a null field needs no separate check.
     */
    public boolean isReward() {
        return "1".equals(isReward);
    }

    /**
     * Same rule as isReward: only the string "1" yields true, so a null or "0" showContact yields
     * false.
     */
    public boolean isShowContact() {
        return "1".equals(showContact);
    }

    /**
     * The boolean form of the isNew field, while getIsNew returns it raw; for example "1" gives
     * true, and "0" or null give false.
     */
    public boolean isNew() {
        return "1".equals(isNew);
    }

    /**
     * Value equality over all seventeen fields in declaration order. Two nulls count as equal, and
     * a null against a value does not. Because every field has a setter, changing a member while
     * it sits in a HashSet or is a HashMap key changes its equality and hash, and the collection
     * can no longer find it.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Exact class match rather than instanceof, so a subclass instance never equals a
        // TeamMember and equals stays symmetric.
        if (o == null || TeamMember.class != o.getClass()) {
            return false;
        }

        TeamMember that = (TeamMember) o;

        // Each check returns false at the first differing field. The ternary picks equals when
        // this side is non-null, and otherwise requires the other side to be null too.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) {
            return false;
        }
        if (nickname != null ? !nickname.equals(that.nickname) : that.nickname != null) {
            return false;
        }
        if (headPic != null ? !headPic.equals(that.headPic) : that.headPic != null) {
            return false;
        }
        if (mobilePhone != null ? !mobilePhone.equals(that.mobilePhone) : that.mobilePhone != null) {
            return false;
        }
        if (shareholderRank != null ? !shareholderRank.equals(that.shareholderRank) : that.shareholderRank != null) {
            return false;
        }
        if (blacklist != null ? !blacklist.equals(that.blacklist) : that.blacklist != null) {
            return false;
        }
        if (wechat != null ? !wechat.equals(that.wechat) : that.wechat != null) {
            return false;
        }
        if (dateTime != null ? !dateTime.equals(that.dateTime) : that.dateTime != null) {
            return false;
        }
        if (isNew != null ? !isNew.equals(that.isNew) : that.isNew != null) {
            return false;
        }
        if (desc != null ? !desc.equals(that.desc) : that.desc != null) {
            return false;
        }
        if (title != null ? !title.equals(that.title) : that.title != null) {
            return false;
        }
        if (rankImg != null ? !rankImg.equals(that.rankImg) : that.rankImg != null) {
            return false;
        }
        if (rankImgTwo != null ? !rankImgTwo.equals(that.rankImgTwo) : that.rankImgTwo != null) {
            return false;
        }
        if (rankImgName != null ? !rankImgName.equals(that.rankImgName) : that.rankImgName != null) {
            return false;
        }
        if (showContact != null ? !showContact.equals(that.showContact) : that.showContact != null) {
            return false;
        }
        if (shopDesc != null ? !shopDesc.equals(that.shopDesc) : that.shopDesc != null) {
            return false;
        }
        // The last field is compared directly in the return, so reaching here means the first
        // sixteen fields matched.
        return isReward != null ? isReward.equals(that.isReward) : that.isReward == null;

    }

    /**
     * Combines the same seventeen fields in the same order as equals, so members that are equal
     * always hash equal; a null field adds 0.
     */
    @Override
    public int hashCode() {
        int result = userId != null ? userId.hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field's hash. For
        // example, a userId hash of 1 and a nickname hash of 2 give 31*1+2 = 33 before headPic is
        // added. Overflow wraps, as Java int arithmetic does.
        result = 31 * result + (nickname != null ? nickname.hashCode() : 0);
        result = 31 * result + (headPic != null ? headPic.hashCode() : 0);
        result = 31 * result + (mobilePhone != null ? mobilePhone.hashCode() : 0);
        result = 31 * result + (shareholderRank != null ? shareholderRank.hashCode() : 0);
        result = 31 * result + (blacklist != null ? blacklist.hashCode() : 0);
        result = 31 * result + (wechat != null ? wechat.hashCode() : 0);
        result = 31 * result + (dateTime != null ? dateTime.hashCode() : 0);
        result = 31 * result + (isNew != null ? isNew.hashCode() : 0);
        result = 31 * result + (desc != null ? desc.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (rankImg != null ? rankImg.hashCode() : 0);
        result = 31 * result + (rankImgTwo != null ? rankImgTwo.hashCode() : 0);
        result = 31 * result + (rankImgName != null ? rankImgName.hashCode() : 0);
        result = 31 * result + (showContact != null ? showContact.hashCode() : 0);
        result = 31 * result + (shopDesc != null ? shopDesc.hashCode() : 0);
        result = 31 * result + (isReward != null ? isReward.hashCode() : 0);
        return result;
    }
}
