/*
 * Holds one purchased goods line as shown on an order's comment screen: the goods details, the
 * buyer's rating and text, any reply, and attached media as an OrderCommentVideo plus a list of
 * OrderCommentImage. It is a plain bean with a getter and setter per field. It implements
 * Serializable so it can be passed whole, with its nested video, between components. Only
 * isCanComment adds logic, turning the raw canComment string into a boolean.
 */
package com.melrifen.app.model.order;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderCommentItem implements Serializable {

    private String recId;
    private String goodsId;
    private String goodsImg;
    private String goodsPrice;
    private String goodsName;
    private long goodsNumber;
    private String orderId;
    private String goodsAttr;
    private String isDefault;
    /**
     * commentRank and commentRankMsg are both kept as strings. commentRankMsg is stored beside the
     * rank rather than derived from it, so the two can disagree if only one of them is set.
     */
    private String commentRank;
    private String commentRankMsg;
    private String reply;
    private String content;
    private int goodsType;
    private String tag;
    /**
     * Raw flag string. Only the exact value "1" counts as allowed in isCanComment, so null, "",
     * "0" or "true" all read as not allowed.
     */
    private String canComment;
    private String commentId;
    /**
     * isVideo is a separate string flag from the video field, and nothing here ties the two
     * together, so a caller has to check both before treating the comment as having a playable
     * video.
     */
    private String isVideo;
    private OrderCommentVideo video;
    /**
     * The list reference is stored and returned as given, without copying, so changes made through
     * getImg affect this item. It stays null when never set.
     */
    private ArrayList<OrderCommentImage> img;

    public String getRecId() {
        return recId;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public long getGoodsNumber() {
        return goodsNumber;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getCommentRank() {
        return commentRank;
    }

    public String getCommentRankMsg() {
        return commentRankMsg;
    }

    public String getReply() {
        return reply;
    }

    public String getContent() {
        return content;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getTag() {
        return tag;
    }

    public String getCanComment() {
        return canComment;
    }

    /**
     * The comparison is called on the constant, so a null field gives false instead of throwing.
     * Example: "1" gives true, while "0", null or " 1" give false, because only an exact string
     * match passes.
     */
    public boolean isCanComment() {
        return "1".equals(canComment);
    }

    public String getCommentId() {
        return commentId;
    }

    public OrderCommentVideo getVideo() {
        return video;
    }

    public ArrayList<OrderCommentImage> getImg() {
        return img;
    }

    public String getIsVideo() {
        return isVideo;
    }

    public void setCanComment(String canComment) {
        this.canComment = canComment;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentRank(String commentRank) {
        this.commentRank = commentRank;
    }

    public void setCommentRankMsg(String commentRankMsg) {
        this.commentRankMsg = commentRankMsg;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public void setGoodsNumber(long goodsNumber) {
        this.goodsNumber = goodsNumber;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setImg(ArrayList<OrderCommentImage> img) {
        this.img = img;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setIsVideo(String isVideo) {
        this.isVideo = isVideo;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setVideo(OrderCommentVideo video) {
        this.video = video;
    }
}
