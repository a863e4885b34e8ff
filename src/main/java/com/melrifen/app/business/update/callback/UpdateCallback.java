/*
 * Receives user-facing text from the update flow. showUpdateMessage also carries the related
 * UpdateData.
 */
package com.melrifen.app.business.update.callback;

import com.melrifen.app.model.update.UpdateData;

public interface UpdateCallback {
    void showMessage(String msg);
    void showHint(String msg);
    void showUpdateMessage(UpdateData updateData, String msg);
}
