/*
 * Holds one teacher's avatar, declaration, nickname and wechat values as plain strings. Each field
 * has one getter and one setter that do no checks, so any field stays null until it is set.
 */
package com.melrifen.app.model.teacher;

import java.io.Serializable;

/**
 * Serializable, so an instance can travel as a serialized object; every field is a String.
 */
public class TeacherInfoData implements Serializable {
    private String avatar;
    private String declaration;
    private String nickname;
    private String wechat;

    public String getAvatar() {
        return avatar;
    }

    public String getDeclaration() {
        return declaration;
    }

    public String getNickname() {
        return nickname;
    }

    public String getWechat() {
        return wechat;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDeclaration(String declaration) {
        this.declaration = declaration;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }
}
