/*
 * Backs a paged goods list on the refresh library's BaseRecyclerAdapter, binding image, name, tag,
 * sales, price and struck-through market price for each item. setGoods replaces the loaded goods
 * for a fresh load, while appendGoods adds a further page. Both record the caller's more-pages
 * flag and redraw the whole list. getPageCount derives a page number from how many goods are
 * loaded. Every item row shares one click listener and carries its ViewHolder as a tag, whose
 * goodsInfo is refreshed on each bind.
 */
package com.melrifen.app.business.recruitgoods.adapter;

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
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.AppTextCreator;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.goodsrecommend.GoodsInfo;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RecruitGoodsListAdapter extends BaseRecyclerAdapter<RecruitGoodsListAdapter.ViewHolder> {
    private final Context context;
    private ArrayList<GoodsInfo> goods;
    private final View.OnClickListener clickListener;
    /**
     * Built once in the constructor and reused for every image load, with the small default image
     * as the placeholder.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * The more-pages flag from the latest setGoods or appendGoods call; it is only read back
     * through isHasMore.
     */
    private boolean hasMore;

    public RecruitGoodsListAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_small);
    }

    @Override
    public int getAdapterItemCount() {
        return goods == null ? 0 : goods.size();
    }

    public int getPageCount(int pageSize) {
        // An unset or empty list counts as one page. pageSize must be positive, since zero throws
        // ArithmeticException on the next lines.
        if (goods == null || goods.size() < 1) return 1;
        int size = goods.size();
        // A partial last page adds 2 and a full one adds 1. With pageSize 10, 25 goods give 25 %
        // 10 = 5, so 2 + 2 = 4, while 20 goods give 20 / 10 + 1 = 3.
        return size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Clears and refills the adapter's own list, so null or empty input leaves zero goods. hasMore
     * is stored even then.
     */
    public void setGoods(ArrayList<GoodsInfo> goods, boolean hasMore) {
        if (null == this.goods) {
            this.goods = new ArrayList<>();
        }
        this.goods.clear();
        if (null != goods && goods.size() > 0) {
            this.goods.addAll(goods);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated against the parent without attaching, so the row gets the RecyclerView's layout
        // params but is added to the list by the RecyclerView itself.
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_recruit_goods_recommend, parent, false);
        ViewHolder holder = new ViewHolder(itemView, true);
        itemView.setOnClickListener(clickListener);

        itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        GoodsInfo info = null;
        // A missing list or out-of-range position is logged and the row is skipped instead of
        // crashing the list.
        try {
            info = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == info) {
            return;
        }

        holder.goodsInfo = info;

        ImageLoaderUtil.getInitializedLoader().displayImage(info.getGoodsImg(), holder.goodsImage, imageOptions);
        // The name is combined with the category tag string through AppTextCreator rather than set
        // as plain text.
        holder.goodsNameView.setText(AppTextCreator.createTaggedText(info.getGoodsName(), ResourceUtil.getStringRes(R.string.category_goods_tag)));
        // The text is cleared when there is no tag, so a recycled row cannot show a tag left over
        // from an earlier item.
        if (TextUtils.isEmpty(info.getTag())) {
            holder.tagView.setText("");
        } else {
            holder.tagView.setText(info.getTag());
        }
        holder.tagView.setVisibility(TextUtils.isEmpty(info.getTag()) ? View.GONE : View.VISIBLE);
        holder.salesView.setText(info.getGoodsSales());
        holder.priceView.setText(context.getString(R.string.common_price, info.getShopPrice()));
        // With no market price, the view is both hidden and emptied, for the same recycling reason
        // as the tag.
        if (TextUtils.isEmpty(info.getMarketPrice())) {
            holder.marketPriceView.setVisibility(View.GONE);
            holder.marketPriceView.setText("");
        } else {
            holder.marketPriceView.setVisibility(View.VISIBLE);
            holder.marketPriceView.setText(context.getString(R.string.common_price, info.getMarketPrice()));
        }
        // Strike-through is applied on every bind, whether or not the market price is visible.
        AndroidUtil.setStrikeThrough(holder.marketPriceView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodsImage;
        public TextView goodsNameView;
        public TextView tagView;
        public TextView salesView;
        public TextView priceView;
        public TextView marketPriceView;
        public GoodsInfo goodsInfo;

        public ViewHolder(View view, boolean isItem) {
            super(view);
            if (isItem) {
                goodsImage = (ImageView) view.findViewById(R.id.iv_goods_image);

                goodsNameView = (TextView) view.findViewById(R.id.tv_goods_name);
                tagView = (TextView) view.findViewById(R.id.tv_tag);
                salesView = (TextView) view.findViewById(R.id.tv_sales_number);
                priceView = (TextView) view.findViewById(R.id.tv_goods_price);
                marketPriceView = (TextView) view.findViewById(R.id.tv_market_price);
            }
        }
    }

    /**
     * Adds to the existing goods without clearing them, so passing the same page twice duplicates
     * rows. Null or empty input still updates hasMore and redraws.
     */
    public void appendGoods(ArrayList<GoodsInfo> list, boolean hasMore) {
        if (null == goods) {
            goods = new ArrayList<>();
        }

        if (null != list && list.size() > 0) {
            goods.addAll(list);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }
}
