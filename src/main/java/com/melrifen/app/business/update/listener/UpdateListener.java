/*
 * Callbacks for the outcome of an update check: an error, a warning, or a found update with its
 * data.
 */
package com.melrifen.app.business.update.listener;

import com.melrifen.app.model.update.UpdateData;

public interface UpdateListener {
	public void onError(String msg);
	public void onWarning(String msg);
	public void onUpdateFound(UpdateData data, String msg);
}
