package com.melrifen.app.model;

import com.melrifen.app.model.update.UpdateData;

/**
 * Optional error details, holding only a version update payload that may be null.
 */
public class ErrorData {
    private UpdateData versionUpdate;

    public UpdateData getVersionUpdate() {
        return versionUpdate;
    }

    public void setVersionUpdate(UpdateData versionUpdate) {
        this.versionUpdate = versionUpdate;
    }
}
