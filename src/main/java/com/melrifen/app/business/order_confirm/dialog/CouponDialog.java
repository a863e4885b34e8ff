/*
 * Shows a full-width bottom sheet with two coupon tabs, usable and unusable, backed by one
 * CouponAdapter whose list is swapped when the tab changes. The caller constructs it, fills both
 * lists through setCoupons, shows it, and receives the chosen coupon through CouponSelectListener
 * when confirm is pressed on the usable tab. The usable field records which tab is active, which
 * decides both what a tab tap does and whether confirm reports a selection or just closes.
 */
package com.melrifen.app.business.order_confirm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.business.order_confirm.adapter.CouponAdapter;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.order_confirm.CouponItem;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

public class CouponDialog extends Dialog implements View.OnClickListener {

    private ArrayList<CouponItem> couponList;
    private CouponSelectListener selectListener;
    private ArrayList<CouponItem> unusableCouponList;
    /**
     * This is true while the usable tab is shown, matching tvUseable being selected in the
     * constructor.
     */
    private boolean usable = true;
    private View maskView;
    private TextView confirmView;
    private final TextView tvUseable;
    private final TextView tvUnuseable;
    private final TextView tvEmpty;
    private ListView couponListView;
    private CouponAdapter adapter;

    public CouponDialog(Context context, int selectPostion, View.OnClickListener
            changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.layout_coupon_list);
        maskView = findViewById(R.id.v_tranparent);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        tvUseable = (TextView) findViewById(R.id.tv_useable);
        tvUnuseable = (TextView) findViewById(R.id.tv_unuseable);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        couponListView = (ListView) findViewById(R.id.lv_coupon);
        // The adapter starts with a null list and holds no coupons until setCoupons or a tab
        // switch loads one; changeListener is passed straight to it.
        adapter = new CouponAdapter(context, null, changeListener);
        // Only the list view is null-checked; the tab, empty, confirm and mask views are
        // dereferenced directly, so the layout must contain them.
        if (couponListView != null) {
            couponListView.setAdapter(adapter);
        }
        tvUseable.setSelected(true);
        tvUseable.setOnClickListener(this);
        tvUnuseable.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        maskView.setOnClickListener(this);
        Window window = getWindow();
        // Screen width, bottom gravity and the bottom animation together make the dialog a
        // full-width sheet anchored to the bottom edge.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = AndroidUtil.getScreenWidth(context);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_anim_bottom);
    }

    /**
     * Stores both lists for later tab switches and loads the usable one into the adapter; it
     * returns this for chaining, e.g. new CouponDialog(...).setCoupons(usable, unusable).show().
     * With an empty or null usable list the adapter is left untouched and only the empty tip is
     * shown. tvEmpty is never hidden here, so once shown it stays visible until a tab switch.
     */
    public CouponDialog setCoupons(ArrayList<CouponItem> couponList, ArrayList<CouponItem>
            unusableCouponList) {
        this.couponList = couponList;
        this.unusableCouponList = unusableCouponList;
        if (couponList != null && couponList.size() > 0) {
            if (adapter != null) {
                adapter.setCoupons(couponList,false);
            }
        } else {
            tvEmpty.setVisibility(View.VISIBLE);
            tvEmpty.setText(ResourceUtil.getStringRes(R.string
                    .order_coupon_empty_tip));
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the translucent area outside the list closes the dialog.
            case R.id.v_tranparent:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Confirm reports a coupon only from the usable tab with at least one usable
                // coupon; in every other case it just closes.
                if (!usable) {
                    dismiss();
                    return;
                } else if (couponList == null || couponList.size() < 1) {
                    dismiss();
                    return;
                }
                // On this path the dialog is not dismissed, so closing is left to the listener or
                // caller; with no listener set, confirm does nothing.
                if (selectListener != null) {
                    if (adapter == null) {
                        return;
                    }
                    CouponItem item = adapter.getSelectedCoupon();
                    selectListener.onCouponSelect(item);
                }
                break;
            case R.id.tv_useable:
                // The guard makes a tap on the already active tab a no-op, so the adapter is
                // reloaded only on a real switch.
                if (!usable) {
                    tvUnuseable.setSelected(false);
                    tvUseable.setSelected(true);
                    if (couponList != null && couponList.size() >= 1) {
                        tvEmpty.setVisibility(View.GONE);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(ResourceUtil.getStringRes(R.string
                                .order_coupon_empty_tip));
                    }
                    // The second argument is false with the usable list and true only with the
                    // unusable list below.
                    adapter.setCoupons(couponList,false);
                    usable = true;
                }
                break;
            case R.id.tv_unuseable:
                //原来可用券，这次选择不可用券
                if (usable) {
                    tvUnuseable.setSelected(true);
                    tvUseable.setSelected(false);
                    usable = false;
                    if (unusableCouponList != null && unusableCouponList.size() >=
                            1) {
                        tvEmpty.setVisibility(View.GONE);
                    } else {
                        tvEmpty.setVisibility(View.VISIBLE);
                        tvEmpty.setText(ResourceUtil.getStringRes(R.string
                                .order_coupon_disable_empty_tip));
                    }
                    // The unusable list is handed to the adapter even when it is empty or null,
                    // while the tip above covers the empty case.
                    adapter.setCoupons(unusableCouponList,true);
                }
                break;
        }
    }


    /**
     * Adds nothing to Dialog.show(); the window setup happens in the constructor.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * Forwards the position to the adapter, which applies it to whichever list it currently holds;
     * it is ignored when the adapter is absent.
     */
    public void selectItem(int position) {
        if (adapter != null) {
            adapter.setSelectedPosition(position);
        }
    }

    public void setOnCouponSelectListener(CouponSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Fired from the confirm button with the adapter's currently selected coupon.
     */
    public interface CouponSelectListener {
        void onCouponSelect(CouponItem couponItem);
    }
}
