/*
 * Serializable entry for one teacher in a list, with avatar, nickname, the tId string and a
 * selection flag.
 */
package com.melrifen.app.model.teacher;

import java.io.Serializable;

public class TeacherItem implements Serializable {
    private String avatar;
    private String nickname;
    private String tId;
    /**
     * Starts false for each new item and is read and written only through isSelect and setSelect,
     * separately from the three string fields.
     */
    private boolean isSelect = false;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String gettId() {
        return tId;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void settId(String tId) {
        this.tId = tId;
    }
}
