/*
 * Read-only team upgrade entry: three description strings and a target url.
 */
package com.melrifen.app.model.my_store;

/**
 * 团队升级入口
 */
public class MyStoreTeamUpgrade {
    private String firstDesc;
    private String applyDesc;
    private String applyStatusDesc;
    private String url;

    public String getFirstDesc() {
        return firstDesc;
    }

    public String getApplyDesc() {
        return applyDesc;
    }

    public String getApplyStatusDesc() {
        return applyStatusDesc;
    }

    public String getUrl() {
        return url;
    }
}
