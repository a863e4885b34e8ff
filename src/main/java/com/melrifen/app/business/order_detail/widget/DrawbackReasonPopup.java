/*
 * Shows a full-screen popup, anchored at the bottom, where the user picks a refund reason on a
 * wheel, and writes the choice back into the DrawbackApplyActivity that opened it. The constructor
 * calls initView first, because bindWheelListener and setupAdapter both use the wheelView it
 * finds. Wheel changes keep selectedReason current. The confirm button copies selectedReason into
 * the activity's reasonText field and reasonView text, then dismisses the popup.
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

public class DrawbackReasonPopup extends PopupWindow implements View.OnClickListener, OnWheelChangedListener {
    private Activity activity;// 当前的Context
    private String[] reasons; // 列表内容
    private View contentView;
    /**
     * An empty string means the wheel has not fired a change yet, and confirm then falls back to
     * the first reason.
     */
    private String selectedReason = "";// 选中的选项
    private WheelView wheelView;

    private ViewFlipper flipper = null;

    /**
     * @Description: 构建方法，构建一个DrawbackReasonPopup对象，并初始化
     */
    public DrawbackReasonPopup(Activity context, String[] reasons) {
        super(context);
        this.activity = context;
        this.reasons = reasons;
        initView();// 初始化控件
        bindWheelListener();
        setupAdapter();
    }

    private void setupAdapter() {
        wheelView.setViewAdapter(new ArrayWheelAdapter<String>(activity, reasons));
        // Visible rows are the reason count plus three, so four reasons show seven rows.
        wheelView.setVisibleItems(reasons.length + 3);
    }

    private void bindWheelListener() {
        wheelView.addChangingListener(this);
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        contentView = ((LayoutInflater) activity // 获取系统服务
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_reason_pop, null);

        flipper = new ViewFlipper(activity);
        // The flipper fills the window and holds the inflated layout as its only child, and that
        // flipper becomes the popup's content view.
        flipper.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wheelView = (WheelView) contentView.findViewById(R.id.wv_reason);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_confirm_reason);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        flipper.addView(contentView);
        flipper.setFlipInterval(6000000); //6000秒切换一次

        this.setContentView(flipper);// 设置View
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗口的宽
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); // 设置弹出窗口的高
        this.setFocusable(true); // 设置弹出窗口可获取焦点
        this.setBackgroundDrawable(new ColorDrawable(0));// 设置背景色，实现点击ListPopWindow其他地方，弹出框消失
        this.update(); // 刷新状态
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_confirm_reason) {
            // The cast requires the popup to be built with a DrawbackApplyActivity, or confirming
            // throws ClassCastException.
            DrawbackApplyActivity dra = (DrawbackApplyActivity) activity;
            // If the wheel was never moved, the first reason is taken. With an empty reasons array
            // the empty string is written back unchanged.
            if ("".equals(selectedReason)) {
                if (reasons.length > 0) {
                    selectedReason = reasons[0];
                }
            }
            dra.reasonText = selectedReason;
            dra.reasonView.setText(selectedReason);
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The caller's gravity and offsets are ignored, and the popup always sits at the bottom
        // with zero offsets. Flipping starts only once the window is shown.
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        flipper.startFlipping();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only the popup's own wheel is handled, and its current item indexes straight into
        // reasons.
        if (wheel == wheelView) {
            // 更新选中的原因
            selectedReason = reasons[wheel.getCurrentItem()];
        }
    }

}
