/*
 * Describes one group-buy offer: price, required group size, rebate total, time window, live
 * participant count, status codes and whether a group was already opened. Numeric amounts are
 * strings, times are longs, and two string codes are turned into booleans by isNewUserBuy and
 * isOpenGroup.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import java.io.Serializable;

public class GroupGoodsInfo implements Serializable {

    private String pId;
    private String poId; //拼单ID
    private String openGroupNum; // 开拼人数
    private String pintuanPrice;
    private String totalRebate;// 累计返利金额
    /**
     * Time fields are raw longs with no unit conversion here; GroupOpenItem, by contrast,
     * multiplies its endTime by 1000, so check the unit before mixing them.
     */
    private long startTime;
    private long endTime; // 结束时间
    private String onLineNum; // 实时在线参与人数
    private long diffTime;
    /**
     * status and viewStatus are ints defaulting to 0 when never set, so 0 cannot be told apart
     * from absent.
     */
    private int status; // 开团的状态
    private String userBuyType;
    private String isOpenGroup; // 是否已经开过团，1：有
    private int viewStatus;

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }

    public String getOpenGroupNum() {
        return openGroupNum;
    }

    public void setOpenGroupNum(String openGroupNum) {
        this.openGroupNum = openGroupNum;
    }

    public String getPintuanPrice() {
        return pintuanPrice;
    }

    public void setPintuanPrice(String pintuanPrice) {
        this.pintuanPrice = pintuanPrice;
    }

    public String getTotalRebate() {
        return totalRebate;
    }

    public void setTotalRebate(String totalRebate) {
        this.totalRebate = totalRebate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getUserBuyType() {
        return userBuyType;
    }

    /**
     * True only for exactly "2"; null or other codes yield false without throwing.
     */
    public boolean isNewUserBuy() {
        return "2".equals(userBuyType);
    }

    public void setUserBuyType(String userBuyType) {
        this.userBuyType = userBuyType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    public String getIsOpenGroup() {
        return isOpenGroup;
    }

    public String getOnLineNum() {
        return onLineNum;
    }

    public void setOnLineNum(String onLineNum) {
        this.onLineNum = onLineNum;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }

    /**
     * isOpenGroup() reads the code while getIsOpenGroup() returns the raw string; only exactly "1"
     * counts as opened, so null or "0" both give false.
     */
    public boolean isOpenGroup() {
        return "1".equals(isOpenGroup);
    }

    public void setIsOpenGroup(String isOpenGroup) {
        this.isOpenGroup = isOpenGroup;
    }
}
