/*
 * Adds a single UploadData payload to whatever BaseResult carries, exposed only through a plain
 * getter and setter.
 */
package com.melrifen.app.model.personal_info;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class UploadCommentData extends BaseResult implements Serializable {

    /**
     * Stays null until setData is called, since nothing here assigns a default.
     */
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }

}
