/*
 * Backs the brand goods list, where the first row is a header with the brand's top image, name and
 * subtitle, and each row, the header included, carries one goods cell. replaceWithInfo loads a
 * fresh first page together with the brand's list info, and addData appends later pages. Both
 * store items in a PageData sized by pageSize, and the latest list info is kept for the header.
 * The refresh view's base adapter calls the three-argument create and bind overrides, which
 * forward to createHolder and bindHolder. A tap on a goods cell reaches the optional listener.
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
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.PageData;
import com.melrifen.app.model.brandmuseum.BrandGoodsItem;
import com.melrifen.app.model.brandmuseum.BrandGoodsListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 品牌馆商品列表适配器
 */
public class BrandGoodsAdapter extends com.andview.refreshview.recyclerview.BaseRecyclerAdapter<RecyclerView.ViewHolder> {
    @NonNull
    final Context context;
    @NonNull
    final LayoutInflater inflater;
    /**
     * Optional; when null, clicks are ignored in onClick.
     */
    final OnGoodsClickListener listener;
    /**
     * Only used to compute getFirstPosition.
     */
    final int spanCount;

    @NonNull
    final PageData<BrandGoodsItem> items;

    /**
     * Set by replaceWithInfo and pushed into every holder on bind; while it is still null, no
     * header data is bound.
     */
    BrandGoodsListInfo listInfo;

    /**
     * Built from the brand title background drawable and used only for the header's top image.
     */
    final DisplayImageOptions titleOptions;
    /**
     * Handed to every goods cell view, with the big default image drawable.
     */
    final DisplayImageOptions imageOptions;

    public BrandGoodsAdapter(@NonNull Context context, @Nullable OnGoodsClickListener listener,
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
        this.titleOptions = ImageLoaderHelper.getImageOptions(R.drawable.bg_brand_museum_title);
        this.imageOptions = ImageLoaderHelper.getDefaultImageOptions(R.drawable.icon_default_image_big, true);
    }

    public boolean hasMore() {
        return items.hasMore();
    }

    /**
     * PageData.getPageCount derives the value from the grid's span count.
     */
    public int getFirstPosition() {
        return items.getPageCount(spanCount);
    }

    /**
     * Clearing first makes a refresh replace the list rather than append to it. The notify is
     * unconditional so the header redraws with the new listInfo even when addItems adds nothing.
     */
    public void replaceWithInfo(BrandGoodsListInfo listInfo, @Nullable List<BrandGoodsItem> data, int currPage) {
        this.listInfo = listInfo;
        items.clear();
        items.addItems(data, currPage);
        notifyDataSetChanged();
    }

    /**
     * Redraws only when addItems returns true; otherwise the list stays as it was.
     */
    public void addData(@Nullable List<BrandGoodsItem> data, int currPage) {
        if (items.addItems(data, currPage)) {
            notifyDataSetChanged();
        }
    }

    public BrandGoodsItem getItem(int position) {
        return items.getItem(position);
    }

    /**
     * Built with canReplaceDraft false, so none of its view fields are looked up and all stay
     * null; getViewHolder uses it.
     */
    public GoodsViewHolder newEmptyHolder(View view) {
        return new GoodsViewHolder(view, false, false);
    }

    /**
     * Type 1 is what getAdapterItemViewType returns for position 0, so only the first row gets the
     * header layout; any other type gets the plain goods layout.
     */
    public GoodsViewHolder createHolder(ViewGroup parent, int type, boolean canReplaceDraft) {
        // 品牌馆顶部
        if (type == 1) {
            View normalView = inflater.inflate(R.layout.item_brand_museum_goods_head, parent, false);
            return new GoodsViewHolder(normalView, canReplaceDraft, true);
        }
        // 商品
        View normalView = inflater.inflate(R.layout.item_brand_museum_goods, parent, false);
        return new GoodsViewHolder(normalView, canReplaceDraft, false);
    }

