/*
 * Response wrapper that adds the recognized RegionInfo, as data, to the fields inherited from
 * BaseResult.
 */
package com.melrifen.app.model.address;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class RecognitionAddressResult extends BaseResult implements Serializable {

    private RegionInfo data;

    public RegionInfo getData() {
        return data;
    }

    public void setData(RegionInfo data) {
        this.data = data;
    }
}
