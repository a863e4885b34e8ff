/*
 * Comment-section summary for a goods page: the count text, the filter tabs, any ads, and the
 * string flag that isShowAdd interprets.
 */
package com.melrifen.app.model.goodsdetail;

import java.util.List;

public class GoodsCommentInfoData {
    private String isShow;//是否显示添加谈心得白条（1：显示 非1：不显示)
    private String msg;//评论数显示描述：如“共187条评论”
    private List<GoodsCommentFilterTagItem> tabList;
    /**
     * tabList and adInfo stay null unless set, so callers check before iterating.
     */
    private List<GoodsCommentAdItem> adInfo;

    public List<GoodsCommentAdItem> getAdInfo() {
        return adInfo;
    }

    public String getIsShow() {
        return isShow;
    }

    public String getMsg() {
        return msg;
    }

    public List<GoodsCommentFilterTagItem> getTabList() {
        return tabList;
    }

    /**
     * True only for exactly "1", so null or any other value means not shown.
     */
    public boolean isShowAdd() {
        return "1".equals(isShow);
    }

    public void setAdInfo(List<GoodsCommentAdItem> adInfo) {
        this.adInfo = adInfo;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setTabList(List<GoodsCommentFilterTagItem> tabList) {
        this.tabList = tabList;
    }
}
