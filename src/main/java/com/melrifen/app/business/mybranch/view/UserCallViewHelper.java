/*
 * Handles call, copy-phone and copy-WeChat actions for any activity, outside a fragment. It
 * registers itself on the given lifecycle so that its one dialog is dismissed on ON_DESTROY.
 * Copying a WeChat ID shows a tip dialog when WeChat is installed; that dialog's buttons come back
 * through onClick.
 */
package com.melrifen.app.business.mybranch.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.app.common.util.ToastUtil;

public class UserCallViewHelper implements ContactInfoHolder.ContactActionListener, LifecycleObserver, View.OnClickListener {
    @NonNull
    private final Activity activity;
    /**
     * The copy tip currently or last shown; the cancel, confirm and destroy paths dismiss it.
     */
    private Dialog dialog;

    public UserCallViewHelper(@NonNull Activity activity, @NonNull LifecycleOwner owner) {
        this.activity = activity;
        // Registering here is what makes onDestroy run when the owner is destroyed.
        owner.getLifecycle().addObserver(this);
    }

    private void showCopyTipDialog() {
        // Any earlier tip is dismissed first, and a new dialog is built each time.
        AndroidUtil.dismissDialog(dialog);
        AppCompatDialog dialog = new BaseDialog(activity, R.style.MyDialog);
        View contentView = View.inflate(activity, R.layout.dialog_copy_tip, null);
        TextView titleText = contentView.findViewById(R.id.tv_title);
        TextView cancelText = contentView.findViewById(R.id.tv_cancel);
        TextView confirmText = contentView.findViewById(R.id.tv_confirm);
        titleText.setText(R.string.branch_copy_wechat_tip);
        cancelText.setText(R.string.cancel);
        confirmText.setText(R.string.ok);
        cancelText.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        dialog.setContentView(contentView);
        AndroidUtil.showDialog(dialog);
        this.dialog = dialog;
    }

    @Override
    public void onCall(String mobilePhone) {
        // Only digit-only numbers are dialled; for example, "138 0000" is ignored and an empty
        // number does nothing.
        if (!TextUtils.isEmpty(mobilePhone)) {
            // only dial numbers made of digits alone
            if (!mobilePhone.matches("^[0-9]*$")) {
                return;
            }
            AndroidUtil.dialPhone(activity, mobilePhone);
        }
    }

    @Override
    public void onCopyPhone(String cellPhone) {
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), cellPhone);
        ToastUtil.showToastRes(activity, R.string.copy_phone_success);
    }

    @Override
    public void onCopyWechat(String wechat) {
        AndroidUtil.copyToClipboard(AppGlobal.getApplication(), wechat);
        // The tip offers to open WeChat; without WeChat a toast confirms the copy instead.
        if (CommonHelper.isWeChatInstalled(activity)) {
            showCopyTipDialog();
        } else {
            ToastUtil.showToastRes(activity, R.string.copy_wechat_success);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel: {
                AndroidUtil.dismissDialog(dialog);
                break;
            }
            case R.id.tv_confirm: {
                AndroidUtil.dismissDialog(dialog);
                if (activity != null) {
                    // Opens WeChat after the tip is closed.
                    CommonHelper.startWeChat(activity);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Package-private so the lifecycle adapter in this package can call it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy() {
        AndroidUtil.dismissDialog(dialog);
    }
}
