/*
 * Result of a share-count update; the res code is read through isActionSuccess.
 */
package com.melrifen.app.model.supergroupbuy;

import java.io.Serializable;

public class AddShareNumData implements Serializable {

    /**
     * 1-成功
     */
    private String res;

    public String getRes() {
        return res;
    }

    /**
     * Only the exact string "1" counts as success; null fails.
     */
    public boolean isActionSuccess() {
        return "1".equals(res);
    }

    public void setRes(String res) {
        this.res = res;
    }
}
