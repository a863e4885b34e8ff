/*
 * Extends BaseResult with one UpdateData object exposed through a getter.
 */
package com.melrifen.app.model.update;

import com.melrifen.app.model.BaseResult;

public class UpdateDataResult extends BaseResult {
    private UpdateData data;

    public UpdateData getData() {
        return data;
    }
}
