/*
 * Carries one AdImageData as the payload of a BaseResult; getData returns null until a payload is
 * set.
 */
package com.melrifen.app.model.guide;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class AdImageDataResult extends BaseResult implements Serializable {

    private AdImageData data;

    public AdImageData getData() {
        return data;
    }

    public void setData(AdImageData data) {
        this.data = data;
    }

}
