/*
 * Shows goods as recycler rows with a thumbnail, stock label, tag, sales count, tagged name and
 * two prices. The base adapter creates holders through onCreateViewHolder or getViewHolder and
 * fills them through onBindViewHolder and bindGoods. Each whole row is clickable and carries its
 * holder as a tag. setGoods replaces the list and addGoods appends to it, and getPageCount derives
 * the next page number from the loaded size.
 */
package com.melrifen.app.business.coupon.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.coupon.GoodsInfo;
import com.melrifen.base.util.AndroidUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class GoodsListAdapter2 extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Starts as null until the first setGoods or addGoods, and the item count treats null as zero.
     * The list is created by the adapter itself, so callers' lists are copied into it and never
     * held.
     */
    private ArrayList<GoodsInfo> goods;

    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * Built once and reused for every image load, with the small default image as the placeholder.
     */
    private final DisplayImageOptions imageOptions;

    public GoodsListAdapter2(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderHelper.createDisplayOptions(R.drawable.icon_default_image_small, true);
    }

    /**
     * The wrapped view gets no child lookups, so its holder's view fields stay null and bindGoods
     * would fail on it.
     */
    @Override
    public RecyclerView.ViewHolder getViewHolder(View header) {
        return newViewHolder(header);
    }

    /**
     * 创建 ViewHolder
     */
    public GoodsViewHolder newViewHolder(View itemView) {
        return new GoodsViewHolder(itemView, false);
    }

    /**
     * 加载布局，创建 ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isCreate) {
        return inflateItemHolder(parent, viewType, isCreate);
    }

    public GoodsViewHolder inflateItemHolder(ViewGroup parent, int viewType, boolean isCreate) {
        View v = inflater.inflate(R.layout.item_special_performance_result, parent, false);
        GoodsViewHolder holder = new GoodsViewHolder(v, true);
        // Unlike the coupon rows, the entire row is the click target. The listener finds the row's
        // goods through the holder stored as the view tag.
        v.setOnClickListener(clickListener);
        v.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isBinding) {
        bindGoods((GoodsViewHolder) holder, position, isBinding);
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    public void bindGoods(GoodsViewHolder holder, int position, boolean isBinding) {
        GoodsInfo goods = null;
        // A null list or a bad position ends the bind quietly after printing the exception.
        try {
            goods = this.goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (goods == null) {
            return;
        }

        holder.position = position;
        holder.goods = goods;

        // The separator line is hidden on the first row, so lines appear only between rows.
        holder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // The image is loaded only when a thumbnail URL is present and the layout has an image
        // view.
        if (!TextUtils.isEmpty(goods.getGoodsThumb()) && holder.imageView != null) {
            ImageLoaderHelper.getImageLoader().displayImage(goods.getGoodsThumb(), holder.imageView, imageOptions);
        }

        holder.stockText.setVisibility(goods.isOutOfStock() ? View.VISIBLE : View.GONE);

        holder.tagText.setText(goods.getTag());
        // An empty or null tag hides the label instead of showing an empty box.
        holder.tagText.setVisibility(TextUtils.isEmpty(goods.getTag()) ? View.GONE : View.VISIBLE);

        holder.salesText.setText(goods.getGoodsSales());
        // The shop price and market price are formatted through different string resources, and
        // the market price is then struck through.
        holder.nameText.setText(AppTextCreator.createTaggedText(goods.getGoodsName(), ResourceUtils.getString(R.string.category_goods_tag)));
        holder.priceText.setText(context.getString(R.string.search_result_price, goods.getShopPrice()));
        holder.marketPriceText.setText(context.getString(R.string.common_price, goods.getMarketPrice()));
        AndroidUtils.setStrikeThrough(holder.marketPriceText);
    }

    @Override
    public int getAdapterItemCount() {
        return goods == null ? 0 : goods.size();
    }

    /**
     * Uses the same next-page arithmetic as the coupon adapter. For example, 7 items with a page
     * size of 5 gives 1 + 2 = 3.
     */
    public int getPageCount(int pageSize) {
        if (goods == null || goods.size() < 1) {
            return 1;
        }
        int count = goods.size();
        if (count % pageSize > 0) {
            return count / pageSize + 2;
        }
        return (count / pageSize) + 1;
    }

    /**
     * Clears and refills the adapter's own list, so an empty or null argument leaves no rows.
     */
    public void setGoods(ArrayList<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        this.goods.clear();
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates and then redraws every row.
     */
    public void addGoods(ArrayList<GoodsInfo> goods) {
        if (this.goods == null) {
            this.goods = new ArrayList<>();
        }
        if (goods != null && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        notifyDataSetChanged();
    }

    /**
     * Declared static because bindViews is static and needs no adapter state.
     */
    public static class GoodsViewHolder extends RecyclerView.ViewHolder {

        public int position;
        public GoodsInfo goods;

        public View itemView;
        public View lineView;
        // 图片
        public ImageView imageView;
        public TextView stockText;
        public TextView nameText;
        // 标签
        public TextView tagText;
        public TextView salesText;
        // 价格
        public TextView priceText;
        // 市场价
        public TextView marketPriceText;

        public GoodsViewHolder(View itemView, boolean isBindViews) {
            super(itemView);
            if (isBindViews) {
                bindViews(this, itemView);
            }
        }
    }

    private static void bindViews(GoodsViewHolder holder, View v) {
        // Sets the holder's own itemView field to the same row view that the superclass already
        // holds.
        holder.itemView = v;
        holder.lineView = v.findViewById(R.id.v_line);
        holder.imageView = (ImageView) v.findViewById(R.id.iv_goods_image);
        holder.stockText  = (TextView) v.findViewById(R.id.tv_goods_stock);
        holder.nameText = (TextView) v.findViewById(R.id.tv_goods_name);
        holder.priceText = (TextView) v.findViewById(R.id.tv_goods_price);
        holder.marketPriceText = (TextView) v.findViewById(R.id.tv_market_price);
        holder.tagText = (TextView) v.findViewById(R.id.tv_tag);
        holder.salesText = (TextView) v.findViewById(R.id.tv_sales_number);
    }
}
