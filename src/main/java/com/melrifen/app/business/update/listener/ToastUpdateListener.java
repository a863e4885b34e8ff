/*
 * Shows the message of every update callback (error, warning or found) as a short toast and
 * ignores the UpdateData. All three paths meet in showToast, which posts the display to the main
 * thread.
 */
package com.melrifen.app.business.update.listener;

import android.text.TextUtils;
import android.widget.Toast;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.model.update.UpdateData;
import com.melrifen.base.util.ToastUtils2;

public class ToastUpdateListener implements UpdateListener {

    @Override
    public void onError(String msg) {
        showToast(msg);
    }

    @Override
    public void onWarning(String msg) {
    	showToast(msg);
    }

    @Override
    public void onUpdateFound(UpdateData data, String msg) {
       // The update details are not used here; only the message reaches the user.
       showToast(msg);
    }
    
    private void showToast(final String text) {
        // A null or empty message posts nothing, so callers may pass blanks.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        JXSGApplication.runOnMain(new Runnable() { // 使用runOnMain确保在主线程执行
            @Override
            public void run() {
                ToastUtils2.showToast(JXSGApplication.getApplication(), text, Toast.LENGTH_SHORT);
            }
        });
    }

}
