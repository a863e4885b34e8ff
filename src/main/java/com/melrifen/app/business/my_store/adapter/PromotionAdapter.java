/*
 * Shows promotion entries in a three-column grid with fixed item sizes and per-column margins.
 * Each entry shows a title, an image and an optional number badge. The badge is shown when
 * PromotionPrefs allows it for the entry's type and the entry has a non-empty number. Every item
 * view carries its ViewHolder as a tag and shares one click listener. The click code can then pass
 * that holder to dismissNumber, which hides the badge, records the click time for the type and
 * clears the entry's number.
 */
package com.melrifen.app.business.my_store.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.my_store.MyStoreInfo;
import com.melrifen.app.prefs.PromotionPrefs;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.ViewHolder> {
    private final int margin = DensityUtils.dp2px(6.0F);
    private Context context;
    private View.OnClickListener clickListener;
    private ArrayList<MyStoreInfo.PromotionBean> promotions;
    private int itemWidth;
    private int itemHeight;

    public PromotionAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;

        // 52dp is taken off the screen width and the rest is split in three; the height keeps a
        // 108:112 ratio with integer division. Example: on a 1080px screen where 52dp is 156px,
        // the width is (1080-156)/3 = 308 and the height is 308*112/108 = 319.
        this.itemWidth = (DensityUtils.getScreenWidth(AppGlobal.getContext()) - DensityUtils.dp2px(52.0F)) / 3;
        this.itemHeight = this.itemWidth * 112 / 108;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyStoreInfo.PromotionBean promotion = null;
        // A null list or an out-of-range position is caught, and bind returns early, so the holder
        // keeps what it showed before.
        try {
            promotion = promotions.get(position);
        } catch (Exception e) {
            // ignore
        }
        if (promotion == null) {
            return;
        }

        // The entry and position are stored so that click code reaching the holder through the
        // view tag knows which item was tapped.
        holder.promotion = promotion;
        holder.position = position;


        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.root.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;

        // Position 0, 3, 6… is the first column and 2, 5, 8… the third; the rest are the middle
        // column. The first and middle columns get right and bottom margins. The third column gets
        // only a bottom margin, so no gap is left at the row's end. Left and top margins are
        // always zero.
        if (position % 3 == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = layoutParams.bottomMargin = margin;
        } else if ((position + 1) % 3 == 0) {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = margin;
        } else {
            layoutParams.leftMargin = 0;
            layoutParams.topMargin = 0;
            layoutParams.rightMargin = layoutParams.bottomMargin = margin;
        }
        holder.root.setLayoutParams(layoutParams);
        holder.titleView.setText(promotion.getTitle());
        ImageLoaderHelper.getImageLoader().displayImage(promotion.getNewImg(), holder.iconView);
        bindNumber(holder, promotion);
    }

    private void bindNumber(@NonNull ViewHolder holder, @NonNull MyStoreInfo.PromotionBean bean) {
        if (holder == null || bean == null) {
            return;
        }

        // The visibility is kept in the tag because dismissNumber checks it to decide whether
        // there is a badge to clear.
        boolean should = PromotionPrefs.shouldShowBadge(AppGlobal.getContext(), bean.getType());
        String number = TextUtils.isEmpty(bean.getNumber()) ? "" : bean.getNumber();
        final boolean show = should && !TextUtils.isEmpty(number);
        holder.numberView.setTag(show);
        ViewUtils.setVisible(holder.numberView, show);
        if (show) {
            holder.numberView.setText(number);
        } else {
            holder.numberView.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return promotions == null ? 0 : promotions.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_my_shop_promotion, viewGroup, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        // Tagging the view with its holder lets the shared click listener recover the holder from
        // the clicked view.
        view.setTag(viewHolder);
        view.setOnClickListener(clickListener);
        // The icon gets the same size as the item cell, computed once in the constructor.
        if (viewHolder.iconView != null) {
            final ViewGroup.LayoutParams layoutParams = viewHolder.iconView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                viewHolder.iconView.setLayoutParams(layoutParams);
            }
        }
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private View root;
        public TextView titleView;
        public ImageView iconView;
        public TextView numberView;
        public MyStoreInfo.PromotionBean promotion;
        public int position;

        public ViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        private void findViews(View root) {
            this.root = root;
            this.titleView = root.findViewById(R.id.tv_name);
            this.iconView = root.findViewById(R.id.iv_icon);
            this.numberView = root.findViewById(R.id.tv_number);
        }
    }

    /**
     * The incoming entries are copied into the adapter's own list, so later changes to the
     * caller's list don't reach the adapter. A null or empty argument clears the grid.
     */
    public void setPromotions(ArrayList<MyStoreInfo.PromotionBean> promotions) {
        if (this.promotions == null) {
            this.promotions = new ArrayList<>();
        }
        this.promotions.clear();
        if (promotions != null && promotions.size() > 0) {
            this.promotions.addAll(promotions);
        }
        notifyDataSetChanged();
    }

    /**
     * This is the list the adapter binds from, not a copy.
     */
    public ArrayList<MyStoreInfo.PromotionBean> getPromotions() {
        return this.promotions;
    }

    public static void dismissNumber(ViewHolder holder, MyStoreInfo.PromotionBean bean) {
        if (holder == null || bean == null) {
            return;
        }

        // A tag that is null or FALSE fails this check, so holders without a shown badge are left
        // alone. Clearing the entry's number means a later bind also finds it empty and keeps the
        // badge hidden.
        if (holder.numberView != null
                && (Boolean) holder.numberView.getTag() == Boolean.TRUE) {
            PromotionPrefs.saveClickTime(AppGlobal.getContext(), bean.getType(), System.currentTimeMillis());
            bean.setNumber("");
            holder.numberView.setTag(Boolean.FALSE);
            ViewUtils.setVisible(holder.numberView, false);
            holder.numberView.setText("");
        }
    }
}
