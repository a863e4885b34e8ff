package com.melrifen.app.business.my_store.popup;

import android.app.Activity;
import android.app.Dialog;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.dialog.SimpleDialog;
import com.melrifen.app.model.bean.SignInCoupon;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.DensityUtils;

/**
 * Releases the dialogs and the popup window held for the "my" tab when its lifecycle is destroyed.
 */
public class MyBoonPopupWindowHelper implements LifecycleObserver {
    private Dialog firstDialog;
    private Dialog secondDialog;
    private Dialog thirdDialog;
    private PopupWindow popupWindow;
    @NonNull
    private final Activity activity;

    /**
     * The dialogs are shown over the activity; the helper watches the owner to dismiss them.
     */
    public MyBoonPopupWindowHelper(@NonNull Activity activity, @NonNull LifecycleOwner owner) {
        this.activity = activity;
        owner.getLifecycle().addObserver(this);
    }

    /**
     * A rule text under its title, with one button that closes it.
     */
    public void showRuleDialog(@Nullable String title, @Nullable String rule) {
        DensityUtils.dismissDialog(firstDialog);
        SimpleDialog dialog = new SimpleDialog(activity, 0);
        dialog.setTitleText(title);
        dialog.setMessage(rule);
        dialog.setOkText(activity.getString(R.string.my_boon_dialog_known));
        dialog.setOkListener(v -> DensityUtils.dismissDialog(dialog));
        firstDialog = dialog;
        AndroidUtil.showDialog(dialog);
    }

    /**
     * Asks to allow notifications before the sign-in remind is turned on; onOpen runs on OK.
     */
    public void showOpenRemindDialog(@NonNull Runnable onOpen) {
        showRemindDialog(R.string.my_boon_bean_sign_in_remind_open_dialog, R.string.my_boon_bean_sign_in_remind_open_dialog_ok, onOpen);
    }

    /**
     * Asks whether to turn the sign-in remind off; onClose runs on OK.
     */
    public void showCloseRemindDialog(@NonNull Runnable onClose) {
        showRemindDialog(R.string.my_boon_bean_sign_in_remind_close_dialog, R.string.my_boon_bean_sign_in_remind_close_dialog_ok, onClose);
    }

    private void showRemindDialog(int message, int ok, @NonNull Runnable onOk) {
        DensityUtils.dismissDialog(secondDialog);
        SimpleDialog dialog = new SimpleDialog(activity, 0);
        dialog.setMessage(activity.getString(message));
        dialog.setCancelText(activity.getString(R.string.cancel));
        dialog.setOkText(activity.getString(ok));
        dialog.setCancelListener(v -> DensityUtils.dismissDialog(dialog));
        dialog.setOkListener(v -> {
            DensityUtils.dismissDialog(dialog);
            onOk.run();
        });
        secondDialog = dialog;
        AndroidUtil.showDialog(dialog);
    }

    /**
     * The beans a sign-in gave.
     */
    public void showBeanReward(@Nullable String bean) {
        showReward(activity.getString(R.string.my_boon_sign_in_reward_bean_fmt, bean));
    }

    /**
     * The beans and the coupon a sign-in gave.
     */
    public void showBeanCouponReward(@Nullable String bean, @NonNull SignInCoupon coupon) {
        showReward(activity.getString(R.string.my_boon_sign_in_reward_bean_coupon_fmt, bean, coupon.getMoney(),
                coupon.getCouponName(), coupon.getTimeRange()));
    }

    private void showReward(@NonNull String message) {
        DensityUtils.dismissDialog(thirdDialog);
        SimpleDialog dialog = new SimpleDialog(activity, 0);
        dialog.setTitleText(activity.getString(R.string.my_boon_sign_in_reward_title));
        dialog.setMessage(message);
        dialog.setOkText(activity.getString(R.string.my_boon_dialog_known));
        dialog.setOkListener(v -> DensityUtils.dismissDialog(dialog));
        thirdDialog = dialog;
        AndroidUtil.showDialog(dialog);
    }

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
                ErrorReporter.report(e);
            }
            popupWindow = null;
        }
    }
}
