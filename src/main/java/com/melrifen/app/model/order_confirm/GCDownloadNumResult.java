/*
 * Wraps a GCDownloadNumData payload in the BaseResult parent and adds only a getter and setter for
 * that one data field.
 */
package com.melrifen.app.model.order_confirm;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class GCDownloadNumResult extends BaseResult implements Serializable {

    private GCDownloadNumData data;

    public GCDownloadNumData getData() {
        return data;
    }

    public void setData(GCDownloadNumData data) {
        this.data = data;
    }
}
