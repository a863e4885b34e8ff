/*
 * Shows a list of goods cards in a RecyclerView through the refreshview BaseRecyclerAdapter. Each
 * card has a thumbnail, out-of-stock marker, tag, sales text, tagged name, price and
 * struck-through market price. The whole item view carries the shared click listener and has its
 * ViewHolder as tag, so the listener can read position and goodsInfo from it. setGoods replaces
 * and appendGoods extends the list, and both refresh the whole list.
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
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.coupon.GoodsInfo;
import com.melrifen.base.util.DensityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class SpecialPerformanceAdapter extends BaseRecyclerAdapter<SpecialPerformanceAdapter.ViewHolder> {

    private Context context;
    private ArrayList<GoodsInfo> goodsList;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;
    /**
     * Built once in the constructor from the small default image drawable and reused for every
     * thumbnail load.
     */
    private final DisplayImageOptions imageOptions;

    public SpecialPerformanceAdapter(Context context, View.OnClickListener listener) {
        // goodsList starts null, so getAdapterItemCount() returns 0 until setGoods or appendGoods runs.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.clickListener = listener;
        this.imageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_small, true);
    }

    @Override
    public int getAdapterItemCount() {
        return null == this.goodsList ? 0 : this.goodsList.size();
    }

    /**
     * Worked examples: capacity 5 with 7 goods gives 7 % 5 = 2 > 0, so 1 + 2 = 3; 10 goods gives 2
     * + 1 = 3; no goods gives 1. A pageCapacity of zero throws ArithmeticException once the list
     * is non-empty.
     */
    public int getPageCount(int pageCapacity) {
        int pageCount = 1;
        if (null != goodsList && goodsList.size() >= 1) {
            int goodsCount = goodsList.size();
            if (goodsCount % pageCapacity > 0) {
                pageCount = goodsCount / pageCapacity + 2;
            } else {
                pageCount = goodsCount / pageCapacity + 1;
            }
        }
        return pageCount;
    }

    /**
     * Copies the entries into the adapter's own list; null or empty input leaves it empty.
     */
    public void setGoods(ArrayList<GoodsInfo> goods) {
        if (null == this.goodsList) {
            this.goodsList = new ArrayList<>();
        }
        this.goodsList.clear();
        if (null != goods && goods.size() > 0) {
            goodsList.addAll(goods);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View itemView) {
        // Holders built here skip bindViews, so their view fields stay null.
        return new ViewHolder(itemView, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean hasHeader) {
        View view = inflater.inflate(R.layout.item_special_performance_result, parent, false);
        ViewHolder holder = new ViewHolder(view, true);
        // The listener is set on the whole item view, not on a child, so a tap anywhere on the
        // card reaches it.
        view.setOnClickListener(clickListener);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean hasHeader) {
        GoodsInfo goodsInfo = null;
        // A null goodsList or an out-of-range position throws here; the exception is caught and
        // logged, and binding stops below.
        try {
            goodsInfo = goodsList.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == goodsInfo)
            return;
        holder.position = position;
        holder.goodsInfo = goodsInfo;

        // Hides the divider above the first card only.
        holder.dividerView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);

        // 配置图片
        if (!TextUtils.isEmpty(goodsInfo.getGoodsThumb()) && holder.imageView != null) {
            // With an empty thumbnail URL no load is issued, so the ImageView keeps what it last
            // showed.
            ImageLoaderHelper.getImageLoader().displayImage(goodsInfo.getGoodsThumb(), holder.imageView, imageOptions);
        }

        holder.stockText.setVisibility(goodsInfo.isOutOfStock() ? View.VISIBLE : View.GONE);
        holder.tagText.setText(goodsInfo.getTag());
        // The tag text is always set, then hidden when empty.
        holder.tagText.setVisibility(!TextUtils.isEmpty(goodsInfo.getTag()) ? View.VISIBLE : View.GONE);
        holder.salesText.setText(goodsInfo.getGoodsSales());
        holder.nameText.setText(AppTextCreator.createTaggedText(goodsInfo.getGoodsName(), ResourceUtils.getString(R.string.category_goods_tag)));
        holder.priceText.setText(context.getString(R.string.search_result_price, goodsInfo.getShopPrice()));
        holder.marketPriceText.setText(context.getString(R.string.common_price, goodsInfo.getMarketPrice()));
        // Strike-through is applied again on every bind because the view may come from another
        // position.
        DensityUtils.addStrikeThrough(holder.marketPriceText);
    }

    /**
     * Adds without clearing and refreshes the whole list.
     */
    public void appendGoods(ArrayList<GoodsInfo> goods) {
        if (null == this.goodsList) {
            this.goodsList = new ArrayList<>();
        }
        if (null != goods && goods.size() > 0) {
            this.goodsList.addAll(goods);
        }
        this.notifyDataSetChanged();
    }


    /**
     * Static, so it holds no reference to the adapter; it is only filled with views when
     * isFindViews is true.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public int position;
        public View rootView;
        public GoodsInfo goodsInfo;
        public ImageView imageView;
        public TextView stockText;
        public TextView nameText;
        public TextView priceText;
        public TextView marketPriceText;
        public View dividerView;
        public TextView tagText;
        public TextView salesText;

        public ViewHolder(View itemView, boolean isFindViews) {
            super(itemView);
            if (isFindViews) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(ViewHolder holder, View itemView) {
            holder.rootView = itemView;
            holder.dividerView = itemView.findViewById(R.id.v_line);
            holder.imageView = itemView.findViewById(R.id.iv_goods_image);
            holder.stockText = itemView.findViewById(R.id.tv_goods_stock);
            holder.nameText = itemView.findViewById(R.id.tv_goods_name);
            holder.priceText = itemView.findViewById(R.id.tv_goods_price);
            holder.marketPriceText = itemView.findViewById(R.id.tv_market_price);
            holder.tagText = itemView.findViewById(R.id.tv_tag);
            holder.salesText = itemView.findViewById(R.id.tv_sales_number);
        }
    }
}
