/*
 * Holds the user's profile as the strings it was given, with plain getters and setters, and turns
 * the coded flag fields into booleans through small predicate methods. Each predicate puts the
 * constant code on the left of equals, so a null field reads as false. The exception is
 * isBindParent, which inverts a "0" test and so reads null as true. The embedded ParentItem and
 * tag set are stored and returned by reference.
 */
package com.melrifen.app.model.personal_info;

import java.io.Serializable;
import java.util.HashSet;

/** 
 * 个人信息
 *
 */

public class PersonalInfo implements Serializable {

	/**
	 * Codes for the sex field: "1" male, "2" female, "0" undisclosed, matching the comment on that
	 * field.
	 */
	public static final String TYPE_BOY = "1";
	public static final String TYPE_GIRL = "2";
	public static final String TYPE_UNKOWN = "0";

	/**
	 * Length limit named for the wechat field; setWechat stores a value of any length, so the
	 * limit takes effect only where callers check it.
	 */
	public static final int MAX_WE_CHAT_LENGTH = 20;

	private String userId;//用户id
	private String userName;//用户名
	private String shareholderRank;//股东等级id 0表示不是股东
	private String nickname;//昵称
	private String mobilePhone;//手机号码
	private String email;	//邮箱
	private String domain;	//个人推广域名
	private String domainAll; //个人域名全称
	private String isRealAuth; //是否真实代理商资格审核状态 0:未提交,1 提交待审核,2  审核已通过,3 审核已拒绝
	private String rankLevel; //表示品牌方 0:为普通用户 1:品牌方
	private String rankImg;   //第一张图
	private String rankImgTwo; //第二张图
	private String shareholderUrl; //股东等级图片
	private String isValidated; //是否真实代理商资格，用户真实身份认证 0未申请, 1待审核, 2审核过, 3撤回
	private String isSetPassword; //是否设置钱包密码 0否1是
	private String push;//消息推送提醒 0不接受 1接受
	private String isUpdateDomain;//个人域名是否可以修改 1:可以，0:不可以
	private String isGetShareholder;//是否获取股东 0不可以 1可以
	private String isQudao;//是否淘宝渠道用户 1是 0否
	private String isRelation;//是否淘宝渠道用户是否关系用户 0待绑定，1已绑定，2非关系用户,可编辑

	private String headPic;//头像地址
	private String userUrl;

