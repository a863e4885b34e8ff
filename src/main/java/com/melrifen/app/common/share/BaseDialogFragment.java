/*
 * Base dialog fragment that, by default, shows its dialog as a full-width sheet anchored to the
 * screen bottom with a transparent background and a slide-up animation. It also unregisters itself
 * from the event bus when destroyed.
 */
package com.melrifen.app.common.share;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.EventBusUtils;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.ToastUtil;

public class BaseDialogFragment extends DialogFragment {
    private boolean showAtBottom = true;//是否显示到底部(默认为底部)
    private Toast toast;

    @SuppressLint("ShowToast")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toast = ToastUtil.wrap(Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT));
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!showAtBottom)
            return;
        // Window tweaks run in onStart because the dialog and its window exist by then;
        // getDialog() must be non-null, so this expects the fragment to be shown as a dialog.
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = CommonUtil.getScreenWidth(JXSGApplication.getAppContext());
        dialogWindow.setAttributes(params);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setWindowAnimations(R.style.DialogUpAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregister(this);
    }
}
