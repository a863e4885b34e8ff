/*
 * Base dialog that adds a view lookup that fails loudly, helpers for bottom and full-width layout,
 * and a window animation applied in two phases. setAnimations applies the show animation at once
 * but only stores the dismiss animation. onStart posts message 1 on a main-thread handler, and
 * when that message arrives the stored style replaces the window animation if the window is still
 * attached. onStop cancels the pending message.
 */
package com.melrifen.app.common.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.base.util.AndroidUtil;

public class BaseDialog extends AppCompatDialog {
    /**
     * Style applied after the dialog is shown; -1 means none has been set, so nothing is replaced.
     */
    @StyleRes
    private int animationStyle = -1;
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            if (message.what == 1) applyPendingAnimation(BaseDialog.this);
            return false;
        }
    });

    public BaseDialog(Context context) {
        this(context, R.style.MyDialog);
    }

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public void setAnimations(@StyleRes int showStyle, @StyleRes int dismissStyle) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(showStyle);
        }
        this.animationStyle = dismissStyle;
    }

    @NonNull
    public <T extends View> T findView(@IdRes int id) {
        // API 28 and up delegates to the platform requireViewById; older versions do the same null
        // check by hand, so a missing id throws in both cases.
        if (Build.VERSION.SDK_INT >= 28) {
            return requireViewById(id);
        } else {
            final T view = findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Dialog");
            }
            return view;
        }
    }

    /**
     * 设置底部对话框，会重置动画
     */
    public void showFromBottom() {
        Window window = getWindow();
        // Without a window the dialog is not shown at all.
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        show();
    }

    /**
     * 设置弹窗宽度为屏幕宽度
     */
    public void setFullWidth() {
        Window window = getWindow();
        if (window == null) return;
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Only the width changes; the height keeps whatever the window attributes already hold.
        attributes.width = AndroidUtil.getScreenWidth(getContext());
        window.setAttributes(attributes);
    }

    public void setSizeFromView(@NonNull View view) {
        Window window = getWindow();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (window == null) return;
        window.setLayout(params.width, params.height);
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Apply the pending window animation shortly after the dialog has been shown
        handler.sendEmptyMessageDelayed(1, 500);
    }

    @Override
    protected void onStop() {
        // Removing every pending message stops the stored animation from being applied after the
        // dialog stops.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    static void applyPendingAnimation(BaseDialog dialog) {
        dialog.applyWindowAnimations();
    }

    private void applyWindowAnimations() {
        if (this.animationStyle == -1) return;
        Window window = getWindow();
        if (window == null || window.getDecorView() == null) return;
        // The style is set only while the decor view is attached, so a window that is no longer
        // attached is left alone.
        if (!ViewCompat.isAttachedToWindow(window.getDecorView())) return;
        window.setWindowAnimations(this.animationStyle);
    }
}
