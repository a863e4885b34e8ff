/*
 * Describes one rank offered when opening a shop: display text, price, image, market price,
 * message and three string flags read through boolean helpers. Each helper calls equals on a
 * constant with the field as the argument, so a null field returns false instead of throwing. The
 * raw getters stay available next to the helpers for callers that need the original text.
 */
package com.melrifen.app.model.openshop;

import java.io.Serializable;
import java.util.ArrayList;

public class OpenShopItem implements Serializable {
    /**
     * Matched as exact text, so "0", "0.0" and "0.00 " do not count as free.
     */
    private static final String IS_FREE = "0.00";
    /**
     * Holds the same value as IS_SUSPEND_JOIN but is kept separate, so changing one marker leaves
     * the other flag unaffected.
     */
    private static final String IS_LUCKY_DRAW = "1";
    //是否暂停入驻
    private static final String IS_SUSPEND_JOIN = "1";

    private String rankId;
    private String rankName;
    private String describe;
    private String price;
    private String img;
    /**
     * describe_m : ["上滑查看各产品的主要特性","倒计时：44:51这些特性可作为卖点"]
     * describe_list : ["特性1特性1","特性","性特性"]
     * market_price : 原价￥2000.00
     * is_lucky_draw : 1
     * msg : 暂停入驻
     * is_suspend_join : 1
     */

    private String describeM;
    /**
     * Preformatted display text, such as "原价￥2000.00", not a bare number.
     */
    private String marketPrice;
    private String isLuckyDraw;
    private String luckyDrawUrl;
    /**
     * Text shown with the item; in the sample it comes with is_suspend_join "1".
     */
    private String msg;
    private String isSuspendJoin;
    /**
     * Kept apart from describe and describeM, and null until set.
     */
    private ArrayList<String> describeList;

    public String getRankId() {
        return rankId;
    }

    public void setRankId(String rankId) {
        this.rankId = rankId;
    }

    public String getRankName() {
        return rankName;
    }

    public void setRankName(String rankName) {
        this.rankName = rankName;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Compares text, not amounts: a price of "0.00" is free, while "0" or a null price is not.
     */
    public boolean isFree() {
        return IS_FREE.equals(price);
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDescribeM() {
        return describeM;
    }

    public void setDescribeM(String describeM) {
        this.describeM = describeM;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getIsLuckyDraw() {
        return isLuckyDraw;
    }

    /**
     * True only when isLuckyDraw is exactly "1"; getIsLuckyDraw() returns the raw text.
     */
    public boolean isLuckyDraw() {
        return IS_LUCKY_DRAW.equals(isLuckyDraw);
    }

    public void setIsLuckyDraw(String isLuckyDraw) {
        this.isLuckyDraw = isLuckyDraw;
    }

    public String getLuckyDrawUrl() {
        return luckyDrawUrl;
    }

    public void setLuckyDrawUrl(String luckyDrawUrl) {
        this.luckyDrawUrl = luckyDrawUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getIsSuspendJoin() {
        return isSuspendJoin;
    }

    /**
     * True only when isSuspendJoin is exactly "1"; any other value, including null, means joining
     * is open.
     */
    public boolean isSusPendJoin() {
        return IS_SUSPEND_JOIN.equals(isSuspendJoin);
    }

    public void setIsSuspendJoin(String isSuspendJoin) {
        this.isSuspendJoin = isSuspendJoin;
    }

    public ArrayList<String> getDescribeList() {
        return describeList;
    }

    public void setDescribeList(ArrayList<String> describeList) {
        this.describeList = describeList;
    }
}
