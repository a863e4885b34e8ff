/*
 * Backs a RecyclerView that shows a brand's goods as a paged list, with the brand banner, name and
 * subtitle drawn in the top row above that row's goods item. Callers load the first page with
 * setData, which replaces the brand info and all items, then append later pages with updateData,
 * and can ask hasMore and getPagePosition when deciding whether and what to load next. Row 0 is
 * always the header layout and is still created when the list is empty, so the brand header shows
 * with its goods slot hidden. Taps on a goods view are passed to the optional
 * BrandGoodsClickListener with the matching item.
 */
package com.melrifen.app.business.brandmuseum.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.PagedList;
import com.melrifen.app.model.brandmuseum.BrandGoodsItem;
import com.melrifen.app.model.brandmuseum.BrandGoodsListInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 品牌
 */

public class BrandMuseumGoodsAdapter extends BaseRecyclerAdapter<BrandMuseumGoodsAdapter.Holder> {
    /**
     * Brand details for the header row; stays null until setData runs, and bindHeader is skipped
     * while it is null.
     */
    BrandGoodsListInfo listInfo;

    @NonNull
    final Context context;
    @NonNull
    final LayoutInflater inflater;
    final BrandGoodsClickListener clickListener;
    /**
     * Passed to the paged list when computing the page position for the next load.
     */
    final int spanCount;
    @NonNull
    final PagedList<BrandGoodsItem> pagedList;
    /**
     * The banner uses its own placeholder drawable; goods images use a larger default image.
     */
    final DisplayImageOptions titleImageOptions;
    final DisplayImageOptions imageOptions;

    public BrandMuseumGoodsAdapter(@NonNull Context context,
                                   @Nullable BrandGoodsClickListener clickListener,
                                   int spanCount, int pageSize) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.spanCount = spanCount;
        pagedList = new PagedList<>(pageSize);
        titleImageOptions = ImageLoaderHelper.buildOptions(R.drawable.bg_brand_museum_title);
        imageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_big, true);
    }

    @Override
    public int getAdapterItemCount() {
        // Reports at least one row so the header still appears when no goods have been loaded
        // (size 0 gives 1).
        return Math.max(1, pagedList.getSize());
    }

    public int getPagePosition() {
        return pagedList.pageNumberAfter(spanCount);
    }

    public BrandGoodsItem getItem(int position) {
        return pagedList.getItem(position);
    }

    public boolean hasMore() {
        return pagedList.hasMore();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // Row 0 is the header layout; onCreateViewHolder checks for type 1 to pick the head
        // layout.
        if (position == 0) {
            return 1;
        }
        return super.getAdapterItemViewType(position);
    }

    public void setData(BrandGoodsListInfo listInfo, @Nullable List<BrandGoodsItem> data, int nextNum) {
        this.listInfo = listInfo;
        // Clears before adding so a new brand or a refresh replaces the old pages rather than
        // appending to them.
        pagedList.clear();
        pagedList.addItems(data, nextNum);
        notifyDataSetChanged();
    }

    public void updateData(@Nullable List<BrandGoodsItem> data, int nextNum) {
        // Redraws only when the paged list reports that it accepted the new page.
        if (pagedList.addItems(data, nextNum)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public Holder getViewHolder(View itemView) {
        // Holders made here look up no child views, because isItem is false.
        return new Holder(itemView, false, false);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        Holder holder;
        if (viewType == 1) {
            view = inflater.inflate(R.layout.item_brand_museum_goods_head, parent, false);
            holder = new Holder(view, isItem, true);
        } else {
            view = inflater.inflate(R.layout.item_brand_museum_goods, parent, false);
            holder = new Holder(view, isItem, false);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position, boolean isItem) {
        // With an empty list, the single header row has no item, so its goods view is hidden and
        // the brand header is still filled in.
        BrandGoodsItem item = getItem(position);
        if (item != null) {
            holder.bind(item);
        } else {
            holder.bindEmpty();
        }

        // Called for every row, but only the header holder found the banner and text views, so for
        // other rows each null check skips the work.
        if (listInfo != null) {
            holder.bindHeader(listInfo);
        }
    }

    public final class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView bigImage;
        private TextView brandName;
        private TextView brandSubtitle;
        private GoodsItemView goodsItemView;

        public Holder(View itemView, boolean isItem, boolean isHeader) {
            super(itemView);

            // Child views are looked up only for content rows; the header layout also holds a
            // goods item view, so row 0 shows the first item too.
            if (isItem) {
                goodsItemView = itemView.findViewById(R.id.v_brand_goods_item);
                goodsItemView.setOnClickListener(this);
                goodsItemView.setImageOptions(imageOptions);

                if (isHeader) {
                    bigImage = itemView.findViewById(R.id.iv_brand_big_img);
                    brandName = itemView.findViewById(R.id.tv_brand_name);
                    brandSubtitle = itemView.findViewById(R.id.tv_brand_subtitle);
                }
            }
        }

        public void bind(@NonNull BrandGoodsItem museumItem) {
            goodsItemView.setVisibility(View.VISIBLE);
            GoodsItemViewBinder.bindBrandGoods(goodsItemView, museumItem);
        }

        @Override
        public void onClick(View v) {
            // Subtracts the base adapter's start offset so the position matches an index into the
            // paged list.
            int position = getAdapterPosition() - getStart();
            BrandGoodsItem item = getItem(position);
            if (item != null && clickListener != null) {
                if (v == goodsItemView) {
                    clickListener.onItemClick(item);
                }
            }
        }

        public void bindEmpty() {
            goodsItemView.setVisibility(View.INVISIBLE);
        }

        public void bindHeader(@NonNull BrandGoodsListInfo info) {
            if (bigImage != null) {
                ImageLoaderHelper.getImageLoader().displayImage(info.getSpecialTopImg(), bigImage, titleImageOptions);
            }

            if (brandName != null) {
                brandName.setText(info.getBrandName());
            }

            if (brandSubtitle != null) {
                // A digits-only number is put into the formatted subtitle string and rendered as
                // HTML; anything else, including an empty value, is shown as it is.
                if (!TextUtils.isEmpty(info.getNumber()) && TextUtils.isDigitsOnly(info.getNumber())) {
                    String numberForamt = context.getString(R.string.brand_museum_brand_subtitle, info.getNumber());
                    brandSubtitle.setText(Html.fromHtml(numberForamt));
                } else {
                    brandSubtitle.setText(info.getNumber());
                }
            }
        }
    }

    /**
     * Receives the goods item whose view was tapped; never called with null.
     */
    public interface BrandGoodsClickListener {
        void onItemClick(@NonNull BrandGoodsItem item);
    }
}
