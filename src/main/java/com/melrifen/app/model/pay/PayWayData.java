package com.melrifen.app.model.pay;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

/**
 * Response wrapper whose data carries the PayWay; data may be null.
 */
public class PayWayData extends BaseResult implements Serializable {

    private PayWay data;

    public PayWay getData() {
        return data;
    }

    public void setData(PayWay data) {
        this.data = data;
    }

}
