/*
 * Envelope for the share-count update, carrying an AddShareNumData next to the BaseResult fields.
 */
package com.melrifen.app.model.supergroupbuy;

import com.melrifen.app.model.BaseResult;

public class AddShareNumResult extends BaseResult {

    private AddShareNumData data;

    public AddShareNumData getData() {
        return data;
    }

    public void setData(AddShareNumData data) {
        this.data = data;
    }
}
