/*
 * Holds one order's payment and group-buying details as mutable fields with paired getters and
 * setters, and no logic beyond one status check. Setters store exactly what they are given and
 * getters return the stored value, so the two lists and the share object are shared by reference
 * with callers. Fields that were never set keep Java defaults: zero for the int and long fields,
 * null for the rest.
 */
package com.melrifen.app.model.pay;

import com.melrifen.app.ApiUrls;
import com.melrifen.app.model.CommonShare;
import com.melrifen.app.model.groupshopping.BuyUserInfo;
import com.melrifen.app.model.groupshopping.OpenGroupInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance only succeeds if OpenGroupInfo, BuyUserInfo and CommonShare are
 * serializable too; otherwise writing it with any of those fields non-null throws
 * NotSerializableException.
 */
public class OrderInfo implements Serializable {
    private String pId;
    private String poId;
    /**
     * status and paySuccess are raw ints, and only paySuccess gets an interpreted form, through
     * isPaySuccess.
     */
    private int status;
    private String type;
    private int paySuccess;
    private int openGroupNum;

    private ArrayList<OpenGroupInfo> openList;
    private String pintuanId;
    private String pintuanPrice;
    private String addressInfo;
    private String consignee;
    private String mobile;
    private String shareGoodsImg;
    /**
     * pintuanTime and endTime are plain longs; nothing here converts them or fixes their unit, so
     * callers must agree on it.
     */
    private long pintuanTime;

    /**
     * Amounts such as money and pintuanPrice stay Strings, with no parsing or formatting done in
     * this class.
     */
    private String money;
    private String inviteFriendsUrl;
    private String goodsName;
    private String ruleUrl;
    private String orderId;
    private CommonShare shareInfo;
    private String onLineNum;
    private String orderType;
    private int userMiss;
    private long endTime;
    /**
     * userList and openList are null until a setter runs, so callers should check before
     * iterating.
     */
    private ArrayList<BuyUserInfo> userList;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the raw code, which isPaySuccess compares against ApiUrls.Defaults.defaultMode.
     */
    public int getPaySuccess() {
        return paySuccess;
    }

    public void setPaySuccess(int paySuccess) {
        this.paySuccess = paySuccess;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public int getUserMiss() {
        return userMiss;
    }

    public void setUserMiss(int userMiss) {
        this.userMiss = userMiss;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getOpenGroupNum() {
        return openGroupNum;
    }

    public void setOpenGroupNum(int openGroupNum) {
        this.openGroupNum = openGroupNum;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddressInfo() {
        return addressInfo;
    }

    public void setAddressInfo(String addressInfo) {
        this.addressInfo = addressInfo;
    }

    public long getPintuanTime() {
        return pintuanTime;
    }

    public void setPintuanTime(long pintuanTime) {
        this.pintuanTime = pintuanTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public ArrayList<BuyUserInfo> getUserList() {
        return userList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getUserList.
     */
    public void setUserList(ArrayList<BuyUserInfo> userList) {
        this.userList = userList;
    }

    public ArrayList<OpenGroupInfo> getOpenList() {
        return openList;
    }

    public void setOpenList(ArrayList<OpenGroupInfo> openList) {
        this.openList = openList;
    }

    /**
     * True only when paySuccess equals ApiUrls.Defaults.defaultMode exactly. Any other value gives
     * false, including the default 0 of an unset field unless that constant is 0.
     */
    public boolean isPaySuccess(){
        return paySuccess == ApiUrls.Defaults.defaultMode;
    }

    /**
     * Returns the stored CommonShare reference, or null if none was set.
     */
    public CommonShare getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(CommonShare shareInfo) {
        this.shareInfo = shareInfo;
    }

    public String getPintuanId() {
        return pintuanId;
    }

    public void setPintuanId(String pintuanId) {
        this.pintuanId = pintuanId;
    }

    public String getInviteFriendsUrl() {
        return inviteFriendsUrl;
    }

    public void setInviteFriendsUrl(String inviteFriendsUrl) {
        this.inviteFriendsUrl = inviteFriendsUrl;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public void setPintuanPrice(String pintuanPrice) {
        this.pintuanPrice = pintuanPrice;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public String getShareGoodsImg() {
        return shareGoodsImg;
    }

    public void setShareGoodsImg(String shareGoodsImg) {
        this.shareGoodsImg = shareGoodsImg;
    }
}
