/*
 * Shows the prompt a user sees on backing out of payment. handlePayWay is the entry point: a
 * zero-price store order that has a description gets a server-described two-button dialog whose
 * buttons may open links, and any other case gets a confirm dialog offering to keep paying or
 * leave for the order list. Each dialog is built lazily on its first use, kept in a field and
 * reused, and is not shown again while already showing. The constructor registers the manager with
 * the lifecycle owner, and on ON_DESTROY clear drops the activity, unregisters, and dismisses both
 * dialogs. isNavigatedToOrderList tells the caller whether the cancel path has already left the
 * screen.
 */
package com.melrifen.app.business.order_detail.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.jump.AppUrlNavigator;
import com.melrifen.app.business.order.OrderListActivity;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.pay.PayWay;
import com.melrifen.app.model.pay.PayZeroDesc;
import com.melrifen.app.tracer.EventTracker;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;

/**
 * 支付关闭
 */
public class OrderPayTipManager implements LifecycleObserver {
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    private Dialog confirmDialog;
    private Dialog zeroPriceDialog;
    /**
     * Only the confirm dialog's cancel button sets this, and nothing resets it.
     */
    private boolean navigatedToOrderList = false;

    public OrderPayTipManager(Activity activity, LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        // With a null owner nothing observes the lifecycle, so clear then never runs
        // automatically.
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        LogUtil.error("test", "MallInviteShare >>>clear()");
        this.activity = null;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        AndroidUtil.dismissDialog(confirmDialog);
        confirmDialog = null;
        AndroidUtil.dismissDialog(zeroPriceDialog);
        zeroPriceDialog = null;
    }

    private void showConfirmDialog() {
        // Builds the dialog only on the first call and reuses it after that. When the dialog is
        // already showing, the call does nothing.
        if (confirmDialog == null || !confirmDialog.isShowing()) {
            if (confirmDialog == null) {
                confirmDialog = new Dialog(activity, R.style.MyDialog);
                View view = View.inflate(activity, R.layout.dialog_confirm_delete, null);
                TextView tvTip = (TextView) view.findViewById(R.id.tv_title);
                TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView tvOk = (TextView) view.findViewById(R.id.tv_confirm);

                tvTip.setText(ResourceUtil.getStringRes(R.string.pay_cancel_tip));
                tvCancel.setText(ResourceUtil.getStringRes(R.string.pay_cancel));
                tvOk.setText(ResourceUtil.getStringRes(R.string.pay_ok));

                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.dismissDialog(confirmDialog);
                        EventTracker.trackPayCancel();
                        // The flag is set before the order list opens and this activity finishes,
                        // so the caller can check it afterwards.
                        navigatedToOrderList = true;
                        activity.startActivity(OrderListActivity.createIntent(activity, "0"));
                        activity.finish();
                    }
                });
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AndroidUtil.dismissDialog(confirmDialog);
                        // Continuing only closes the dialog and leaves the user on the payment
                        // screen.
                        EventTracker.trackPayContinue();
                    }
                });
                confirmDialog.setContentView(view);
            }
            AndroidUtil.showDialog(confirmDialog);

        }
    }

    public boolean isNavigatedToOrderList() {
        return navigatedToOrderList;
    }

    /**
     * Returns false only for a null payWay. Otherwise it always tracks the back event, shows one
     * of the two dialogs, and returns true.
     */
    public boolean handlePayWay(PayWay payWay) {
        if (payWay == null) return false;

        EventTracker.trackPayBack();
        // Both conditions must hold. A zero-price store with a null description falls through to
        // the confirm dialog, like any ordinary order.
        if (payWay.isZeroStore() && payWay.getZeroDesc() != null) {
            showZeroPriceDialog(payWay.getZeroDesc());
            return true;
        } else {
            showConfirmDialog();
        }
        return true;
    }

    private void showZeroPriceDialog(@NonNull final PayZeroDesc zeroDesc) {
        // The texts and links come from the zeroDesc passed on the first call. Later calls reuse
        // that dialog even if they pass a different description.
        if (zeroPriceDialog == null || !zeroPriceDialog.isShowing()) {
            if (zeroPriceDialog == null) {
                // The listeners capture this local dialog, so they dismiss the right instance even
                // after clear has set the field to null.
                final Dialog dialog = new Dialog(activity, R.style.MyDialog);
                zeroPriceDialog = dialog;
                View v = activity.getLayoutInflater().inflate(R.layout.dialog_zero_price_tip, null);
                ((TextView) v.findViewById(R.id.jbf__sd_title)).setText(zeroDesc.getTitle());
                ((TextView) v.findViewById(R.id.jbf__sd_message)).setText(zeroDesc.getDsec());
                final TextView cancelButton = (TextView) v.findViewById(R.id.jbf__sd_cancel);
                final TextView okButton = (TextView) v.findViewById(R.id.jbf__sd_ok);

                // The right button tracks the title and its own label, then dismisses. It opens
                // its link and finishes the activity only when the activity is still set and the
                // link is not empty; otherwise the user stays on the screen.
                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackPaybackPageClick(zeroDesc.getTitle(), zeroDesc.getRightSub());
                        AndroidUtil.dismissDialog(dialog);
                        if (activity != null && !TextUtils.isEmpty(zeroDesc.getRightSubLink())) {
                            AppUrlNavigator.openUrl(activity, zeroDesc.getRightSubLink());
                            activity.finish();
                        }
                    }
                };

                // Mirrors the right button, but uses the left label and the left link.
                final View.OnClickListener negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventTracker.trackPaybackPageClick(zeroDesc.getTitle(), zeroDesc.getLeftSub());
                        AndroidUtil.dismissDialog(dialog);
                        if (activity != null && !TextUtils.isEmpty(zeroDesc.getLeftSubLink())) {
                            AppUrlNavigator.openUrl(activity, zeroDesc.getLeftSubLink());
                            activity.finish();
                        }
                    }
                };

                okButton.setText(zeroDesc.getRightSub());
                okButton.setOnClickListener(positiveListener);
                cancelButton.setText(zeroDesc.getLeftSub());
                cancelButton.setOnClickListener(negativeListener);

                dialog.setContentView(v);

                // This comes after setContentView, which places the view in the dialog's
                // FrameLayout and gives it the FrameLayout params that are cast here. The width is
                // then fixed at 270dp, converted to pixels.
                ViewGroup root = (ViewGroup) v.findViewById(R.id.dlg_root);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) root.getLayoutParams();
                lp.width = AndroidUtil.dpToPxSystem(270.0F);
                root.setLayoutParams(lp);

            }
            AndroidUtil.showDialog(zeroPriceDialog);
        }
    }

}
