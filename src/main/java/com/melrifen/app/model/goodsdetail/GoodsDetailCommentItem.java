/*
 * Holds one buyer comment for a goods detail page as a mutable Serializable bean: author fields,
 * text, two image lists, an optional video, a rank, a time and attribute text. equals and hashCode
 * are value-based over all twelve fields and treat two nulls as equal, so two separately built
 * items with the same data compare equal. Every setter changes a field that feeds hashCode, so an
 * item changed after being put in a HashSet, or used as a HashMap key, will no longer be found
 * there.
 */
package com.melrifen.app.model.goodsdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情页评论信息
 */
public class GoodsDetailCommentItem implements Serializable {
    private String commentId;
    private String userId;
    private String userName;
    private String tagName;
    private String content;
    /**
     * Image entries as bare strings, kept beside commentImg. Both lists take part in equals and
     * hashCode, so items that differ in only one of them are unequal.
     */
    private List<String> img;
    private List<GoodsDetailCommentImage> commentImg;//带ID的图片列表
    private GoodsCommentVideo video;
    /**
     * Primitive, so it reads 0 until set; equals compares it with != and hashCode adds its raw
     * value.
     */
    private int commentRank;
    /**
     * Kept as text, so equals compares characters: two differently formatted strings for the same
     * moment make the items unequal.
     */
    private String addTime;
    private String goodsAttr;
    private String headPic;

    public String getAddTime() {
        return addTime;
    }

    public String getCommentId() {
        return commentId;
    }

    public List<GoodsDetailCommentImage> getCommentImg() {
        return commentImg;
    }

    public int getCommentRank() {
        return commentRank;
    }

    public String getContent() {
        return content;
    }

    public String getGoodsAttr() {
        return goodsAttr;
    }

    public String getHeadPic() {
        return headPic;
    }

    public List<String> getImg() {
        return img;
    }

    public String getTagName() {
        return tagName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public GoodsCommentVideo getVideo() {
        return video;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setCommentImg(List<GoodsDetailCommentImage> commentImg) {
        this.commentImg = commentImg;
    }

    public void setCommentRank(int commentRank) {
        this.commentRank = commentRank;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGoodsAttr(String goodsAttr) {
        this.goodsAttr = goodsAttr;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public void setImg(List<String> img) {
        this.img = img;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVideo(GoodsCommentVideo video) {
        this.video = video;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match rather than instanceof, so a subclass instance never equals this type
        // and equals stays symmetric.
        if (o == null || GoodsDetailCommentItem.class != o.getClass()) return false;

        GoodsDetailCommentItem that = (GoodsDetailCommentItem) o;

        // The primitive field is checked first because it is the cheapest comparison and can end
        // the check early.
        if (commentRank != that.commentRank) return false;
        // Each ternary of this shape calls equals only on a non-null field; null on both sides
        // counts as equal, null on one side as unequal.
        if (commentId != null ? !commentId.equals(that.commentId) : that.commentId != null)
            return false;

        if (userId != null ? !userId.equals(that.userId) : that.userId != null)
            return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null)
            return false;
        if (tagName != null ? !tagName.equals(that.tagName) : that.tagName != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        // List equality goes element by element in order, so the same images in another order make
        // the items unequal.
        if (img != null ? !img.equals(that.img) : that.img != null) return false;
        if (commentImg != null ? !commentImg.equals(that.commentImg) : that.commentImg != null)
            return false;
        if(video != null? !video.equals(that.video) : that.video != null)
            return false;
        if (addTime != null ? !addTime.equals(that.addTime) : that.addTime != null) return false;
        if (goodsAttr != null ? !goodsAttr.equals(that.goodsAttr) : that.goodsAttr != null)
            return false;
        return headPic != null ? headPic.equals(that.headPic) : that.headPic == null;

    }

    @Override
    public int hashCode() {
        // Mixes the same fields as equals, with a null field counting as 0, so equal items always
        // get equal hashes.
        int result = commentId != null ? commentId.hashCode() : 0;
        // Each step multiplies the running value by 31 and adds the next field's hash: a commentId
        // hash of 5 and a null userId give 31*5+0 = 155. Int overflow just wraps, which is
        // harmless for a hash.
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        result = 31 * result + (tagName != null ? tagName.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (commentImg != null ? commentImg.hashCode() : 0);
        result = 31 * result + (video != null ? video.hashCode() : 0);
        result = 31 * result + commentRank;
        result = 31 * result + (addTime != null ? addTime.hashCode() : 0);
        result = 31 * result + (goodsAttr != null ? goodsAttr.hashCode() : 0);
        result = 31 * result + (headPic != null ? headPic.hashCode() : 0);
        return result;
    }

}
