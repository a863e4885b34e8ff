/*
 * Adds one ShareholderEquity payload to BaseResult; getData returns null until setData supplies
 * it.
 */
package com.melrifen.app.model.stock;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class ShareholderEquityData extends BaseResult implements Serializable {
    private ShareholderEquity data;

    public ShareholderEquity getData() {
        return this.data;
    }

    public void setData(ShareholderEquity data) {
        this.data = data;
    }
}
