package com.melrifen.app.business.my_store.popup;

import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.DensityUtils;

/**
 * Releases the dialogs and the popup window held for the "my" tab when its lifecycle is destroyed.
 */
public class MyBoonPopupWindowHelper implements LifecycleObserver {
    private Dialog firstDialog;
    private Dialog secondDialog;
    private Dialog thirdDialog;
    private PopupWindow popupWindow;

    /**
     * Runs when the observed lifecycle reaches ON_DESTROY, so the dialogs and the popup are
     * dismissed together with their host.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onClose() {
        DensityUtils.dismissDialog(firstDialog);
        DensityUtils.dismissDialog(secondDialog);
        DensityUtils.dismissDialog(thirdDialog);
        if (popupWindow != null) {
            // A failing dismiss is traced instead of thrown, so teardown still completes and the
            // reference below is dropped.
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                ErrorReporter.trace(e);
            }
            popupWindow = null;
        }
    }
}
