/*
 * Read-only group home category: an id and a display name.
 */
package com.melrifen.app.model.groupshopping;

/**
 * 拼团首页分类
 */
public class GroupHomeTypeData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
