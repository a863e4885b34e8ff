/*
 * Shows a list of coupons as recycler rows and styles each row from the adapter's status string
 * and receive-mode flag. Callers set these two values before binding. The base adapter creates
 * holders through onCreateViewHolder or getViewHolder and fills rows through onBindViewHolder,
 * which delegates to bindCoupon. Each clickable operate button carries its holder as a tag and
 * shares one click listener, so the listener can reach the row's coupon and position. setCoupons
 * replaces the data and addCoupons appends to it, and both redraw the whole list.
 */
package com.melrifen.app.business.coupon.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.expandabletextview.ExpandableView;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.base.util.AndroidUtils;

import java.util.ArrayList;

public class CouponListAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Kept by reference, so setCoupons clears and refills the very list given to the constructor.
     * A null list counts as empty and is replaced by a new list on the first set or add.
     */
    private ArrayList<CouponItem> coupons;

    /**
     * One listener is shared by every operate button, and the holder in the button's tag tells
     * rows apart.
     */
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * 优惠券状态：1可用、2已使用、3已过期
     * 默认为可用优惠券
     */
    private String couponStatus = "1";

    /**
     * true:优惠券领取模式
     */
    private boolean receiveMode;

    public CouponListAdapter(Context context, ArrayList<CouponItem> coupons, View.OnClickListener clickListener) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    /**
     * Wraps a view without looking up its children, so every view field of this holder stays null
     * and bindCoupon would fail on it.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View header) {
        return newViewHolder(header);
    }

    /**
     * 创建 ViewHolder
     */
    public CouponViewHolder newViewHolder(View itemView) {
        return new CouponViewHolder(itemView, false);
    }

    /**
     * 加载布局，创建 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isCreate) {
        return inflateItemHolder(parent, viewType, isCreate);
    }

    /**
     * Inflates a coupon row without attaching it to the parent and looks up its child views. The
     * holder is stored as the row's tag so code that only has the view can reach it.
     */
    public CouponViewHolder inflateItemHolder(ViewGroup parent, int viewType, boolean isCreate) {
        View v = inflater.inflate(R.layout.item_user_coupon, parent, false);
        CouponViewHolder holder = new CouponViewHolder(v, true);
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isBinding) {
        bindCoupon((CouponViewHolder) holder, position, isBinding);
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    public void bindCoupon(CouponViewHolder holder, int position, boolean isBinding) {
        CouponItem coupon = null;
        // A null list or an out-of-range position throws here, the exception is only printed, and
        // the method returns without touching the row.
        try {
            coupon = coupons.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coupon == null) {
            return;
        }

        // Stored on the holder so the click listener, which receives the holder through the button
        // tag, knows which coupon was tapped.
        holder.position = position;
        holder.coupon = coupon;

        // Concatenating with an empty string turns the numeric amount into text, because setText
        // with a bare int would be read as a resource id.
        holder.amountText.setText("" + coupon.getMoney());
        holder.conditionText.setText(context.getString(R.string.coupon_use_condition, coupon.getConditions()));
        holder.titleText.setText(coupon.getUseDesc());
        holder.useDateText.setText(ResourceUtils.formatString(R.string.coupon_date, coupon.getStartTime(), coupon.getEndTime()));

        // 卡券间距
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sets the height of the spacer above the card: 14dp for the first row and 9dp for every
        // other row. The height is applied at the dividerView call below.
        if (position == 0) {
            // 头部14
            params.height = AndroidUtils.dp2px(14.0F);
        } else {
            params.height = AndroidUtils.dp2px(9.0F);
        }

        // Only the status "1" gets coloured drawables. Any other value, including "2", "3" or
        // null, takes the grey used/expired branch.
        if (TextUtils.equals(this.couponStatus, "1")) {
            // 可用
            if (coupon.getMoney() > 30) {
                // The amount threshold picks the drawable pair: an amount of 50 uses the _l_ pair
                // and an amount of 30 uses the _b_ pair.
                holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_l_u);
                holder.titleText.setBackgroundResource(R.drawable.icon_red_packet_bg_l_d);
                holder.operateText.setTextColor(JXSGApplication.getAppResources().getColor(R.color.col_f3d18b));
            } else {
                holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_b_u);
                holder.titleText.setBackgroundResource(R.drawable.icon_red_packet_bg_b_d);
                holder.operateText.setTextColor(JXSGApplication.getAppResources().getColor(R.color.col_ef988e));
            }

        } else {
            holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_used_expired_u);
            holder.titleText.setBackgroundResource(R.drawable.icon_red_packet_bg_used_expired_d);
            holder.operateText.setTextColor(JXSGApplication.getAppResources().getColor(R.color.col_ababab));
        }
        // The params are created fresh on each bind, so a recycled row always gets the height that
        // matches its current position.
        holder.dividerView.setLayoutParams(params);

        // 领取模式，按钮样式、按钮文本等需要特殊处理
        if (receiveMode) {
            // In receive mode the button text comes from the coupon's own flags, and couponStatus
            // only affects the drawables chosen above.
            holder.operateText.setBackgroundResource(R.drawable.shape_white_bg_corners_2);
            // 已领取
            if (coupon.isReceiveCompleted()) {
                // A coupon that has already been received shows a completed label and loses its
                // tag and listener, so tapping it does nothing.
                holder.operateText.setText(R.string.coupon_receive_complete);
                holder.operateText.setTag(null);
                holder.operateText.setOnClickListener(null);
            } else {
                // 未领取
                if (coupon.isExist()) {
                    holder.operateText.setText(R.string.coupon_use);
                } else {
                    // 不存在
                    holder.operateText.setText(R.string.coupon_exist);
                }
                // Both unreceived cases stay clickable, whichever label they show.
                holder.operateText.setTag(holder);
                holder.operateText.setOnClickListener(this.clickListener);
            }
            // Only the last row shows the bottom divider: with 5 coupons, only position 4 is
            // visible.
            holder.bottomDividerView.setVisibility(position != getAdapterItemCount() - 1 ? View.GONE : View.VISIBLE);
        } else {
            if (TextUtils.equals(this.couponStatus, "3")) {
                // 已过期
                holder.operateText.setTag(null);
                // Expired coupons get no tag and no listener, so their button does not react to
                // taps.
                holder.operateText.setOnClickListener(null);
            } else {
                // Both remaining statuses share the button style and stay clickable: "1" reads as
                // use, and any other non-"3" value reads as check order.
                holder.operateText.setBackgroundResource(R.drawable.shape_white_bg_corners_2);
                if (TextUtils.equals(this.couponStatus, "1")) {
                    // 可用
                    holder.operateText.setText(R.string.coupon_use);
                } else {
                    // 已使用
                    holder.operateText.setText(R.string.coupon_check_order);
                }
                holder.operateText.setTag(holder);
                holder.operateText.setOnClickListener(this.clickListener);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Drives both the base adapter's item count and the last-row test in bindCoupon.
        return coupons == null ? 0 : coupons.size();
    }

    /**
     * Declared as an inner class because it calls the adapter's instance method bindViews.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {

        public View backgroundView;
        public View dividerView;
        public View bottomDividerView;

        public TextView amountText;
        public TextView conditionText;
        public ExpandableView titleText;
        public TextView useDateText;
        public TextView operateText;

        public int position;
        public CouponItem coupon;

        /**
         * isBindViews is false only for views wrapped by getViewHolder.
         */
        public CouponViewHolder(View itemView, boolean isBindViews) {
            super(itemView);
            if (isBindViews) {
                bindViews(this, itemView);
            }
        }
    }

    private void bindViews(CouponViewHolder holder, View v) {
        holder.backgroundView = v.findViewById(R.id.v_red_packet_bg_u);
        holder.dividerView = v.findViewById(R.id.v_divider);
        holder.bottomDividerView = v.findViewById(R.id.v_bottom_divider);

        holder.amountText = (TextView) v.findViewById(R.id.tv_coupon_amount);
        holder.conditionText = (TextView) v.findViewById(R.id.tv_coupon_condition);
        holder.titleText = (ExpandableView) v.findViewById(R.id.tv_coupon_title);
        holder.useDateText = (TextView) v.findViewById(R.id.tv_coupon_use_date);
        holder.operateText = (TextView) v.findViewById(R.id.tv_coupon_operate);
    }

    /**
     * Does not notify the adapter, so rows already on screen keep their old styling until the data
     * is refreshed.
     */
    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    public void setReceiveMode(boolean receiveMode) {
        this.receiveMode = receiveMode;
    }

    /**
     * Replaces the contents even when the argument is null or empty, which leaves an empty list
     * and a redrawn view.
     */
    public void setCoupons(ArrayList<CouponItem> coupons) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        this.coupons.clear();
        if (coupons != null && coupons.size() > 0) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the number of the next page to request, counting from 1. For example, with 25 items
     * and a page size of 10 there are 2 full pages plus a partial one, so it returns 4. With 20
     * items it returns 3, and with no items it returns 1. A page size of 0 throws
     * ArithmeticException.
     */
    public int getPageCount(int pageSize) {
        if (coupons == null || coupons.size() < 1) {
            return 1;
        }
        int count = coupons.size();
        if (count % pageSize > 0) {
            return count / pageSize + 2;
        }
        return (count / pageSize) + 1;
    }

    /**
     * Appends the items without removing duplicates, then redraws the whole list rather than only
     * the inserted range.
     */
    public void addCoupons(ArrayList<CouponItem> coupons) {
        if (this.coupons == null) {
            this.coupons = new ArrayList<>();
        }
        if (coupons != null && coupons.size() > 0) {
            this.coupons.addAll(coupons);
        }
        notifyDataSetChanged();
    }
}
