/*
 * Response wrapper extending BaseResult whose payload is a single Financial page of logs.
 */
package com.melrifen.app.model.financial;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class FinancialData extends BaseResult implements Serializable{

    private Financial data;

    public Financial getData() {
        return data;
    }

    public void setData(Financial data) {
        this.data = data;
    }
}
