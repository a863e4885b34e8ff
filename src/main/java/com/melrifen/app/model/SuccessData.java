/*
 * Payload holding a success string; isSuccess is true only for an exact "1", so null or any other
 * value fails.
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class SuccessData implements Serializable {
    private String success;

    public String getSuccess() {
        return success;
    }

    public boolean isSuccess() {
        return "1".equals(success);
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
