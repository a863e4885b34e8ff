/*
 * Shows a list of coupons, one row each, and tracks which single position is checked. The
 * constructor and setCoupons copy entries into an owned list, and setCoupons also sets an
 * adapter-wide flag that greys out and disables every row. Selection starts at the sentinel -2;
 * the first bound row whose item reports isSelected replaces it, and setSelectedPosition overrides
 * it at any time. getSelectedCoupon reads the coupon at that position. Each row's click goes to
 * the shared listener, and the row's tag holds a view holder carrying the bound position.
 */
package com.melrifen.app.business.order_confirm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.common.util.AndroidUtil2;
import com.melrifen.app.model.order_confirm.CouponItem;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    @NonNull
    private final ArrayList<CouponItem> coupons = new ArrayList<>();
    /**
     * -2 means no selection has been decided yet, and only that value lets getView adopt an item's
     * own selected flag. Any other negative, such as -1, leaves no row checked.
     */
    private int selectedPosition = -2;
    private View.OnClickListener clickListener;

    public CouponAdapter(Context context, ArrayList<CouponItem> couponItems,
                         View.OnClickListener clickListener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        if (couponItems != null) {
            coupons.addAll(couponItems);
        }
    }

    /**
     * Redraws every row so only the new position shows as checked. A position outside 0..size-1
     * checks nothing, and getSelectedCoupon then returns null.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            return coupons != null ? coupons.get(position) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Used only for a newly inflated row; a recycled row swaps it for the holder kept in its
        // tag.
        CouponViewHolder coupon = new CouponViewHolder();
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order_coupon, null, false);
            coupon.checkIcon = (ImageView) convertView.findViewById(R.id.iv_check);
            coupon.descText = (TextView) convertView.findViewById(R.id.tv_coupon_desc);
            convertView.setTag(coupon);
            // Attached once, when the row is created, so recycled rows keep the same listener.
            convertView.setOnClickListener(clickListener);
        } else {
            coupon = (CouponViewHolder)convertView.getTag();
        }

        CouponItem item = null;
        try {
            item = coupons.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item == null) {
            return convertView;
        }

        // Updated on every bind because a recycled row can show a different coupon each time.
        coupon.position = position;

        // Example: with selectedPosition still -2 and item 2 reporting selected, binding row 2
        // sets it to 2. This happens only when that row is actually bound.
        if (selectedPosition == -2 && item.isSelected()) {
            selectedPosition = position;
        }

        // For a disabled item, the check state set here is decided again below by the
        // selectedPosition test.
        if (item.isDisabled()) {
            coupon.descText.setTextColor(context.getResources().getColor(R.color.gray));
            coupon.checkIcon.setSelected(false);
        } else {
            coupon.descText.setTextColor(context.getResources().getColor(R.color.gray3));
        }
        coupon.descText.setText(AndroidUtil2.shortenText(item.getDesc()) + item.getConditions());

        if (position == selectedPosition) {
            coupon.checkIcon.setSelected(true);
        } else {
            coupon.checkIcon.setSelected(false);
        }

        // The adapter-wide flag from setCoupons overrides the colour chosen above, hides the check
        // icon and disables the whole row view.
        if (disabled) {
            coupon.descText.setTextColor(context.getResources().getColor(R.color.light_white));
            coupon.checkIcon.setVisibility(View.GONE);
            convertView.setEnabled(false);
        } else {
            coupon.checkIcon.setVisibility(View.VISIBLE);
            convertView.setEnabled(true);
        }

        return convertView;
    }

    private boolean disabled;

    /**
     * Replaces the contents in place and applies the flag to all rows. selectedPosition is not
     * reset, so it keeps pointing at the same index in the new list.
     */
    public void setCoupons(ArrayList<CouponItem> coupons, boolean disabled) {
        this.disabled = disabled;
        if (this.coupons != null) {
            this.coupons.clear();
        }

        if (coupons != null) {
            this.coupons.addAll(coupons);
        }

        notifyDataSetChanged();
    }

    public CouponItem getSelectedCoupon() {
        // The bounds check lets the -2 sentinel and any out-of-range position return null instead
        // of throwing.
        if (coupons != null && coupons.size() > selectedPosition && selectedPosition >= 0) {
            return coupons.get(selectedPosition);
        }
        return null;
    }

    public class CouponViewHolder {
        public int position;
        public ImageView checkIcon;
        public TextView descText;
    }
}
