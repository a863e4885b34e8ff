/*
 * Shows toasts, going through a BaseActivity's own toast methods when the caller passes one, and
 * otherwise through the base module's ToastUtil. showCustomToast instead inflates a layout with
 * the message and a success icon and hands that view to the base module for display.
 */
package com.melrifen.app.common.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.context.AppGlobal;

public class ToastUtil {
    public static void showToastRes(@Nullable Activity activity, @StringRes int resId) {
        // instanceof is false for null, so a null activity also takes the fallback path.
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).toastById(resId);
        } else {
            com.melrifen.base.util.ToastUtil.showSimpleToast(ResourceUtil.getStringRes(resId));
        }
    }

    public static void showToast(@Nullable Activity activity, @Nullable CharSequence text) {
        // Null or empty text shows nothing; showToastRes has no such check.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity)activity).toast(text);
        } else {
            com.melrifen.base.util.ToastUtil.showSimpleToast(text);
        }
    }

    public static void showCustomToast(Context context, String msg) {

        if (context == null) return;

        // Inflated with the application context and no parent view, so the view is not tied to any
        // activity.
        View view = LayoutInflater.from(AppGlobal.getApplication()).inflate(R.layout.layout_common_toast, null);
        TextView tvMsg = view.findViewById(R.id.tv_toast_msg);
        ImageView imImage = view.findViewById(R.id.iv_toast_image);
        // The null checks let the layout leave out either view.
        if (tvMsg != null) {
            tvMsg.setText(msg);
        }
        if (imImage != null) {
            imImage.setImageResource(R.drawable.icon_success);
        }

        com.melrifen.base.util.ToastUtil.showToastInView(view, msg, false);
    }
}
