/*
 * Serializable response wrapper whose data is a single MessageEncryptData object, passed through a
 * plain getter and setter.
 */
package com.melrifen.app.model.messagecenter;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class MessageEncryptDataResult extends BaseResult implements Serializable {

    private MessageEncryptData data;

    public MessageEncryptData getData() {
        return data;
    }

    public void setData(MessageEncryptData data) {
        this.data = data;
    }
}
