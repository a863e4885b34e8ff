/*
 * Binds CouponItem entries into item_user_coupon cards for a BaseRecyclerAdapter list. The look of
 * every card depends on two adapter-wide settings, couponType and displayType. Their setters do
 * not refresh the list, so a change shows only on the next bind. The operate button and the four
 * range buttons share one click listener and carry the CouponViewHolder as their tag; the holder's
 * position and couponItem are rewritten on each bind so the listener sees the current coupon.
 * setData replaces the list, addData appends to it, and getNextPage turns the list size into the
 * next page number.
 */
package com.melrifen.app.business.coupon.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.expandabletextview.ExpandableView;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.app.model.coupon.DescItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Coupon cards of the coupon list (types "1" unused, "2" used, "3" expired) and of the coupon
 * center (display type 2, where a card can be obtained). The operate button and the four
 * applicable-range buttons carry the holder as their tag, so the click listener can find the
 * coupon.
 */
public class CouponAdapter extends BaseRecyclerAdapter<CouponAdapter.CouponViewHolder> {
    /**
     * 展示方式：2 领券中心
     */
    public static final int DISPLAY_TYPE_CENTER = 2;

    private Context context;
    /**
     * Stored by reference from the constructor, so setData's clear() also empties the list the
     * caller passed in; may be null until setData or addData creates one.
     */
    private ArrayList<CouponItem> coupons;
    private View.OnClickListener clickListener;
    private LayoutInflater inflater;

    /**
     * 优惠券类型：1未使用、2已使用、3已过期
     */
    private String couponType = "1";
    /**
     * Defaults to 0, which means the coupon list; only DISPLAY_TYPE_CENTER (2) switches cards to
     * coupon-center mode.
     */
    private int displayType;

