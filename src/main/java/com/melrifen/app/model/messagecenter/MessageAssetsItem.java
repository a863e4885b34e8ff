/*
 * Serializable record for one asset notification: id, title, content, remindType, sendTime and a
 * numeric read flag. toString prints every field for logging.
 */
package com.melrifen.app.model.messagecenter;

import java.io.Serializable;

public class MessageAssetsItem implements Serializable {
    private String messageId;
    private String title;
    private String content;
    private int remindType;
    private String sendTime;
    /**
     * Read state is kept as an int, and only the value 1 counts as read.
     */
    private int isRead;

    public String getContent() {
        return content;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getRemindType() {
        return remindType;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns true only for isRead == 1, so 0 and any other value, such as 2 or -1, read as
     * unread.
     */
    public boolean isRead() {
        return isRead == 1;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and ints are not. For example, messageId "7"
        // with isRead 0 prints messageId='7' … isRead=0, and a null string prints as 'null'.
        return "MessageAssetsItem{" +
                "messageId='" + messageId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", remindType=" + remindType +
                ", sendTime='" + sendTime + '\'' +
                ", isRead=" + isRead +
                '}';
    }
}
