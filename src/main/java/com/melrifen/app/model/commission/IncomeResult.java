/*
 * Adds a single mutable IncomeData payload, read and written through a getter and setter, to
 * BaseResult's fields.
 */
package com.melrifen.app.model.commission;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class IncomeResult extends BaseResult implements Serializable{
    private IncomeData data;

    public IncomeData getData() {
        return data;
    }

    public void setData(IncomeData data) {
        this.data = data;
    }
}
