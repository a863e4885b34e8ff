/*
 * Entry in the latest-dynamics list with a mail title, a numeric send time and a delete flag.
 * equals and hashCode cover all three fields, so entries compare by content.
 */
package com.melrifen.app.model.messagecenter;

/**
 * 最新动态列表子项
 */
public class OfficialDynamicItem {
    private String mailTitle;
    private long sendTime;
    private int isDelete;

    public int getIsDelete() {
        return isDelete;
    }

    public String getMailTitle() {
        return mailTitle;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public void setMailTitle(String mailTitle) {
        this.mailTitle = mailTitle;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    @Override
    public boolean equals(Object o) {
        // Uses an exact class match and compares the two primitives first. The title is then
        // compared null-safely, and two null titles count as equal.
        if (this == o) return true;
        if (o == null || OfficialDynamicItem.class != o.getClass()) return false;

        OfficialDynamicItem that = (OfficialDynamicItem) o;

        if (sendTime != that.sendTime) return false;
        if (isDelete != that.isDelete) return false;
        return mailTitle != null ? mailTitle.equals(that.mailTitle) : that.mailTitle == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. sendTime's high 32 bits are XORed onto its low 32 before
        // the times-31 mixing, so send times 1 and 4294967296 contribute the same value, 1.
        int result = mailTitle != null ? mailTitle.hashCode() : 0;
        result = 31 * result + (int) (sendTime ^ (sendTime >>> 32));
        result = 31 * result + isDelete;
        return result;
    }
}
