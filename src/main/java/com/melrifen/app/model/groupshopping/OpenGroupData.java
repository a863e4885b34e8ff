/*
 * Serializable payload whose only field is the poId string.
 */
package com.melrifen.app.model.groupshopping;

import java.io.Serializable;

public class OpenGroupData implements Serializable {
    private String poId;

    public String getPoId() {
        return poId;
    }

    public void setPoId(String poId) {
        this.poId = poId;
    }
}
