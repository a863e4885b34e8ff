/*
 * Shows a full-screen popup with a wheel of refund reasons and writes the chosen reason back into
 * the DrawbackApplyActivity that opened it. The constructor inflates the layout into a
 * ViewFlipper, registers the popup as the wheel's change listener, and then fills the wheel from
 * the reasons array. Scrolling the wheel updates selectedReason. Confirm copies that value into
 * the activity's reasonText field and reasonView, and cancel only dismisses. The activity passed
 * in must be a DrawbackApplyActivity, because confirm casts to it.
 */
package com.melrifen.app.business.order_detail.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.melrifen.app.R;
import com.melrifen.app.business.order_detail.DrawbackApplyActivity;
import com.melrifen.app.business.order_detail.widget.wheel_view.OnWheelChangedListener;
import com.melrifen.app.business.order_detail.widget.wheel_view.WheelView;
import com.melrifen.app.business.order_detail.widget.wheel_view.adapters.ArrayWheelAdapter;

/**
 * @Description: 退款原因选择弹窗
 */

public class ReasonPickerPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private Activity activity;
    private View contentView;
    private ViewFlipper flipper;
    private WheelView wheelView;

    /**
     * Stays empty until the wheel moves. On confirm, an empty value falls back to the first
     * reason.
     */
    private String selectedReason = "";
    private String[] reasons;

    public ReasonPickerPopup(Activity activity, String[] reasons) {
        super(activity);
        this.activity = activity;
        this.reasons = reasons;
        // initViews must run first, because bindWheel and setupWheel both use the wheelView it
        // finds.
        initViews();
        bindWheel();
        setupWheel();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The passed gravity and offsets are ignored, so the popup is always pinned to the bottom
        // of parent with no offset.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        flipper.startFlipping();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.view_reason_pop, null);
        flipper = new ViewFlipper(activity);
        flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wheelView = (WheelView) contentView.findViewById(R.id.wv_reason);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm_reason);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        flipper.addView(contentView);
        // 100 * 60000 ms is 6,000,000 ms, which is 100 minutes between flips. The flipper holds
        // only the content view.
        flipper.setFlipInterval(100 * 60000);
        setContentView(flipper);
        //设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        setFocusable(true);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        //设置弹出窗体的背景
        setBackgroundDrawable(dw);
        update();
    }

    private void bindWheel() {
        wheelView.addChangingListener(this);
    }

    private void setupWheel() {
        wheelView.setViewAdapter(new ArrayWheelAdapter<>(activity, reasons));
        // Asks for three more visible rows than there are reasons. For example, 5 reasons give 8
        // visible items.
        int count = reasons.length + 3;
        wheelView.setVisibleItems(count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm_reason:
                DrawbackApplyActivity drawbackApplyActivity = (DrawbackApplyActivity) activity;
                // If the wheel never moved, the first reason is used. With an empty array, the
                // empty string is written back.
                if ("".equals(selectedReason) && reasons.length > 0) {
                    selectedReason = reasons[0];
                }
                drawbackApplyActivity.reasonText = selectedReason;
                drawbackApplyActivity.reasonView.setText(selectedReason);
                dismiss();
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == wheelView) {
            // Indexes reasons with the wheel's current item, so the adapter must be built from
            // this same array for the positions to match.
            selectedReason = reasons[wheel.getCurrentItem()];
        }
    }
}
