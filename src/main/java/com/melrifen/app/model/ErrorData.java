package com.melrifen.app.model;

import com.melrifen.app.model.update.TinkerPatchData;
import com.melrifen.app.model.update.UpdateData;

/**
 * Optional error details: a version update and a tinker patch payload, either of which may be null.
 */
public class ErrorData {
    private UpdateData versionUpdate;
    private TinkerPatchData tinkerPatch;

    public UpdateData getVersionUpdate() {
        return versionUpdate;
    }

    public TinkerPatchData getTinkerPatch() {
        return tinkerPatch;
    }

    public void setVersionUpdate(UpdateData versionUpdate) {
        this.versionUpdate = versionUpdate;
    }
}
