/*
 * A bottom-anchored, full-screen-width dialog that lets the user pick one bank from a scrolling
 * wheel and hands it to a listener on confirm. setBanks fills the wheel with bank names by list
 * index, and every wheel change records the id of the bank under the current item in
 * selectedBankId. Confirm turns that id back into a Bank by searching the list, falls back to the
 * first bank when no change has been recorded, and then dismisses. The wheel has no adapter until
 * setBanks is called.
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
import com.melrifen.base.util.AndroidUtils;

import java.util.ArrayList;

public class BankSelectDialog extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    /**
     * Notified on confirm; while it is null, confirm only dismisses the dialog.
     */
    private OnBankSelectedListener listener;
    private TextView cancelButton;
    private TextView titleView;
    private TextView confirmButton;
    private WheelView bankWheel;
    private ArrayList<Bank> banks;
    /**
     * Id of the bank last scrolled to; -1 means no wheel change has been seen yet (or there are no
     * banks), which onClick reads as "the first bank".
     */
    private int selectedBankId = -1;

    public BankSelectDialog(Context context, int runType) {
        super(context, R.style.MyDialog);
        this.setContentView(R.layout.dialog_bank);
        LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.dlg_root);

        // Stretches the root layout to the screen width so the sheet spans edge to edge.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
        lp.width = AndroidUtils.getScreenWidth(context);
        mainLayout.setLayoutParams(lp);

        // Tapping outside closes the dialog; the window is pinned to the bottom and uses the
        // dialog_anim_bottom animations.
        this.setCanceledOnTouchOutside(true);

        Window w = this.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setWindowAnimations(R.style.dialog_anim_bottom);
        initViews(mainLayout);
    }

    private void initViews(View mainLayout) {
        cancelButton = (TextView) mainLayout.findViewById(R.id.tv_cancel);
        titleView = (TextView) mainLayout.findViewById(R.id.tv_title);
        confirmButton = (TextView) mainLayout.findViewById(R.id.tv_confirm);
        bankWheel = (WheelView) mainLayout.findViewById(R.id.wv_bank);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Wheel changes drive onChanged, which keeps selectedBankId in step with the visible item.
        bankWheel.addChangingListener(this);
    }

    /**
     * Labels are built by index, so wheel item i always stands for banks.get(i); a null or
     * nameless entry keeps a null label in its slot, so positions stay aligned. A null or empty
     * list resets selectedBankId to -1 and leaves the wheel's adapter untouched.
     */
    public void setBanks(ArrayList<Bank> banks) {
        this.banks = banks;
        if (banks == null) {
            selectedBankId = -1;
            return;
        }
        int size = banks.size();
        if (banks == null || size < 1) {
            selectedBankId = -1;
            return;
        }

        String[] strArray = new String[size];
        for (int i = 0; i < size; i++) {
            Bank bank = banks.get(i);
            if (bank != null && !TextUtils.isEmpty(bank.getBankName())) {
                strArray[i] = bank.getBankName();
            }
        }

        bankWheel.setViewAdapter(new ArrayWheelAdapter<String>(getContext(), strArray));
        // Seven rows are visible at once.
        bankWheel.setVisibleItems(7);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_confirm) {

            // With no listener or no banks nothing is reported, but the dialog still dismisses
            // below.
            if (listener != null && banks != null && banks.size() > 0) {
                Bank selectedBank = null;
                // Lookup is by id, not position: with ids [5, 9] and the wheel moved to index 1,
                // selectedBankId is 9 and bank 9 is reported. If no bank in the list carries that
                // id, null is passed to the listener.
                if (selectedBankId != -1) {
                    for (Bank bank : banks) {
                        if (bank != null && selectedBankId == bank.getBankId()) {
                            selectedBank = bank;
                            break;
                        }
                    }
                } else {
                    // nothing scrolled yet: the first bank is shown
                    selectedBank = banks.get(0);
                }
                listener.onBankSelected(selectedBank);
            }

            dismiss();

            return;
        } else if (i == R.id.tv_cancel) {

            dismiss();

            return;
        }

    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Reads the wheel's current item rather than newValue; an index beyond the list or a null
        // entry leaves the previous id in place.
        if (wheel == bankWheel) {
            int currentItem = bankWheel.getCurrentItem();
            if (banks != null && banks.size() > currentItem) {
                Bank bank = banks.get(currentItem);
                if (bank != null) {
                    selectedBankId = bank.getBankId();
                    return;
                }
            }
        }
    }

    public void setOnBankSelectedListener(OnBankSelectedListener l) {
        listener = l;
    }

    /**
     * An empty title is ignored; returns this so calls can be chained.
     */
    public BankSelectDialog setDialogTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title) && titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public interface OnBankSelectedListener {

        void onBankSelected(Bank bank);
    }

}
