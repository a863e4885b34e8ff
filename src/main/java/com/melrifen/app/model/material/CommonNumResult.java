/*
 * Overrides DataResult's getData to return this class's own CommonNumData field, which stays null
 * until setData is called.
 */
package com.melrifen.app.model.material;

import com.melrifen.app.model.DataResult;

public class CommonNumResult extends DataResult<CommonNumData> {
    private CommonNumData data;

    public void setData(CommonNumData data) {
        this.data = data;
    }

    @Override
    public CommonNumData getData() {
        return data;
    }
}
