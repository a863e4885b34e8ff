/*
 * Holds the response body for opening a shop: the parent's user name, domain, rank name and rank
 * value, a poster, and a rankList of OpenShopItem entries. Values are kept as strings, so
 * parentRank, such as "100000", needs parsing before numeric use. parentUserRank is the matching
 * display name, for example "运营商".
 */
package com.melrifen.app.model.openshop;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 开店返回信息对象类
 */
public class OpenShopData implements Serializable {

    /**
     * parent_user_name : 我的父级
     * parent_domain : 父级
     * poster : 推荐人海报
     * parent_user_rank : 运营商
     * parent_rank : 100000
     */

    private String parentUserName;
    private String parentDomain;
    private String poster;
    private String parentUserRank;
    private String parentRank;

    /**
     * Null until set. Each entry carries its own price, lucky-draw flag and suspend-join flag.
     */
    private ArrayList<OpenShopItem> rankList;

    public String getParentUserName() {
        return parentUserName;
    }

    public void setParentUserName(String parentUserName) {
        this.parentUserName = parentUserName;
    }

    public String getParentDomain() {
        return parentDomain;
    }

    public void setParentDomain(String parentDomain) {
        this.parentDomain = parentDomain;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getParentUserRank() {
        return parentUserRank;
    }

    public void setParentUserRank(String parentUserRank) {
        this.parentUserRank = parentUserRank;
    }

    public String getParentRank() {
        return parentRank;
    }

    public void setParentRank(String parentRank) {
        this.parentRank = parentRank;
    }

    public ArrayList<OpenShopItem> getRankList() {
        return rankList;
    }

    public void setRankList(ArrayList<OpenShopItem> rankList) {
        this.rankList = rankList;
    }

}
