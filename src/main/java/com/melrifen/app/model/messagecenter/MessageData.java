/*
 * Serializable bean for one message category entry: push flag, unread count, title and type, as
 * plain fields with getters and setters.
 */
package com.melrifen.app.model.messagecenter;

import java.io.Serializable;

public class MessageData implements Serializable {

    /**
     * isPush and type stay raw ints. No value is checked or mapped here, so their meaning is up to
     * callers.
     */
    private int isPush;
    private int noRead;//未读项目
    private String title;
    private int type;

    public int getIsPush() {
        return isPush;
    }

    public int getNoRead() {
        return noRead;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
