/*
 * Holds the payload of a goods search response: the goods list, counts, share-related strings and
 * an optional ad block. SearchResult wraps it, and its mapToList reads isNoResult to decide
 * whether the goods list is used at all.
 */
package com.melrifen.app.model.search;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchData implements Serializable {

    /**
     * tbShareMsg :
     * count : 0
     * totalPage : 0
     * noResult : 0注：0表示有结果，1表示无结果
     * goodsList : []商品列表
     * ckJumpUrl :
     * canShare :
     * shareSwitch : 0
     * ad : {object SuperSearchGoodsDetailAd}
     */

    public static final int NO_RESULT = 1;

    private String tbShareMsg;
    private int count;
    private int totalPage;
    /**
     * isNoResult tests this flag against NO_RESULT. It stays 0 when the field is not set.
     */
    private int noResult;
    /**
     * This may be null when the server omits the list. The getter hands back this same instance,
     * not a copy.
     */
    private ArrayList<SearchResultItem> goodsList;
    private String ckJumpUrl;
    private String canShare;
    private String shareSwitch;
    /**
     * Optional ad block. It is null unless it was set.
     */
    private SuperSearchGoodsDetailAd ad;

    public SuperSearchGoodsDetailAd getAd() {
        return ad;
    }

    public String getCanShare() {
        return canShare;
    }

    public String getCkJumpUrl() {
        return ckJumpUrl;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<SearchResultItem> getGoodsList() {
        return goodsList;
    }

    public int getNoResult() {
        return noResult;
    }

    public String getShareSwitch() {
        return shareSwitch;
    }

    public String getTbShareMsg() {
        return tbShareMsg;
    }

    public int getTotalPage() {
        return totalPage;
    }

    /**
     * Only the exact value NO_RESULT (1) counts as "no result". The default 0, and any other
     * number such as 2, returns false.
     */
    public boolean isNoResult() {
        return noResult == NO_RESULT;
    }

    public void setAd(SuperSearchGoodsDetailAd ad) {
        this.ad = ad;
    }

    public void setCanShare(String canShare) {
        this.canShare = canShare;
    }

    public void setCkJumpUrl(String ckJumpUrl) {
        this.ckJumpUrl = ckJumpUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoodsList(ArrayList<SearchResultItem> goodsList) {
        this.goodsList = goodsList;
    }

    public void setNoResult(int noResult) {
        this.noResult = noResult;
    }

    public void setShareSwitch(String shareSwitch) {
        this.shareSwitch = shareSwitch;
    }

    public void setTbShareMsg(String tbShareMsg) {
        this.tbShareMsg = tbShareMsg;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
