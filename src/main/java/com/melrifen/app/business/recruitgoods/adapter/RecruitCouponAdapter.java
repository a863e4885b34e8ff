/*
 * Shows a row of coupons in a RecyclerView, each row colored by whether its position is even or
 * odd, with one click listener supplied by the owner. setCoupons replaces the whole backing list
 * and redraws everything; until it is first called the adapter reports zero items. Each bind
 * stores the coupon and its position in the ViewHolder and puts that holder as the tag on both the
 * row view and its obtain button. The shared listener can then read the tapped coupon back from
 * whichever view was clicked.
 */
package com.melrifen.app.business.recruitgoods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.recruitgoods.RecruitCoupon;
import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

public class RecruitCouponAdapter extends RecyclerView.Adapter<RecruitCouponAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private List<RecruitCoupon> coupons;
    private View.OnClickListener clickListener;
    /**
     * Screen width in pixels, read once in the constructor and used only to center the first of
     * exactly two coupons.
     */
    private int screenWidth;

    public RecruitCouponAdapter(Context context, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        clickListener = listener;
        ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
        screenWidth = AndroidUtil.getScreenWidth(AppGlobal.getApplication());
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        // Zero before setCoupons has ever run, because the list is created lazily there.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecruitCoupon info = null;
        // An out-of-range position, or a list not created yet, throws here and is swallowed. That
        // leaves info null, so the row is left unbound rather than crashing.
        try {
            info = coupons.get(position);
        } catch (Exception e) {/*empty*/}
        if (null == info) {
            return;
        }

        // Kept on the holder so the click listener can find the coupon and its index through the
        // view tag set below.
        holder.coupon = info;
        holder.position = position;

        // Alternate background colors between even and odd items
        if (position % 2 == 0) {
            holder.recruitTagView.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_7938f4));
            holder.couponView.setBackgroundResource(R.drawable.icon_coupon_bg_one);
        } else {
            holder.recruitTagView.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_9435fe));
            holder.couponView.setBackgroundResource(R.drawable.icon_coupon_bg_two);
        }
        holder.couponDescView.setText(info.getCouponDesc());

        holder.couponItemView.setOnClickListener(clickListener);
        // The tag is what the shared listener reads to tell rows apart, so it must be reset on
        // every bind of a recycled view.
        holder.couponItemView.setTag(holder);

        // With exactly two coupons, the first one is padded so both are centered on screen
        if (getItemCount() == 2) {
            if (position == 0) {
                // Left padding is half of the width left over after two 167dp items, using integer
                // division. For example, on a 1080px screen at density 3, 167dp is 501px, so (1080
                // - 1002) / 2 = 39px.
                int width = (screenWidth - AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 167) * 2) / 2;
                holder.couponItemView.setPadding(width, 0, 0, 0);
            } else {
                // Every branch sets the padding explicitly, because a recycled view may still
                // carry the large centering padding from an earlier bind at position 0.
                holder.couponItemView.setPadding(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 2), 0, 0, 0);
            }
        } else {
            holder.couponItemView.setPadding(AndroidUtil.dpToPxRounded(AppGlobal.getApplication(), 2), 0, 0, 0);
        }

        holder.obtainButton.setOnClickListener(clickListener);
        holder.obtainButton.setTag(holder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.item_recruit_coupon, null);

        ViewHolder holder = new ViewHolder(itemView);

        // The row's root view also carries its holder as a tag, in addition to the two clickable
        // views tagged in onBindViewHolder.
        itemView.setTag(holder);

        return holder;
    }

    /**
     * Caches the row's subviews, looked up once per inflated view; coupon and position are
     * overwritten on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public View couponItemView;
        public View couponView;
        public TextView recruitTagView;
        public TextView couponDescView;
        public TextView obtainButton;
        public RecruitCoupon coupon;
        public int position;

        public ViewHolder(View view) {
            super(view);

            couponItemView = view.findViewById(R.id.v_coupon_item);
            couponView = view.findViewById(R.id.v_coupon);
            recruitTagView = (TextView) view.findViewById(R.id.tv_recruit);
            couponDescView = (TextView) view.findViewById(R.id.tv_coupon_des);
            obtainButton = (TextView) view.findViewById(R.id.tv_obtain_coupon);
        }
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list do
     * not alter the rows. Null or empty input clears every coupon; either way the full list is
     * redrawn.
     */
    public void setCoupons(ArrayList<RecruitCoupon> list) {
        if (null == coupons) {
            coupons = new ArrayList<>();
        }
        coupons.clear();
        if (null != list && list.size() > 0) {
            coupons.addAll(list);
        }

        notifyDataSetChanged();
    }
}
