/*
 * Implements UpdateCallback by showing every kind of message as a short toast. The UpdateData
 * given to showUpdateMessage is ignored.
 */
package com.melrifen.app.business.update.callback;

import android.text.TextUtils;
import android.widget.Toast;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.update.UpdateData;
import com.melrifen.base.util.ToastUtil;

public class ToastUpdateCallback implements UpdateCallback {
    private void showToast(String msg) {
        // Null or empty text is dropped, so no blank toast appears.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String message = msg;
        // Posting to the main thread lets callers use this callback from any thread.
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(AppGlobal.getApplication(),message,Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showHint(String msg) {
        showToast(msg);
    }

    @Override
    public void showUpdateMessage(UpdateData updateData, String msg) {
        showToast(msg);
    }
}
