/*
 * Shows a bottom-anchored dialog with one wheel of bank names and hands the chosen Bank to a
 * listener on confirm. setBanks fills the wheel so that wheel position i matches index i of the
 * given list, and onChanged records the bank id at the wheel's current position. On confirm that
 * id is looked up in the list; the sentinel -1 means the wheel never moved, so the first bank is
 * used. setBanks must run before the dialog is shown, and setListener before confirm, or no bank
 * is delivered.
 */
package com.melrifen.app.business.bindbank.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.ArrayWheelAdapter;
import com.melrifen.app.model.bindbank.Bank;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

/**
 * Description: Dialog for picking bank.
 */
public class BankPickerDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private WheelView bankWheel;
    /**
     * Kept as the caller's list, not copied; wheel positions index straight into it.
     */
    private ArrayList<Bank> banks;
    /**
     * 记住的选择的银行id
     */
    private int selectedBankId = -1;
    private TextView titleView;
    private OnBankPickedListener listener;

    /**
     * The root is widened to the full screen width, the window is pinned to the bottom with a
     * slide animation, and a touch outside cancels.
     */
    public BankPickerDialog(Context context, int width) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_bank);
        LinearLayout root = (LinearLayout) findViewById(R.id.dlg_root);
        // The cast relies on the root's parent being a FrameLayout.
        FrameLayout.LayoutParams root_lp = (FrameLayout.LayoutParams) root.getLayoutParams();
        root_lp.width = AndroidUtil.getScreenWidth(context);
        root.setLayoutParams(root_lp);

        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);

        bindViews(root);
    }


    /**
     * Bind all the views of the dialog.
     */
    private void bindViews(View root) {
        cancelButton = (TextView) root.findViewById(R.id.tv_cancel);
        titleView = (TextView) root.findViewById(R.id.tv_title);
        confirmButton = (TextView) root.findViewById(R.id.tv_confirm);
        bankWheel = (WheelView) root.findViewById(R.id.wv_bank);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        bankWheel.addChangingListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (null != listener) {
                    // With no listener, or a null or empty list, the dialog just dismisses and
                    // nothing is delivered.
                    if (null != banks && banks.size() > 0) {
                        Bank bank = null;
                        // If the id was set but matches no bank in the list, bank stays null and
                        // the listener is called with null.
                        if (selectedBankId != -1) {
                            for (Bank b : banks) {
                                if (b == null || selectedBankId != b.getBankId()) {
                                    continue;
                                }
                                bank = b;
                                break;
                            }
                        } else {
                            bank = banks.get(0);
                        }
                        listener.onBankPicked(bank);
                    }
                }
                dismiss();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty list resets the selection and returns without touching the adapter, so the
     * wheel keeps whatever it showed before.
     */
    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
        if (null == banks) {
            selectedBankId = -1;
            return;
        }
        int bank_size = banks.size();
        if (banks == null || bank_size < 1) {
            selectedBankId = -1;
            return;
        }
        // One slot per bank, so a list of 3 banks gives 3 names; a bank that is null or has an
        // empty name leaves its slot null, which keeps positions aligned with the list.
        String[] banksArray = new String[bank_size];
        for (int i = 0; i < (bank_size); i++) {
            Bank bank = banks.get(i);
            if (bank != null && !TextUtils.isEmpty(bank.getBankName())) {
                banksArray[i] = banks.get(i).getBankName();
            }
        }
        // A non-empty new list does not reset selectedBankId, so an id from an earlier list
        // carries over until the wheel moves.
        bankWheel.setViewAdapter(new ArrayWheelAdapter<>(getContext(), banksArray));
        bankWheel.setVisibleItems(7);
    }

    /**
     * Reads the wheel's current item rather than newValue; a position past the list end or a null
     * entry leaves the previous id in place.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == bankWheel) {
            int positon = bankWheel.getCurrentItem();
            if (null != banks && banks.size() > positon) {
                Bank bank = banks.get(positon);
                if (null != bank) {
                    selectedBankId = bank.getBankId();
                }
            }
        }
    }

    public interface OnBankPickedListener {
        void onBankPicked(Bank bank);
    }

    public void setListener(OnBankPickedListener listener) {
        this.listener = listener;
    }

    /**
     * 设置dialog的title
     *
     * @return BankPickerDialog 因为可以链接调用
     */
    public BankPickerDialog setDialogTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && null != titleView) {
            titleView.setText(title);
        }
        return this;
    }
}
