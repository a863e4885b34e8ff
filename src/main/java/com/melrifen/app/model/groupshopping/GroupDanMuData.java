/*
 * Serializable holder for a list of GroupDanMuItem messages; the list is stored and returned as
 * is, and is null until set.
 */
package com.melrifen.app.model.groupshopping;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupDanMuData implements Serializable {

    private ArrayList<GroupDanMuItem> messageList;

    public ArrayList<GroupDanMuItem> getMessageList() {
        return messageList;
    }

    public void setMessageList(ArrayList<GroupDanMuItem> messageList) {
        this.messageList = messageList;
    }
}
