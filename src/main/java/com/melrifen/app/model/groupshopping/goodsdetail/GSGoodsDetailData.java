/*
 * Holds the detail payload for one group-buy goods page: display flags, customer-service settings,
 * prices, rebate, group size, time window, sale state, rule links, a picture gallery and the list
 * of currently open groups. Every field is plain state with a getter and setter, and only isOnSale
 * and isNewUserBuy interpret codes. Getters and setters hand over the stored object references, so
 * a caller that changes the returned gallery or open list changes this object too.
 */
package com.melrifen.app.model.groupshopping.goodsdetail;

import com.melrifen.app.model.userhome.KefuInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class GSGoodsDetailData implements Serializable {

    /**
     * appView, appAttr and appComment are stored as raw strings; no method here decodes them.
     */
    private String appView;
    private String appAttr;
    private String appComment;
    private String sysNum;
    /**
     * kefuAppKey and kefuInfo are independent fields; setting one does not fill or check the
     * other.
     */
    private String kefuAppKey;
    private KefuInfo kefuInfo;

    private String pintuanPrice;
    private String shopPrice;
    private String rebate;//  返利
    private String openGroupNum; // 开拼人数
    private String goodsName;
    private String goodsImg; //主图
    private String onLineNum;//在线人数
    private String pId;
    private String goodsId;
    /**
     * All four time fields are longs that default to 0 when absent; no unit conversion happens
     * here, unlike GroupOpenItem.getEndTimeMsInReal, which treats its endTime as seconds.
     */
    private long startTime;
    private long endTime;
    private long addTime;
    private String userBuyType; // 2：新用户
    private String goodsNumber;
    private String inviteFriendsUrl;
    /**
     * An int, so an absent value reads as 0.
     */
    private int viewStatus;
    private String isOnSale; //"1":在售
    private long diffTime;
    private String pintuanMessage;
    private String drawRules;
    private String ruleUrl;     // 拼团规则
    /**
     * CopyOnWriteArrayList iterators read a snapshot, so items can be added or removed while the
     * list is being iterated without ConcurrentModificationException; each write copies the
     * backing array. Membership tests use GroupOpenItem.equals, which matches on poId alone.
     */
    private CopyOnWriteArrayList<GroupOpenItem> openLists;

    /**
     * The gallery is a plain ArrayList, unlike openLists, so it must not be changed while another
     * thread iterates it.
     */
    private ArrayList<String> goodsGallery;
    private String goodsAttrId;

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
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

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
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

    public void setUserBuyType(String userBuyType) {
        this.userBuyType = userBuyType;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public String getGoodsNumber() {
        return goodsNumber;
    }

    public void setGoodsNumber(String goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    /**
     * getIsOnSale returns the raw code string while isOnSale() below turns it into a flag; both
     * read the same field.
     */
    public String getIsOnSale() {
        return isOnSale;
    }

    /**
     * True only for exactly "1"; null, empty or any other code, such as "0", gives false, and
     * calling equals on the literal avoids a NullPointerException.
     */
    public boolean isOnSale() {
        return "1".equals(isOnSale);
    }

    public void setIsOnSale(String isOnSale) {
        this.isOnSale = isOnSale;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getPintuanMessage() {
        return pintuanMessage;
    }

    public void setPintuanMessage(String pintuanMessage) {
        this.pintuanMessage = pintuanMessage;
    }

    public String getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(String shopPrice) {
        this.shopPrice = shopPrice;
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

    public String getRuleUrl() {
        return ruleUrl;
    }

    public void setRuleUrl(String ruleUrl) {
        this.ruleUrl = ruleUrl;
    }

    public String getDrawRules() {
        return drawRules;
    }

    public void setDrawRules(String drawRules) {
        this.drawRules = drawRules;
    }

    public long getDiffTime() {
        return diffTime;
    }

    public void setDiffTime(long diffTime) {
        this.diffTime = diffTime;
    }

    /**
     * May be null when no gallery was set, so check before iterating.
     */
    public ArrayList<String> getGoodsGallery() {
        return goodsGallery;
    }

    public void setGoodsGallery(ArrayList<String> goodsGallery) {
        this.goodsGallery = goodsGallery;
    }

    public String getAppView() {
        return appView;
    }

    public void setAppView(String appView) {
        this.appView = appView;
    }

    public String getAppAttr() {
        return appAttr;
    }

    public void setAppAttr(String appAttr) {
        this.appAttr = appAttr;
    }

    public String getAppComment() {
        return appComment;
    }

    public void setAppComment(String appComment) {
        this.appComment = appComment;
    }

    public String getSysNum() {
        return sysNum;
    }

    public void setSysNum(String sysNum) {
        this.sysNum = sysNum;
    }

    public String getKefuAppKey() {
        return kefuAppKey;
    }

    public void setKefuAppKey(String kefuAppKey) {
        this.kefuAppKey = kefuAppKey;
    }

    public CopyOnWriteArrayList<GroupOpenItem> getOpenLists() {
        return openLists;
    }

    public void setOpenLists(CopyOnWriteArrayList<GroupOpenItem> openLists) {
        this.openLists = openLists;
    }

    public String getGoodsAttrId() {
        return goodsAttrId;
    }

    public void setGoodsAttrId(String goodsAttrId) {
        this.goodsAttrId = goodsAttrId;
    }

    public String getInviteFriendsUrl() {
        return inviteFriendsUrl;
    }

    public void setInviteFriendsUrl(String inviteFriendsUrl) {
        this.inviteFriendsUrl = inviteFriendsUrl;
    }

    /**
     * True only when userBuyType is exactly "2", the same rule EveryoneGroupItem and
     * GroupGoodsInfo apply to their own field.
     */
    public boolean isNewUserBuy() {
        return "2".equals(userBuyType);
    }
}
