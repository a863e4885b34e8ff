/*
 * Holds one material library response as plain getters and setters: the goods info, its list of
 * material items, a message and a share type.
 */
package com.melrifen.app.model.supergroupbuy;

import java.util.List;

/**
 * Description: 素材库的数据
 */
public class SuperGroupBuyMaterialData {
    private SuperGroupBuyMaterialInfo info;
    /**
     * May stay null if the field is never set; this class does no defaulting.
     */
    private List<SuperGroupBuyMaterialItem> materialLists;
    private String msg;
    /**
     * Primitive, so it reads as 0 when never set.
     */
    private int xcxShareType;

    public SuperGroupBuyMaterialInfo getInfo() {
        return info;
    }

    public List<SuperGroupBuyMaterialItem> getMaterialLists() {
        return materialLists;
    }

    public String getMsg() {
        return msg;
    }

    public int getXcxShareType() {
        return xcxShareType;
    }

    public void setInfo(SuperGroupBuyMaterialInfo info) {
        this.info = info;
    }

    public void setMaterialLists(List<SuperGroupBuyMaterialItem> materialLists) {
        this.materialLists = materialLists;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setXcxShareType(int xcxShareType) {
        this.xcxShareType = xcxShareType;
    }

}
