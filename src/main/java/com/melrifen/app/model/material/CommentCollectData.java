/*
 * Holds a collect count kept as text and an integer status. isCollect is true only when status
 * equals UrlConstants.Settings2.defaultLevel, while getStatus returns the raw value.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.UrlConstants;

public class CommentCollectData {

    /**
     * 收藏数
     */
    private String num;

    /**
     * 收藏状态
     */
    private int status;

    public String getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public boolean isCollect() {
        return status == UrlConstants.Settings2.defaultLevel;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
