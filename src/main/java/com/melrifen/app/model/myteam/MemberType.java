/*
 * Mutable pair of a display name and an int type code for a sort or filter option.
 */
package com.melrifen.app.model.myteam;

/**
 * 排序、筛选类型
 */
public class MemberType {
    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
