/*
 * Serializable bean for an upload reply holding msg, cId and remainNum, all as strings.
 */
package com.melrifen.app.model.material;

import java.io.Serializable;

public class UploadResult implements Serializable {

    /**
     * remainNum is held as a string, so callers must parse it before any arithmetic.
     */
    private String msg,cId,remainNum;

    public String getMsg() {
        return msg;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public String getcId() {
        return cId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }

    public void setcId(String cId) {
        this.cId = cId;
    }
}
