/*
 * Serializable record for one official announcement: mail fields, a link with a urlType code,
 * online and offline times, read and delete flags, and an unread count. The TYPE_URL_* constants
 * name urlType values. equals and hashCode both cover all eighteen fields, so two items count as
 * equal only when every field matches.
 */
package com.melrifen.app.model.messagecenter;

import java.io.Serializable;

/**
 * 官方公告内容
 */
public class MessageOAItem implements Serializable {
    /**
     * Named values for urlType. The setter accepts any int, so a value outside these five is
     * stored as-is.
     */
    public final static int TYPE_URL_NO = 0;
    public final static int TYPE_URL_GOODS_DETAIL = 1;
    public final static int TYPE_URL_GOODS_CATEGORY = 2;
    public final static int TYPE_URL_GOODS_SEARCH = 3;
    public final static int TYPE_URL_ACTIVITY = 4;

    private String messageId;//	String	OA 系统邮件ID
    private String mailTitle;//	String	邮件标题
    private String excerpt;//	String	邮件摘要
    private String coverImg;//	String	封面图片
    private String linkUrl;//String	URL 链接
    private int urlType;//	INT(10)	0：无 1：商品详情 2：商品类别 3：商品搜索 4：活动页面
    private String mobileContent;//	Text	商品, 类别,搜索ID，链接
    /**
     * isLongValid and type have no named values here. In this class they only take part in equals
     * and hashCode.
     */
    private int isLongValid;
    private int type;
    /**
     * startTime and endTime are longs while sendTime is a string, so equals and hashCode treat
     * them differently: numeric compare and bit folding versus String.equals and String.hashCode.
     */
    private long startTime;//	INT(10)	上线时间
    private long endTime;// INT(10)	下线时间
    private String sendTime;//	DATETIME	发送时间
    private String content;// varchar(2000)	短信推送内容
    private int isDelete;//	INT(10)	是否删除：0：不删除；1：删除
    private int isRead;//是否阅读0未读，1阅读
    private String title;//短信标题
    private String storePic;
    private int noReadNum;

    public String getContent() {
        return content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public int getIsLongValid() {
        return isLongValid;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMobileContent() {
        return mobileContent;
    }

    public int getNoReadNum() {
        return noReadNum;
    }

    public String getSendTime() {
        return sendTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStorePic() {
        return storePic;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getUrlType() {
        return urlType;
    }

    /**
     * True only when isRead is 1, so any other value counts as unread.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsLongValid(int isLongValid) {
        this.isLongValid = isLongValid;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMobileContent(String mobileContent) {
        this.mobileContent = mobileContent;
    }

    public void setNoReadNum(int noReadNum) {
        this.noReadNum = noReadNum;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStorePic(String storePic) {
        this.storePic = storePic;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

    @Override
    public boolean equals(Object o) {
        // Uses an exact class check rather than instanceof, so a subclass instance never equals a
        // plain MessageOAItem, which keeps equals symmetric.
        if (this == o) return true;
        if (o == null || MessageOAItem.class != o.getClass()) return false;

        MessageOAItem that = (MessageOAItem) o;

        // Primitive fields are compared first, and the first mismatch returns false before any
        // string is compared.
        if (urlType != that.urlType) return false;
        if (isLongValid != that.isLongValid) return false;
        if (type != that.type) return false;
        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;
        if (isDelete != that.isDelete) return false;
        if (isRead != that.isRead) return false;
        if (noReadNum != that.noReadNum) return false;
        // Null-safe string comparison: two nulls match, null against a non-null string does not,
        // and otherwise String.equals decides.
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        if (mailTitle != null ? !mailTitle.equals(that.mailTitle) : that.mailTitle != null)
            return false;
        if (excerpt != null ? !excerpt.equals(that.excerpt) : that.excerpt != null) return false;
        if (coverImg != null ? !coverImg.equals(that.coverImg) : that.coverImg != null)
            return false;
        if (linkUrl != null ? !linkUrl.equals(that.linkUrl) : that.linkUrl != null) return false;
        if (mobileContent != null ? !mobileContent.equals(that.mobileContent) : that.mobileContent != null)
            return false;
        if (sendTime != null ? !sendTime.equals(that.sendTime) : that.sendTime != null)
            return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        // The last field's result is returned directly, so once all earlier fields matched,
        // storePic alone decides equality.
        return storePic != null ? storePic.equals(that.storePic) : that.storePic == null;
    }

    @Override
    public int hashCode() {
        // Uses exactly the fields equals compares, so equal items hash alike, and a field added to
        // one method must be added to the other. Null strings contribute 0, and each step
        // multiplies the running value by 31 and adds the next field, with int overflow wrapping
        // silently.
        int result = messageId != null ? messageId.hashCode() : 0;
        result = 31 * result + (mailTitle != null ? mailTitle.hashCode() : 0);
        result = 31 * result + (excerpt != null ? excerpt.hashCode() : 0);
        result = 31 * result + (coverImg != null ? coverImg.hashCode() : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        result = 31 * result + urlType;
        result = 31 * result + (mobileContent != null ? mobileContent.hashCode() : 0);
        result = 31 * result + isLongValid;
        result = 31 * result + type;
        // Folds the 64-bit time into 32 bits by XORing its high half onto its low half. For
        // example, startTime 1 gives 1, and startTime 4294967296 (2^32) also gives 1.
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (sendTime != null ? sendTime.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        result = 31 * result + isDelete;
        result = 31 * result + isRead;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (storePic != null ? storePic.hashCode() : 0);
        result = 31 * result + noReadNum;
        return result;
    }
}
