/*
 * Binds red-packet coupon cards into a RecyclerView through the refreshview BaseRecyclerAdapter.
 * Each card shows the amount, use condition, title, date range, way text and an optional tag. Its
 * background drawables and operate-text colour depend on statusType and the money value. The
 * operate text's label, tag and click listener depend on receiveMode and statusType. The shared
 * click listener receives the operate view, whose tag is the CouponViewHolder carrying position
 * and item. setStatusType and setReceiveMode do not refresh, so they take effect on the next bind,
 * which setCoupons or appendCoupons triggers.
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
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.common.view.expandabletextview.ExpandableView;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.coupon.CouponItem;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

public class RedPacketAdapter extends BaseRecyclerAdapter<RedPacketAdapter.CouponViewHolder> {

    private Context context;
    private ArrayList<CouponItem> couponList;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    /**
     * "1" selects the coloured backgrounds and the use label, and "3" hides the operate text
     * outside receive mode. Any other value gets the used/expired backgrounds.
     */
    private String statusType = "1";
    private boolean receiveMode;

    public RedPacketAdapter(Context context, ArrayList<CouponItem> datas, View.OnClickListener itemClickListener) {
        super();
        this.context = context;
        // Keeps the caller's list object itself, so setCoupons later clears and refills that same
        // list.
        this.couponList = datas;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = itemClickListener;
    }

    public void setReceiveMode(boolean receiveMode) {
        this.receiveMode = receiveMode;
    }

    /**
     * Worked examples: with capacity 10, 25 items gives 25 % 10 = 5 > 0, so 2 + 2 = 4; 20 items
     * gives 2 + 1 = 3; an empty or null list gives 1. A pageCapacity of zero throws
     * ArithmeticException when the list is non-empty.
     */
    public int getPageCount(int pageCapacity) {
        int pageCount = 1;
        if (null != couponList && couponList.size() >= 1) {
            int allCount = couponList.size();
            if (allCount % pageCapacity > 0) {
                pageCount = allCount / pageCapacity + 2;
            } else {
                pageCount = allCount / pageCapacity + 1;
            }
        }
        return pageCount;
    }

    /**
     * Replaces the contents rather than appending; null or empty input leaves an empty list.
     */
    public void setCoupons(ArrayList<CouponItem> datas) {
        if (null == this.couponList) {
            this.couponList = new ArrayList<>();
        }
        this.couponList.clear();
        if (null != datas && datas.size() > 0) {
            this.couponList.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public CouponViewHolder getViewHolder(View itemView) {
        return new CouponViewHolder(itemView, false);
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasHeader) {
        View view = inflater.inflate(R.layout.item_user_coupon, parent, false);
        CouponViewHolder holder = new CouponViewHolder(view, true);
        // The holder is stored as the view's tag so code holding only the item view can reach it.
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position, boolean hasHeader) {
        CouponItem item = ListUtils.getItem(this.couponList, position);
        // A missing item returns early, so the recycled holder keeps the previous card's contents.
        if (null == item)
            return;

        holder.position = position;
        holder.couponItem = item;
        // String concatenation turns the numeric money into text.
        holder.amountText.setText("" + item.getMoney());
        holder.conditionText.setText(context.getString(R.string.coupon_use_condition, item.getConditions()));
        holder.titleView.setText(item.getUseDesc());
        holder.dateText.setText(ResourceUtils.formatString(R.string.coupon_date, item.getStartTime(), item.getEndTime()));
        // The first card gets 14dp top padding and the others 9dp. Only the last card, at getAdapterItemCount() - 1,
        // gets 14dp bottom padding. Both sides are set on every bind because views are recycled.
        holder.rootView.setPadding(holder.rootView.getPaddingLeft(), DensityUtils.dp2px(position == 0 ? 14.0F : 9.0F),
                holder.rootView.getPaddingRight(), position == getAdapterItemCount() - 1 ? DensityUtils.dp2px(14.0F) : 0);

        // The first card gets an 8dp top margin; the others are reset to 0 because views are
        // recycled.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.rootView.getLayoutParams();
        lp.topMargin = position == 0 ? DensityUtils.dp2px(8.0F) : 0;
        holder.rootView.setLayoutParams(lp);
        holder.wayText.setText(item.getTypeDesc());

        // In status "1" the money value picks the drawables. For example, money 50 (> 30) takes
        // the _l_ drawables and col_f3d18b, while money 30 takes the _b_ drawables and col_ef988e.
        // Other statuses use the used/expired drawables, grey text, and hide the operate text when
        // the order is deleted.
        if (TextUtils.equals(statusType, "1")) {
            ViewUtils.setVisible(holder.operateText, true);
            if (item.getMoney() > 30) {
                holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_l_u);
                holder.titleView.setBackgroundResource(R.drawable.icon_red_packet_bg_l_d);
                holder.operateText.setTextColor(AppGlobal.getContext().getColor(R.color.col_f3d18b));
            } else {
                holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_b_u);
                holder.titleView.setBackgroundResource(R.drawable.icon_red_packet_bg_b_d);
                holder.operateText.setTextColor(AppGlobal.getContext().getColor(R.color.col_ef988e));
            }
        } else {
            holder.backgroundView.setBackgroundResource(R.drawable.icon_red_packet_bg_used_expired_u);
            holder.titleView.setBackgroundResource(R.drawable.icon_red_packet_bg_used_expired_d);
            holder.operateText.setTextColor(AppGlobal.getContext().getColor(R.color.col_ababab));
            ViewUtils.setVisible(holder.operateText, !item.isOrderDeleted());
        }

        // Receive mode ignores statusType for labels. A completed item loses its tag and listener
        // so taps do nothing; otherwise the label follows isExist and the holder is attached as
        // the tag for the listener.
        if (receiveMode) {
            holder.operateText.setBackgroundResource(R.drawable.shape_white_bg_corners_2);
            if (item.isReceiveCompleted()) {
                holder.operateText.setText(R.string.coupon_receive_complete);
                holder.operateText.setTag(null);
                holder.operateText.setOnClickListener(null);
            } else {
                if (item.isExist()) {
                    holder.operateText.setText(R.string.coupon_use);
                } else {
                    holder.operateText.setText(R.string.coupon_exist);
                }
                holder.operateText.setTag(holder);
                holder.operateText.setOnClickListener(clickListener);
            }
        } else {
            // Outside receive mode, status "3" removes both the listener and the view. Every other
            // status keeps the operate text clickable, with the holder as its tag.
            if (TextUtils.equals(statusType, "3")) {
                holder.operateText.setTag(null);
                holder.operateText.setOnClickListener(null);
                ViewUtils.setVisible(holder.operateText, false);
            } else {
                holder.operateText.setBackgroundResource(R.drawable.shape_white_bg_corners_2);
                if (TextUtils.equals(statusType, "1")) {
                    holder.operateText.setText(R.string.coupon_use);
                } else {
                    if (!item.isOrderDeleted()) {
                        holder.operateText.setText(R.string.coupon_check_order);
                    }
                }
                holder.operateText.setTag(holder);
                holder.operateText.setOnClickListener(clickListener);
            }
        }

        // expireText is null when the layout lacks that id. Otherwise the coupon tag is shown only
        // when non-empty, and the text is cleared so a recycled view shows no stale tag.
        if (holder.expireText != null) {
            boolean isContainsToday = !TextUtils.isEmpty(item.getCouponTag());
            ViewUtils.setVisible(holder.expireText, isContainsToday);
            holder.expireText.setText(isContainsToday ? item.getCouponTag() : "");
        }
    }

    @Override
    public int getAdapterItemCount() {
        return null == this.couponList ? 0 : this.couponList.size();
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    /**
     * Adds to the end without clearing, then refreshes the whole list instead of notifying only
     * the inserted range.
     */
    public void appendCoupons(ArrayList<CouponItem> datas) {
        if (null == this.couponList) {
            this.couponList = new ArrayList<>();
        }
        if (null != datas && datas.size() > 0) {
            this.couponList.addAll(datas);
        }
        this.notifyDataSetChanged();
    }

    /**
     * The fields are public so the click listener can read position and couponItem from the tag
     * set during binding.
     */
    public class CouponViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public CouponItem couponItem;
        public View rootView;
        public TextView amountText;
        public TextView conditionText;
        public TextView dateText;
        public ExpandableView titleView;
        public ImageView backgroundView;
        public TextView wayText;
        public TextView operateText;
        public TextView expireText;

        /**
         * When isFindViews is false no lookups run and every view field stays null.
         */
        public CouponViewHolder(View itemView, boolean isFindViews) {
            super(itemView);
            if (isFindViews) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(CouponViewHolder holder, View itemView) {
            holder.rootView = itemView;
            holder.backgroundView = itemView.findViewById(R.id.v_red_packet_bg_u);
            holder.amountText = itemView.findViewById(R.id.tv_coupon_amount);
            holder.conditionText = itemView.findViewById(R.id.tv_coupon_condition);
            holder.titleView = itemView.findViewById(R.id.tv_coupon_title);
            holder.dateText = itemView.findViewById(R.id.tv_coupon_use_date);
            holder.operateText = itemView.findViewById(R.id.tv_coupon_operate);
            holder.wayText = itemView.findViewById(R.id.tv_coupon_way);
            holder.expireText = itemView.findViewById(R.id.tv_red_packet_expire);
        }
    }
}
