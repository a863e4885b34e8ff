/*
 * Plain holder for one address label from the server: its display name, its id and the id of the
 * user it belongs to.
 */
package com.melrifen.app.model.address;

public class AddressLab {

    private String labelName;//标签名
    private String id;
    private String userId;

    public String getId() {
        return id;
    }

    public String getLabelName() {
        return labelName;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
