/*
 * Holds the fields of one signed-in user: identity, access token, session expiry, profile text,
 * ranks and domain settings. Nearly every member is a plain getter or setter. The two derived
 * checks are isExpired, which compares the stored expiry with the device clock, and isWriteDomain,
 * which reads a text flag. Because the class is Serializable, every field, password included, is
 * written out when an instance is serialized.
 */
package com.melrifen.app.model.login;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    public static final int TYPE_EMAIL = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_EMAIL_PHONE = 3;

    /**
     * 用户唯一标识
     */
    private String userId;
    /**
     * 用户令牌
     */
    private String accessToken;
    /**
     * 会话过期时间（秒）
     */
    private long expiredTime;
    /**
     * Held as a String, so any numeric use needs parsing by the caller, which must also handle
     * null.
     */
    private String userShareIntegral;
    /**
     * 注册跳转
     */
    private String regJump;
    /**
     * 是否验证
     */
    private String isValidated;
    // 昵称
    private String nickname;
    // 头像
    private String headPic;

    /**
     * The account and contact fields below are stored as text exactly as set; this class does no
     * checking or trimming of them.
     */
    private String userName;
    private String mobilePhone;
    private String email;
    private String password;
    private String registrationId;
    private String parentId;
    /**
     * Both ranks are strings, so comparing them as numbers needs parsing first.
     */
    private String userRank;
    private String shareholderRank;

    /**
     * 区域id
     */
    private String regionId;
    private String unionid;
    private String blacklist;
    private String oauthType;

    /**
     * 个性化域名
     */
    private String domain;
    /**
     * 个性化域名链接
     */
    private String domainUrl;
    /**
     * 该值为1时，说明有此权限，可以修改个性域名
     */
    private String isWriteDomain;

    public UserInfo() {
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getBlacklist() {
        return this.blacklist;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getDomainUrl() {
        return this.domainUrl;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Returns the raw value in seconds; isExpired does the conversion to milliseconds.
     */
    public long getExpiredTime() {
        return this.expiredTime;
    }

    public String getHeadPic() {
        return this.headPic;
    }

    public String getIsValidated() {
        return this.isValidated;
    }

    public String getIsWriteDomain() {
        return this.isWriteDomain;
    }

    public String getMobilePhone() {
        return this.mobilePhone;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getOauthType() {
        return this.oauthType;
    }

    public String getParentId() {
        return this.parentId;
    }

    public String getPassword() {
        return this.password;
    }

    public String getRegJump() {
        return this.regJump;
    }

    public String getRegionId() {
        return this.regionId;
    }

    public String getRegistrationId() {
        return this.registrationId;
    }

    public String getShareholderRank() {
        return this.shareholderRank;
    }

    public String getUnionid() {
        return this.unionid;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserRank() {
        return this.userRank;
    }

    public String getUserShareIntegral() {
        return this.userShareIntegral;
    }

    /**
     * Multiplies the seconds value by 1000 to compare it with System.currentTimeMillis. For
     * example, expiredTime 100 becomes 100000 ms and counts as expired once the clock reads 100000
     * or more, because the test uses <=. An unset expiredTime of 0 is always in the past, so a new
     * UserInfo counts as expired.
     */
    public boolean isExpired() {
        return this.expiredTime * 1000 <= System.currentTimeMillis();
    }

    /**
     * Only the exact string "1" grants the permission; null or any other value gives false.
     */
    public boolean isWriteDomain() {
        return "1".equals(this.isWriteDomain);
    }

    /**
     * Changes only the token; expiredTime is a separate field and keeps its old value.
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Expects seconds, to match the multiply by 1000 in isExpired; a value passed in milliseconds
     * would push the expiry far into the future.
     */
    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setIsValidated(String isValidated) {
        this.isValidated = isValidated;
    }

    /**
     * Store "1" here to make isWriteDomain return true.
     */
    public void setIsWriteDomain(String isWriteDomain) {
        this.isWriteDomain = isWriteDomain;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOauthType(String oauthType) {
        this.oauthType = oauthType;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegJump(String regJump) {
        this.regJump = regJump;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setShareholderRank(String shareholderRank) {
        this.shareholderRank = shareholderRank;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }

    public void setUserShareIntegral(String userShareIntegral) {
        this.userShareIntegral = userShareIntegral;
    }
}
