/*
 * Response wrapper that adds the edit-address data object, as data, to the fields inherited from
 * BaseResult.
 */
package com.melrifen.app.model.address;

import com.melrifen.app.model.BaseResult;

public class EditAddressResult extends BaseResult {

    private EditAddressData data;

    public EditAddressData getData() {
        return data;
    }

    public void setData(EditAddressData data) {
        this.data = data;
    }
}
