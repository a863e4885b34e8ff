/*
 * Response wrapper that adds a list of address labels, as data, to the shared fields inherited
 * from BaseResult.
 */
package com.melrifen.app.model.address;

import com.melrifen.app.model.BaseResult;

import java.util.List;

public class AddressLabResult extends BaseResult {


    private List<AddressLab> data;

    public List<AddressLab> getData() {
        return data;
    }

    public void setData(List<AddressLab> data) {
        this.data = data;
    }
}
