/*
 * Result whose payload is an ActionData; isActionSuccess is true only when that payload exists and
 * its own string equals "1".
 */
package com.melrifen.app.model;

import java.io.Serializable;

public class ActionResult extends DataResult<ActionData> implements Serializable {
    private ActionData data;

    public boolean isActionSuccess() {
        return data != null && data.isSuccess();
    }

    public void setData(ActionData data) {
        this.data = data;
    }

    @Override
    public ActionData getData() {
        return data;
    }
}