    public CouponAdapter(Context context, ArrayList<CouponItem> coupons, View.OnClickListener clickListener) {
        this.context = context;
        this.coupons = coupons;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CouponViewHolder getViewHolder(View view) {
        // Wraps a view supplied by the library without looking up any child views, so every view
        // field of this holder stays null.
        return new CouponViewHolder(view, false);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every card uses the same layout whatever the viewType, and this holder looks up all its
        // views.
        View v = inflater.inflate(R.layout.item_user_coupon, parent, false);
        return new CouponViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position, boolean isItem) {
        // An out-of-range position or a null list leaves the holder as it was, e.g. position 10 of
        // a 10-item list returns here.
        CouponItem coupon = position >= 0 && coupons != null && position < coupons.size() ? coupons.get(position) : null;
        if (coupon == null) {
            return;
        }
        // Saved in the holder so the click listener, which gets the holder from a view's tag,
        // knows which coupon was tapped.
        holder.position = position;
        holder.couponItem = coupon;

        // Concatenating with an empty string makes the amount a String, so a numeric value is
        // shown as text and not taken as a string resource id.
        holder.amountText.setText("" + coupon.getMoney());
        holder.conditionText.setText(context.getString(R.string.coupon_use_condition, coupon.getConditions()));
        holder.titleText.setText(coupon.getUseDesc());
        holder.useDateText.setText(ResourceUtils.formatString(R.string.coupon_date, coupon.getStartTime(), coupon.getEndTime()));
        bindTypes(holder, coupon.getDescs());

        // Every coupon-center card counts as usable; in the list only couponType "1" does, so "2"
        // and "3" get the grey background and text color.
        boolean usable = displayType == DISPLAY_TYPE_CENTER || TextUtils.equals(couponType, "1");
        holder.backgroundView.setBackgroundResource(usable ? R.drawable.icon_red_packet_bg_b_u : R.drawable.icon_red_packet_bg_used_expired_u);
        holder.tvOperate.setTextColor(JXSGApplication.getAppResources().getColor(usable ? R.color.col_ef988e : R.color.col_ababab));

        // The operate button's text, tag and listener are set explicitly in every branch, because
        // a recycled holder still carries the previous card's values.
        if (displayType == DISPLAY_TYPE_CENTER) {
            // 领券中心：已领取的显示已领取标记，抢光的不能再点
            holder.ivStatus.setVisibility(coupon.isExist() ? View.VISIBLE : View.GONE);
            holder.ivStatus.setImageResource(R.drawable.icon_coupon_get);
            holder.obtainInfoView.setVisibility(coupon.isExist() ? View.GONE : View.VISIBLE);
            // A coupon that has run out shows the complete label and loses its tag and listener,
            // so taps on it do nothing.
            if (coupon.isReceiveCompleted()) {
                holder.tvOperate.setText(R.string.coupon_receive_complete);
                holder.tvOperate.setTag(null);
                holder.tvOperate.setOnClickListener(null);
            } else {
                // isExist() true gives the coupon_use label, false gives coupon_exist; in both
                // cases the button stays clickable.
                holder.tvOperate.setText(coupon.isExist() ? R.string.coupon_use : R.string.coupon_exist);
                holder.tvOperate.setTag(holder);
                holder.tvOperate.setOnClickListener(clickListener);
            }
        } else {
            // List mode hides both coupon-center views, so a card never shows the obtained marker
            // outside the center.
            holder.ivStatus.setVisibility(View.GONE);
            holder.obtainInfoView.setVisibility(View.GONE);
            if (TextUtils.equals(couponType, "3")) {
                // 已过期
                holder.tvOperate.setText(null);
                // Expired cards get no text, tag or listener, so the button is inert.
                holder.tvOperate.setTag(null);
                holder.tvOperate.setOnClickListener(null);
            } else {
                // Type "1" shows the use label; any other type except "3", e.g. "2", shows the
                // check-order label, and both stay clickable.
                holder.tvOperate.setText(TextUtils.equals(couponType, "1") ? R.string.coupon_use : R.string.coupon_check_order);
                holder.tvOperate.setTag(holder);
                holder.tvOperate.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * The four range buttons show the first four descriptions; the others are hidden.
     */
    private void bindTypes(CouponViewHolder holder, List<DescItem> descs) {
        // A null list counts as zero, which hides all four buttons; with three descriptions,
        // buttons 1 to 3 show them and button 4 is hidden, and a fifth description is never shown.
        int size = descs != null ? descs.size() : 0;
        for (int i = 0; i < holder.typeViews.length; i++) {
            TextView typeView = holder.typeViews[i];
            // A null element inside the list also hides its button, without shifting later
            // descriptions forward.
            DescItem desc = i < size ? descs.get(i) : null;
            if (desc == null) {
                typeView.setVisibility(View.GONE);
                // The tag and listener are cleared, not just hidden, so a recycled holder cannot
                // report a range from an earlier card.
                typeView.setTag(null);
                typeView.setOnClickListener(null);
            } else {
                typeView.setVisibility(View.VISIBLE);
                typeView.setText(desc.getDesc());
                typeView.setTag(holder);
                typeView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Counts coupons only; whatever extra views BaseRecyclerAdapter adds are not included
        // here.
        return coupons == null ? 0 : coupons.size();
    }

    public void setCouponType(String couponType) {
        // Compared as text in onBindViewHolder: "1", "2" and "3" are handled, and any other value
        // is drawn like "2".
        this.couponType = couponType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    /**
     * Page to request next. With page size 20: 0 items gives 1, 20 items gives 2.
     */
    public int getNextPage(int pageSize) {
        if (coupons == null || coupons.size() < 1) {
            return 1;
        }
        // Integer division: 25 items with a page size of 20 gives 25 / 20 + 1 = 2, the same as 20
        // items, so a partly filled last page is asked for again; a page size of 0 throws
        // ArithmeticException once the list has items.
        return coupons.size() / pageSize + 1;
    }

    /**
     * Clears and refills the list, so a null or empty argument empties it.
     */
    public void setData(ArrayList<CouponItem> data) {
        // Creates the list on demand, so an adapter built with a null list can still be filled.
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        // Clears in place instead of replacing the list, so the same list object is kept for the
        // adapter's life once it exists.
        coupons.clear();
        if (data != null) {
            coupons.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<CouponItem> data) {
        if (coupons == null) {
            coupons = new ArrayList<>();
        }
        if (data != null) {
            // Appends without removing duplicates, so a page fetched twice shows its coupons
            // twice.
            coupons.addAll(data);
        }
        notifyDataSetChanged();
    }

    public class CouponViewHolder extends RecyclerView.ViewHolder {
        /**
         * Rewritten on every bind of a real coupon; stays 0 in a holder that has never been bound.
         */
        public int position;
        public CouponItem couponItem;

        public View backgroundView;
        public TextView amountText;
        public TextView conditionText;
        public ExpandableView titleText;
        public TextView useDateText;
        public TextView tvOperate;
        public ImageView ivStatus;
        public View obtainInfoView;
        public TextView[] typeViews;

        public CouponViewHolder(View itemView, boolean findViews) {
            super(itemView);
            // Holders from getViewHolder stop here, leaving every view field null.
            if (!findViews) {
                return;
            }
            backgroundView = itemView.findViewById(R.id.v_red_packet_bg_u);
            amountText = (TextView) itemView.findViewById(R.id.tv_coupon_amount);
            conditionText = (TextView) itemView.findViewById(R.id.tv_coupon_condition);
            titleText = (ExpandableView) itemView.findViewById(R.id.tv_coupon_title);
            useDateText = (TextView) itemView.findViewById(R.id.tv_coupon_use_date);
            tvOperate = (TextView) itemView.findViewById(R.id.tv_coupon_operate);
            ivStatus = (ImageView) itemView.findViewById(R.id.iv_coupon_status);
            obtainInfoView = itemView.findViewById(R.id.v_obtain_info);
            // The array order matches the index into the description list in bindTypes: element 0
            // shows the first description.
            typeViews = new TextView[]{
                    (TextView) itemView.findViewById(R.id.tv_coupon_type_1),
                    (TextView) itemView.findViewById(R.id.tv_coupon_type_2),
                    (TextView) itemView.findViewById(R.id.tv_coupon_type_3),
                    (TextView) itemView.findViewById(R.id.tv_coupon_type_4)};
        }
    }
}
