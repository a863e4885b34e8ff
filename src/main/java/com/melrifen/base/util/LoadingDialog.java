/*
 * Shows one modal loading dialog at a time through a lazily created shared instance. Each show
 * call first dismisses any dialog still held, then builds a new one from the given context. The
 * dialog field is the only state, so dismissLoading closes whatever was shown last.
 */
package com.melrifen.base.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;

import com.melrifen.base.R;

/**
 * 公共Loading
 */
public class LoadingDialog {

    private static LoadingDialog instance = null;
    private Dialog dialog = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists.
     */
    public static LoadingDialog getInstance() {
        if (instance == null) {
            synchronized (LoadingDialog.class) {
                if (instance == null) {
                    instance = new LoadingDialog();
                }
            }
        }
        return instance;
    }

    @MainThread
    public void showLoading(Context context, String title, String msg) {
        showLoading(context, title, msg, false);
    }

    @MainThread
    public void showLoading(Context context, String title, String msg, boolean hasCancel) {
        // Dismisses the previous dialog before the null check, so a null context still closes what
        // was showing.
        dismissLoading();
        if (context == null) {
            return;
        }

        dialog = new Dialog(context, R.style.jbf_processdlg_loading);
        dialog.setContentView(R.layout.jbf_processdlg_loading);
        // An empty message leaves the body text as the layout defines it.
        if (!TextUtils.isEmpty(msg)) {
            TextView txt = dialog.findViewById(R.id.jbf_dlg_body);
            txt.setText(msg);
        }
        final ImageView loadingView = dialog.findViewById(R.id.loading);
        // The animation is started from a posted task, so it runs after the current pass rather
        // than while the dialog is still being built.
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getDrawable();
                animationDrawable.start();
            }
        });
        dialog.setCancelable(hasCancel);
        // A failed show is ignored; the dialog stays referenced and is dismissed by the next call.
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @MainThread
    public void showDefaultLoading(Context context, boolean hasCancel) {
        dismissLoading();
        if (context == null) {
            return;
        }

        dialog = new Dialog(context, R.style.jbf_processdlg_loading);
        dialog.setContentView(R.layout.default_loading);
        dialog.setCancelable(hasCancel);
        dialog.setCanceledOnTouchOutside(hasCancel);
        try {
            dialog.show();
        } catch (Exception e) {
        }
    }

    @MainThread
    public void showDefaultLoading(Context context) {
        if (context == null) {
            return;
        }

        // Defaults to a dialog that can be cancelled by back press and by touching outside it.
        showDefaultLoading(context, true);
    }

    @MainThread
    public void dismissLoading() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                // Cleared after dismissing, so a later call does not dismiss the same dialog
                // again.
                dialog = null;
            }
        } catch (Exception t) {

        }
    }

    /**
     * 同 {@link #showDefaultLoading(Context, boolean)}
     */
    public void show(Context context, boolean hasCancel) {
        showDefaultLoading(context, hasCancel);
    }

    public void show(Context context) {
        showDefaultLoading(context);
    }

    /**
     * 同 {@link #dismissLoading()}
     */
    public void dismiss() {
        dismissLoading();
    }
}
