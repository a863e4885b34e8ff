/*
 * Backs the brand museum grid, which has one cell per brand showing its logo, name and subtitle.
 * replaceData loads a fresh first page and addData appends later ones, all held in a PageData
 * sized by pageSize. The refresh view's base adapter calls the three-argument create and bind
 * overrides, which forward to createGridHolder and bindHolder. A tap on a cell looks its brand up
 * again by adapter position and passes it to the optional listener.
 */
package com.melrifen.app.business.brandmuseum.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.PageData;
import com.melrifen.app.model.brandmuseum.BrandMuseumItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 品牌馆列表适配器
 */
public class BrandMuseumAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    @NonNull
    final Context context;
    @NonNull
    final LayoutInflater inflater;
    /**
     * Optional; when null, taps are ignored in onClick.
     */
    final OnBrandClickListener listener;
    final int spanCount;

    @NonNull
    final PageData<BrandMuseumItem> items;


    /**
     * Default options for brand logos, with the big default image drawable.
     */
    private final DisplayImageOptions imageOptions;

    public BrandMuseumAdapter(@NonNull Context context, @Nullable OnBrandClickListener listener,
                              int spanCount, int pageSize) {
        // The @NonNull annotation is not checked at runtime, so a null context fails here rather
        // than at LayoutInflater.from.
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.spanCount = spanCount;
        this.items = new PageData<>(pageSize);
        imageOptions = ImageLoaderHelper.getDefaultImageOptions(R.drawable.icon_default_image_big, true);
    }

    public boolean hasMore() {
        return items.hasMore();
    }

    public int getFirstPosition() {
        // PageData.getPageCount derives the value from the grid's span count.
        return items.getPageCount(spanCount);
    }

    /**
     * Clearing before adding makes a refresh replace the list. The notify is unconditional so the
     * grid redraws even when the new page adds nothing.
     */
    public void replaceData(@Nullable List<BrandMuseumItem> data, int currPage) {
        items.clear();
        items.addItems(data, currPage);
        notifyDataSetChanged();
    }

    /**
     * Redraws only when addItems returns true.
     */
    public void addData(@Nullable List<BrandMuseumItem> data, int currPage) {
        if (items.addItems(data, currPage)) {
            notifyDataSetChanged();
        }
    }

    public BrandMuseumItem getItem(int position) {
        return items.getItem(position);
    }

    /**
     * Built with canReplaceDraft false, so no click listener is set and its view fields stay null;
     * getViewHolder uses it.
     */
    public BrandViewHolder newEmptyHolder(View view) {
        return new BrandViewHolder(view, false);
    }

    /**
     * The type is ignored because getAdapterItemViewType always returns 1, so every row uses the grid layout.
     */
    public BrandViewHolder createGridHolder(ViewGroup parent, int type, boolean canReplaceDraft) {
        View normalView = inflater.inflate(R.layout.item_brand_museum_brand_grid, parent, false);
        return new BrandViewHolder(normalView, canReplaceDraft);
    }

    /**
     * Unlike the goods list there is no header, so only the brand at this position is bound.
     */
    public void bindHolder(BrandViewHolder holder, int position, boolean canReplaceDraft) {
        BrandMuseumItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        } else {
            holder.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newEmptyHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean canReplaceDraft) {
        return createGridHolder(parent, viewType, canReplaceDraft);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean canReplaceDraft) {
        bindHolder((BrandViewHolder) holder, position, canReplaceDraft);
    }

    @Override
    public int getAdapterItemCount() {
        // Unlike the goods list there is no placeholder row, so an empty PageData gives an empty
        // grid.
        return items.getCount();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        return 1;
    }

    public final class BrandViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private ImageView imageView;
        private TextView nameView;
        private TextView subtitleView;

        public BrandViewHolder(View itemView, boolean canReplaceDraft) {
            super(itemView);
            // Real holders make the whole cell clickable and look up its three views; the empty
            // holder skips both.
            if (canReplaceDraft) {
                itemView.setOnClickListener(this);
                imageView = (ImageView) itemView.findViewById(R.id.iv_brand_image);
                nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
                subtitleView = (TextView) itemView.findViewById(R.id.tv_brand_subtitle);
            }
        }

        public void bind(@NonNull BrandMuseumItem item) {
            nameView.setText(item.getBrandName());
            // A non-empty, digits-only number such as "35" is formatted into the subtitle string
            // resource and rendered as HTML; any other value is shown as plain text.
            if (!TextUtils.isEmpty(item.getNumber())
                    && TextUtils.isDigitsOnly(item.getNumber())) {
                subtitleView.setText(Html.fromHtml(context.getString(R.string.brand_museum_brand_subtitle,
                        item.getNumber())));
            } else {
                subtitleView.setText(item.getNumber());
            }
            // The logo is loaded last, after the text fields are set.
            ImageLoaderHelper.getImageLoader().displayImage(item.getBrandLogo(), imageView, imageOptions);
        }

        public void clear() {
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The offset from the base adapter's getStart() is subtracted before the brand lookup,
            // matching how positions are passed to bindHolder.
            position -= getStart();
            BrandMuseumItem item = getItem(position);
            if (item == null || listener == null) {
                return;
            }
            // itemView is the only view this holder listens to, so taps on the cell reach here.
            if (v == itemView) {
                listener.onBrandClick(item);
            }
        }
    }

    public interface OnBrandClickListener {
        /**
         * Never called with a null item, since onClick returns early in that case.
         */
        void onBrandClick(@NonNull BrandMuseumItem item);
    }
}