    /**
     * The header is bound after the item on every holder, but only header holders have the header
     * views, so goods rows skip it inside bindHeader.
     */
    public void bindHolder(GoodsViewHolder holder, int position, boolean canReplaceDraft) {
        BrandGoodsItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        } else {
            // No item here: the goods cell is hidden with INVISIBLE rather than GONE, so the row
            // keeps its size.
            holder.clear();
        }

        if (listInfo != null) {
            holder.bindHeader(listInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return newEmptyHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean canReplaceDraft) {
        return createHolder(parent, viewType, canReplaceDraft);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean canReplaceDraft) {
        bindHolder((GoodsViewHolder) holder, position, canReplaceDraft);
    }

    @Override
    public int getAdapterItemCount() {
        // Reports at least one row so the header at position 0 shows before any goods arrive: 0
        // items gives 1 row, 7 items give 7 rows.
        return Math.max(1, items.getCount());
    }

    @Override
    public int getAdapterItemViewType(int position) {
        if (position == 0) {
            return 1;
        }
        // Other positions take the base adapter's type, which createHolder maps to the goods
        // layout unless it equals 1.
        return super.getAdapterItemViewType(position);
    }

    public final class GoodsViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        private GoodsItemView goodsView;
        private ImageView imageView;
        private TextView nameView;
        private TextView subtitleView;

        public GoodsViewHolder(View itemView, boolean canReplaceDraft, boolean isHeader) {
            super(itemView);
            // Views are looked up only for real holders; the header views are looked up only for
            // the header layout, so they stay null in goods rows.
            if (canReplaceDraft) {
                goodsView = (GoodsItemView) itemView.findViewById(R.id.v_brand_goods_item);
                goodsView.setOnClickListener(this);
                goodsView.setImageOptions(imageOptions);

                if (isHeader) {
                    imageView = (ImageView) itemView.findViewById(R.id.iv_brand_big_img);
                    nameView = (TextView) itemView.findViewById(R.id.tv_brand_name);
                    subtitleView = (TextView) itemView.findViewById(R.id.tv_brand_subtitle);
                }
            }
        }

        public void bind(@NonNull BrandGoodsItem item) {
            goodsView.setVisibility(View.VISIBLE);
            // Visibility is reset first because a recycled holder may have been hidden by clear().
            GoodsItemViewBinder.bindBrandGoods(goodsView, item);
        }

        public void clear() {
            goodsView.setVisibility(View.INVISIBLE);
        }

        public void bindHeader(@NonNull BrandGoodsListInfo info) {
            // Each view is null-checked because only the header holder looked these views up.
            if (imageView != null) {
                ImageLoaderHelper.getImageLoader().displayImage(info.getSpecialTopImg(), imageView, titleOptions);
            }
            if (nameView != null) {
                nameView.setText(info.getBrandName());
            }
            if (subtitleView != null) {
                // A non-empty, digits-only number such as "128" is formatted into the subtitle
                // string resource and rendered as HTML; anything else, such as "12k", is shown as
                // plain text.
                if (!TextUtils.isEmpty(info.getNumber())
                        && TextUtils.isDigitsOnly(info.getNumber())) {
                    subtitleView.setText(Html.fromHtml(context.getString(R.string.brand_museum_brand_subtitle,
                            info.getNumber())));
                } else {
                    subtitleView.setText(info.getNumber());
                }
            }
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // The offset from the base adapter's getStart() is subtracted before the item lookup,
            // matching how positions are passed to bindHolder.
            position -= getStart();
            BrandGoodsItem item = getItem(position);
            if (item == null || listener == null) {
                return;
            }
            // Only goodsView registers this holder as its click listener, so this check passes for
            // the clicks that reach here.
            if (v == goodsView) {
                listener.onGoodsClick(item);
            }
        }
    }

    public interface OnGoodsClickListener {
        /**
         * Never called with a null item, since onClick returns early in that case.
         */
        void onGoodsClick(@NonNull BrandGoodsItem item);
    }
}
