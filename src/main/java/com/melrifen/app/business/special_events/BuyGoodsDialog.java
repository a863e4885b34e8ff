/*
 * Shows a bottom SKU picker that adds add-to-cart and buy-now buttons on top of GoodsSkuDialog's
 * spec and count controls. Once shown, it drops focus from the count field and, 500 ms later,
 * switches the window to an exit animation style. Either button checks stock and spec selection,
 * reports the buy type (1 or 2) to OnSkuConfirmListener, then dismisses the dialog. Dismissing
 * cancels any pending delayed task.
 */
package com.melrifen.app.business.special_events;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import androidx.core.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.shoppingcart.GoodsSkuDialog;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.shoppingcart.GoodsItemSkuData;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.ToastUtils2;

import java.util.ArrayList;

public class BuyGoodsDialog extends GoodsSkuDialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

    /**
     * Posts only animationRunnable. Its queue is cleared in onShow and onDismiss.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            updateCountState();
        }
    };
    private OnSkuConfirmListener skuConfirmListener;

    private View bottomDivider;

    private View addToCartView;
    private View buyNowView;

    public BuyGoodsDialog(Context context) {
        super(context, R.style.MyDialog);
        // The dialog registers itself for show and dismiss. Another call to setOnShowListener or
        // setOnDismissListener would replace these, and the delayed work would stop being
        // scheduled or cancelled.
        setOnShowListener(this);
        setOnDismissListener(this);
    }

    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        this.bottomDivider = view.findViewById(R.id.v_spe_bottom_divider);
        this.addToCartView = view.findViewById(R.id.tv_add_shopping_car);
        addToCartView.setOnClickListener(this);
        this.buyNowView = view.findViewById(R.id.tv_buy_now);
        buyNowView.setOnClickListener(this);
    }

    @Override
    public void bindCartItem(GoodsItemSkuData skuData, long count, String skuStr) {
        super.bindCartItem(skuData, count, skuStr);
        // For order type 6 only the buy-now button stays. This method never makes add-to-cart
        // visible again.
        if (skuData.getOrderType() == 6) {
            addToCartView.setVisibility(View.GONE);
        }
        // The divider may be missing from the layout, so the method returns here. The add-to-cart
        // hiding above still applies.
        if (bottomDivider == null) {
            return;
        }
        if (attrList != null && !attrList.isEmpty()) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The cursor stays hidden until the user taps the count field, so the field does not look
        // active as soon as the dialog opens.
        if (countEdit != null) {
            countEdit.clearFocus();
            countEdit.setCursorVisible(false);
            countEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countEdit.setCursorVisible(true);
                }
            });
        }
        // Clears any earlier pending run first, so showing the dialog several times still
        // schedules only one animation change.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(animationRunnable, 500);
    }

    private void updateCountState() {
        Window window = getWindow();
        if (window != null && window.getDecorView() != null) {
            // If the dialog was dismissed within the 500 ms, the decor view is detached and the
            // animation is left unchanged.
            if (!ViewCompat.isAttachedToWindow(window.getDecorView())) {
                return;
            }
            window.setWindowAnimations(R.style.dialog_anim_bottom_out);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_shopping_car:
                confirmSelection(1);
                break;
            case R.id.tv_buy_now:
                confirmSelection(2);
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    private void confirmSelection(int type) {
        // For example, with count 5 and maxStock 3, a toast names 3 and the dialog stays open.
        if (count > maxStock) {
            ToastUtils2.showToast(JXSGApplication.getContext(), ResourceUtils.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, maxStock));
            return;
        }
        // With no listener set, the spec checks are skipped and the dialog simply dismisses.
        if (skuConfirmListener != null) {
            // Every spec group must have a selection. For example, with 2 groups and 1 selected, a
            // toast is shown and nothing is confirmed.
            if (specAdapter != null && skuHelper != null && specAdapter.getCount() != skuHelper.getSelectedCount()) {
                ToastUtils2.showToast(JXSGApplication.getContext(), ResourceUtils.getString(R.string.goods_detail_select_spe_tip));
                return;
            }
            final String currentSkuId = getCurrentSkuId();
            // Even when every group is selected, a combination with no matching SKU id is
            // rejected.
            if (specAdapter != null && specAdapter.getCount() > 0 && TextUtils.isEmpty(currentSkuId)) {
                ToastUtils2.showToast(JXSGApplication.getContext(), ResourceUtils.getString(R.string.goods_detail_select_spe_tip));
                return;
            }
            skuConfirmListener.onAddToCart(type, count, getSelectedValues(), currentSkuId);
        }
        // Runs after the listener has been notified, or at once when no listener is set.
        AndroidUtils.dismissDialogSafely(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeCallbacksAndMessages(null);
    }

    public void setOnSkuConfirmListener(OnSkuConfirmListener listener) {
        this.skuConfirmListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_shopping_cart;
    }

    public interface OnSkuConfirmListener {
        /**
         * buyType is 1 for add to cart and 2 for buy now. skuId may be empty when the goods has no
         * specs.
         */
        void onAddToCart(int buyType, long count, ArrayList<String> specAttr, String skuId);
    }
}
