/*
 * Aggregates what the user home screen shows: advertising codes and links, pending order counts,
 * coupon figures, collection count, rebate text, customer service details, the latest shipment,
 * recent collected goods, and join information. Everything except countDownHelper takes part in
 * Java serialization. That field is transient and must be supplied again through
 * setCountDownHelper after an instance is deserialized. Numeric counts default to 0 and object
 * fields to null when the source omits them.
 */
package com.melrifen.app.model.userhome;

import com.melrifen.app.common.timer.ServerTimeSync;

import java.io.Serializable;
import java.util.List;

public class UserHomeInfo implements Serializable {
    private String topAdCode;
    private String topAdLink;
    private String topBgImg;
    private String adCode;
    private String adLink;
    private String logisticsAdCode;
    private String logisticsAdLink;
    /**
     * Transient, so Java serialization skips it and a deserialized instance holds null here until
     * setCountDownHelper is called.
     */
    private transient ServerTimeSync countDownHelper;
    /**
     * A primitive long, so an absent value reads as 0, not null.
     */
    private long expTime;
    private int awaitPaymentNumber;
    private int awaitShipmentsNumber;
    private int awaitChargeNumber;
    private int awaitEvaluationNumber;
    /**
     * Kept alongside the int awaitEvaluationNumber as separate text. Neither value is derived from
     * the other here.
     */
    private String awaitEvaluationNumberTxt;
    private int couponNum;
    private String couponMoney;
    private String couponTag;
    /**
     * A String, unlike the int order counts, so callers must parse it and handle null.
     */
    private String collectCount;
    private String rebate;
    /**
     * Not transient, so serializing a UserHomeInfo with a non-null kefuInfo fails with
     * NotSerializableException unless KefuInfo is Serializable. The same applies to joinInfo.
     */
    private KefuInfo kefuInfo;
    private String kefuAppKey;
    /**
     * ExpressInfo is Serializable and compares by value, so this nested object survives
     * serialization of the enclosing instance.
     */
    private ExpressInfo express;
    /**
     * The list's runtime class must also be Serializable for the whole object to serialize. Its
     * CollectGoodsItem entries compare by content, so contains and remove match equal items, not
     * just the same instance.
     */
    private List<CollectGoodsItem> collectLists;
    private UserHomeJoinInfo joinInfo;

    public String getTopAdCode() {
        return topAdCode;
    }

    public void setTopAdCode(String topAdCode) {
        this.topAdCode = topAdCode;
    }

    public String getTopAdLink() {
        return topAdLink;
    }

    public void setTopAdLink(String topAdLink) {
        this.topAdLink = topAdLink;
    }

    public String getTopBgImg() {
        return topBgImg;
    }

    public void setTopBgImg(String topBgImg) {
        this.topBgImg = topBgImg;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public long getExpTime() {
        return expTime;
    }

    public void setExpTime(long expTime) {
        this.expTime = expTime;
    }

    public int getAwaitPaymentNumber() {
        return awaitPaymentNumber;
    }

    public void setAwaitPaymentNumber(int awaitPaymentNumber) {
        this.awaitPaymentNumber = awaitPaymentNumber;
    }

    public int getAwaitShipmentsNumber() {
        return awaitShipmentsNumber;
    }

    public void setAwaitShipmentsNumber(int awaitShipmentsNumber) {
        this.awaitShipmentsNumber = awaitShipmentsNumber;
    }

    public int getAwaitChargeNumber() {
        return awaitChargeNumber;
    }

    public void setAwaitChargeNumber(int awaitChargeNumber) {
        this.awaitChargeNumber = awaitChargeNumber;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public void setCouponMoney(String couponMoney) {
        this.couponMoney = couponMoney;
    }

    public String getCouponTag() {
        return couponTag;
    }

    public void setCouponTag(String couponTag) {
        this.couponTag = couponTag;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public KefuInfo getKefuInfo() {
        return kefuInfo;
    }

    public void setKefuInfo(KefuInfo kefuInfo) {
        this.kefuInfo = kefuInfo;
    }

    public ExpressInfo getExpress() {
        return express;
    }

    public void setExpress(ExpressInfo express) {
        this.express = express;
    }

    /**
     * Returns the stored list itself, not a copy, so edits through it change this instance.
     */
    public List<CollectGoodsItem> getCollectLists() {
        return collectLists;
    }

    public void setCollectLists(List<CollectGoodsItem> collectLists) {
        this.collectLists = collectLists;
    }

    public int getAwaitEvaluationNumber() {
        return awaitEvaluationNumber;
    }

    public void setAwaitEvaluationNumber(int awaitEvaluationNumber) {
        this.awaitEvaluationNumber = awaitEvaluationNumber;
    }

    public String getAdLink() {
        return adLink;
    }

    public void setAdLink(String adLink) {
        this.adLink = adLink;
    }

    public String getAwaitEvaluationNumberTxt() {
        return awaitEvaluationNumberTxt;
    }

    public void setAwaitEvaluationNumberTxt(String awaitEvaluationNumberTxt) {
        this.awaitEvaluationNumberTxt = awaitEvaluationNumberTxt;
    }

    public String getRebate() {
        return rebate;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getLogisticsAdCode() {
        return logisticsAdCode;
    }

    public void setLogisticsAdCode(String logisticsAdCode) {
        this.logisticsAdCode = logisticsAdCode;
    }

    public String getLogisticsAdLink() {
        return logisticsAdLink;
    }

    public void setLogisticsAdLink(String logisticsAdLink) {
        this.logisticsAdLink = logisticsAdLink;
    }

    /**
     * Null on a fresh or deserialized instance until set, so callers must null-check before using
     * it.
     */
    public ServerTimeSync getCountDownHelper() {
        return countDownHelper;
    }

    public void setCountDownHelper(ServerTimeSync countDownHelper) {
        this.countDownHelper = countDownHelper;
    }

    public String getKefuAppKey() {
        return kefuAppKey;
    }

    public void setKefuAppKey(String kefuAppKey) {
        this.kefuAppKey = kefuAppKey;
    }

    public UserHomeJoinInfo getJoinInfo() {
        return joinInfo;
    }

    public void setJoinInfo(UserHomeJoinInfo joinInfo) {
        this.joinInfo = joinInfo;
    }
}
