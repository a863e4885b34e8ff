/*
 * Centred dialog for editing a cart line's quantity, kept at least 1 by its buttons and checked
 * against stock on confirm. bindItem loads count and stock from a CartGoodsItem; the plus and
 * minus buttons and a text watcher keep the count field and the input text in step, and
 * updateCountState redraws the button states after every text change. OK runs submit, which
 * reports the final count through CountConfirmListener and closes the dialog unless the count
 * exceeds stock.
 */
package com.melrifen.app.business.shoppingcart;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.shoppingcart.CartGoodsItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ParseUtil;
import com.melrifen.base.util.ToastUtil;

/**
 * <p>Description: 购物车更改数量</p>
 */
public class CartCountDialog extends Dialog implements View.OnClickListener {

    protected ImageView addButton, reduceButton;
    protected TextView okButton;
    protected TextView cancelButton;
    protected EditText countInput;
    protected CountConfirmListener confirmListener;

    /**
     * Shared by the buttons, the watcher and submit; typed values above stock are kept here until
     * submit rejects them.
     */
    protected long count = 1;

    /**
     * Stays 0 until bindItem, so every plus tap is refused before binding.
     */
    protected long stock = 0;


    /**
     * Fixed 280 by 178 dp window centred on screen; getLayoutResId is called from the constructor,
     * so an override must not rely on subclass fields.
     */
    public CartCountDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.MyDialog);
        View view = getLayoutInflater().inflate(getLayoutResId(), null);
        this.setContentView(view);
        this.setCanceledOnTouchOutside(true);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attributes = dialogWindow.getAttributes();
        attributes.width = AndroidUtil.dpToPxSystem(280f);
        attributes.height = AndroidUtil.dpToPxSystem(178f);
        dialogWindow.setAttributes(attributes);
        dialogWindow.setGravity(Gravity.CENTER);
        bindViews(view);
    }

    protected int getLayoutResId() {
        return R.layout.dialog_shopping_cart_goods_number_update;
    }

    /**
     * Reads the text rather than count: empty counts as 1 and parsing falls back to 0. Minus is
     * enabled only above 1; plus is marked selected at or above stock, and a toast also appears
     * above it.
     */
    private void updateCountState() {
        try {
            String c = countInput.getText().toString().trim();
            long count = 1;
            if (!TextUtils.isEmpty(c)) {
                count = ParseUtil.parseInt(c, 0);
            }
            if (count > 1) {
                reduceButton.setEnabled(true);
            } else {
                reduceButton.setEnabled(false);
            }
            if (count > stock) {
                addButton.setSelected(true);
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
            } else if (count == stock) {
                addButton.setSelected(true);
            } else {
                addButton.setSelected(false);
            }
            if (countInput != null) {
                countInput.setSelection(countInput.getText().length());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.reportThrowable(ex);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_ok) {
            // submit returns true on a failed stock check, keeping the dialog open.
            if (!submit()) {
                AndroidUtil.dismissDialog(this);
            }
        } else if (i == R.id.iv_goods_reduce) {
            // Buttons change count before setting text, so the watcher finds the two equal and
            // only refreshes the button states.
            if (count - 1 < 1) {
                return;
            }
            count = count - 1;
            countInput.setText("" + count);
        } else if (i == R.id.iv_goods_add) {
            // For example, stock 4 at count 4 only toasts.
            if (count + 1 > stock) {
                ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
                return;
            }
            count = count + 1;
            countInput.setText("" + count);
        } else if (i == R.id.tv_cancel) {
            AndroidUtil.dismissDialog(this);
        }
    }

    protected void bindViews(View v) {
        reduceButton = (ImageView) v.findViewById(R.id.iv_goods_reduce);
        countInput = (EditText) v.findViewById(R.id.et_goods_count);
        addButton = (ImageView) v.findViewById(R.id.iv_goods_add);
        okButton = (TextView) v.findViewById(R.id.tv_ok);
        cancelButton = (TextView) v.findViewById(R.id.tv_cancel);

        // Controls are null-checked before listeners attach, so the layout may omit any of them.
        if (okButton != null) {
            okButton.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (reduceButton != null) {
            reduceButton.setOnClickListener(this);
        }
        if (addButton != null) {
            addButton.setOnClickListener(this);
        }
        if (countInput != null) {
            countInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Empty text is replaced with 1; that setText re-enters this method, which
                    // sets count to 1 if it differed.
                    if (TextUtils.isEmpty(s)) {
                        countInput.setText("1");
                        countInput.setSelection(1);
                        return;
                    }

                    // No re-entry flag is used: the setText below fires this watcher again, and
                    // the nested call returns at the equality check because count was already
                    // assigned.
                    try {
                        int newCount = ParseUtil.parseInt(s.toString().trim(), 0);

                        if (newCount == CartCountDialog.this.count) {
                            return;
                        }

                        String sNew = s.toString();
                        // 超出库存的数量保留，提交时再校验
                        if (newCount <= stock && newCount <= 1) {
                            sNew = String.valueOf(1);
                            newCount = 1;
                        }
                        CartCountDialog.this.count = newCount;
                        countInput.setText(sNew);
                        countInput.setSelection(sNew.length());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ErrorReporter.reportThrowable(ex);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every text change, including the nested ones caused by setText.
                    updateCountState();
                }
            });
        }
    }

    /**
     * A null item leaves the dialog unchanged. Stock is loaded before the text is set so the
     * watcher's updateCountState compares against it.
     */
    public void bindItem(CartGoodsItem item) {
        if (item == null) {
            return;
        }
        this.count = item.getGoodsNumber();
        this.stock = item.getGoodsStock();
        countInput.setText("" + count);
        updateCountState();
    }

    /**
     * Returns true to keep the dialog open when count exceeds stock, e.g. 6 against 5; otherwise
     * it notifies any listener and returns false so onClick dismisses.
     */
    protected boolean submit() {
        if (count > stock) {
            ToastUtil.showToast(AppGlobal.getApplication(), ResourceUtil.getFormattedString(R.string.goods_detail_no_enough_stock_fmt, stock));
            return true;
        }

        if (confirmListener != null) {
            confirmListener.onCountConfirmed(count);
        }

        return false;
    }

    public void setConfirmListener(CountConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 回调 count
     */
    public interface CountConfirmListener {
        /**
         * Receives the quantity that passed the stock check.
         */
        void onCountConfirmed(long goodsNum);
    }
}