	private String alipayName;//支付宝姓名
	private String alipayAccount;//支付宝账号
	private String parentId;//上级id 3:有上级 0:无上级
	private String isBankCard;//是否绑定银行卡 0:否 1:是
	private String bankDesc;//银行卡信息
	/**
	 * Money amounts are kept as text, so any arithmetic on them needs parsing by the caller.
	 */
	private String userMoney;//账户金额
	private String frozenMoney;//冻结金额
	private String salt;//salt
	private String payPassword;//wal_password
	private String isSeller;//是否品牌商 0:否 1:是
	private String isSupplier;//是否供应商 0:否 1:是
	private String isWriteDomain;//是否可以填写邀请域名 1:可以 0:不可以
	private String isUserStore;//是否云店 0:否 1:是
	private String userRank;//用户等级ID
	private String rankName;//用户等级名称
	private String rankImgName;//等级所属品牌名称
	private String qq;//qq
	private String wechat;
	private String wechatDesc;//微信公众号关注状态
	private String wxUnionid;// WeixinUnionID
	private String regionId;//微信编辑公会地域ID
	private String consignee;//直接上级收货人
	private String blacklist;//黑名单列表 0 不在黑名单 1在黑名单
	private String isEditName;
	private String realDesc;//用户真实身份介绍
	private String certificate;//证书名称
	private String sex;//性别 0：保密，1：男，2：女
	/**
	 * Upline details; its own isBindParent checks parents.userId, which is independent of the
	 * parentId field here.
	 */
	private ParentItem parents;
	/**
	 * Set semantics, so a repeated tag is held once; null until setTags is called.
	 */
	private HashSet<String> tags;
	
	
	
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public String getRegionId() {
		return regionId;
	}
	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getBlacklist() {
		return blacklist;
	}
	public void setBlacklist(String blacklist) {
		this.blacklist = blacklist;
	}
	/**
	 * Returns the stored set itself, not a copy, so changes the caller makes to it show up in this
	 * object.
	 */
	public HashSet<String> getTags() {
		return tags;
	}
	/**
	 * Keeps the passed set by reference; later changes the caller makes to it are visible here.
	 */
	public void setTags(HashSet<String> tags) {
		this.tags = tags;
	}
	public String getWxUnionid() {
		return wxUnionid;
	}
	public void setWxUnionid(String wxUnionid) {
		this.wxUnionid = wxUnionid;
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

	public String getShareholderRank() {
		return shareholderRank;
	}
	public void setShareholderRank(String shareholderRank) {
		this.shareholderRank = shareholderRank;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}

	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getDomainAll() {
		return domainAll;
	}
	public void setDomainAll(String domainAll) {
		this.domainAll = domainAll;
	}
	public String getIsRealAuth() {
		return isRealAuth;
	}
	public void setIsRealAuth(String isRealAuth) {
		this.isRealAuth = isRealAuth;
	}
	public String getRankLevel() {
		return rankLevel;
	}
	public void setRankLevel(String rankLevel) {
		this.rankLevel = rankLevel;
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
	public String getShareholderUrl() {
		return shareholderUrl;
	}
	public void setShareholderUrl(String shareholderUrl) {
		this.shareholderUrl = shareholderUrl;
	}
	public String getIsValidated() {
		return isValidated;
	}
	
	public void setIsValidated(String isValidated) {
		this.isValidated = isValidated;
	}


	public String getSex() {
		return sex;
	}


	public void setSex(String sex) {
		this.sex = sex;
	}

	

	public String getHeadPic() {
		return headPic;
	}
	
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}


	public String getUserUrl() {
		return userUrl;
	}


	public void setUserUrl(String userUrl) {
		this.userUrl = userUrl;
	}

	public String getAlipayName() {
		return alipayName;
	}
	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}
	public String getAlipayAccount() {
		return alipayAccount;
	}
	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}
	
	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getIsBankCard() {
		return isBankCard;
	}
	public void setIsBankCard(String isBankCard) {
		this.isBankCard = isBankCard;
	}
	
	public String getBankDesc() {
		return bankDesc;
	}
	public void setBankDesc(String bankDesc) {
		this.bankDesc = bankDesc;
	}
	public String getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(String userMoney) {
		this.userMoney = userMoney;
	}
	public String getFrozenMoney() {
		return frozenMoney;
	}
	public void setFrozenMoney(String frozenMoney) {
		this.frozenMoney = frozenMoney;
	}
	public String getSalt() {
		return salt;
	}
	public void setSalt(String salt) {
		this.salt = salt;
	}
	public String getPayPassword() {
		return payPassword;
	}
	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
	}
	public ParentItem getParents() {
		return parents;
	}
	public void setParents(ParentItem parents) {
		this.parents = parents;
	}
	/**
	 * These accessors for isSetPassword drop the "is" prefix and return the raw code;
	 * isSetWalletPassword gives the boolean form.
	 */
	public String getSetPassword() {
		return isSetPassword;
	}
	public void setSetPassword(String isSetPassword) {
		this.isSetPassword = isSetPassword;
	}
	public String getPush() {
		return push;
	}
	public void setPush(String push) {
		this.push = push;
	}
	public String getUserRank() {
		return userRank;
	}
	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}
	public String getRankName() {
		return rankName;
	}
	public void setRankName(String rankName) {
		this.rankName = rankName;
	}
	public String getRankImgName() {
		return rankImgName;
	}
	public void setRankImgName(String rankImgName) {
		this.rankImgName = rankImgName;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	public String getWechat() { return wechat; }
	public void setWechat(String wechat) { this.wechat = wechat; }
	public String getWechatDesc() { return wechatDesc; }
	public void setWechatDesc(String wechatDesc) { this.wechatDesc = wechatDesc; }
	public String getIsUpdateDomain() {
		return isUpdateDomain;
	}
	public void setIsUpdateDomain(String isUpdateDomain) {
		this.isUpdateDomain = isUpdateDomain;
	}
	public String getIsGetShareholder() {
		return isGetShareholder;
	}
	public void setIsGetShareholder(String isGetShareholder) {
		this.isGetShareholder = isGetShareholder;
	}
	/**
	 * Returns the raw isSeller code, "0" or "1" per its field comment; no boolean helper exists
	 * for it.
	 */
	public String getSeller() {
		return isSeller;
	}
	public void setSeller(String isSeller) {
		this.isSeller = isSeller;
	}
	/**
	 * Returns the raw isSupplier code; like getSeller, it has no boolean helper.
	 */
	public String getSupplier() {
		return isSupplier;
	}
	public void setSupplier(String isSupplier) {
		this.isSupplier = isSupplier;
	}
	public String getIsWriteDomain() {
		return isWriteDomain;
	}
	public void setIsWriteDomain(String isWriteDomain) {
		this.isWriteDomain = isWriteDomain;
	}
	public String getIsEditName() {
		return isEditName;
	}
	public void setIsEditName(String isEditName) {
		this.isEditName = isEditName;
	}
	public String getRealDesc() {
		return realDesc;
	}
	public void setRealDesc(String realDesc) {
		this.realDesc = realDesc;
	}
	public String getIsUserStore() {
		return isUserStore;
	}
	public void setIsUserStore(String isUserStore) {
		this.isUserStore = isUserStore;
	}

	public String getIsQudao() {
		return isQudao;
	}

	public void setIsQudao(String isQudao) {
		this.isQudao = isQudao;
	}

	public String getIsRelation() {
		return isRelation;
	}

	public void setIsRelation(String isRelation) {
		this.isRelation = isRelation;
	}

	/**
	 * True only when isQudao is exactly "1"; "0", null or any other value gives false.
	 */
	public boolean isTaobaoChannel() {
		return "1".equals(isQudao);
	}

	/**
	 * Only "1" (bound) counts; "0" (awaiting binding) and "2" (not a relation user) both give
	 * false, so this cannot tell those two apart.
	 */
	public boolean isTaobaoRelation() {
		return "1".equals(isRelation);
	}

	/**
	 * Only the approved code "2" counts; "1" (submitted, pending) and "3" (rejected) both return
	 * false.
	 */
	public boolean isReal() {
		return "2".equals(isRealAuth);
	}



	public boolean isCloudStore() {
		return "1".equals(isUserStore);
	}


	/**
	 * Inverted test: anything but "0" counts as bound, so null or an unexpected code also returns
	 * true; for example, parentId "3" gives true and "0" gives false.
	 */
	public boolean isBindParent() {
		return !"0".equals(parentId);
	}

	/**
	 * Shares its name with the isEditName field; the field holds the raw code, and this method
	 * returns true only for "1".
	 */
	public boolean isEditName() {
		return "1".equals(isEditName);
	}

	/**
	 * Reads isSetPassword; before the field is set it is null, so this returns false.
	 */
	public boolean isSetWalletPassword() {
		return "1".equals(isSetPassword);
	}

	/**
	 * 是否有登录消息信息推送
	 */
	public boolean hasPushMsg() {
		// push "1" means notifications are accepted; "0" or null gives false.
		return "1".equals(push);
	}

	/**
	 * isUpdateDomain and isWriteDomain below follow the same rule as the other flag predicates:
	 * true only for "1".
	 */
	public boolean isUpdateDomain() {
		return "1".equals(isUpdateDomain);
	}

	public boolean isWriteDomain() {
		return "1".equals(isWriteDomain);
	}

	/**
	 * isBankCard "1" means a card is bound; null or "0" gives false.
	 */
	public boolean isBindBankCard() {
		return "1".equals(isBankCard);
	}
}
