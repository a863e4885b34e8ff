/*
 * Shows recommended goods in grid cells built from the search result item layout.
 * BaseRecyclerAdapter creates item holders through onCreateViewHolder with isItem true, and other
 * holders through getViewHolder with isItem false. Only item holders look up their GoodsItemView
 * and result view, applying style 2 and fade-in image options. Each bind stores the goods and
 * position on the holder, and a tap on the inner result view passes that holder, via its tag, to
 * the caller's listener. setGoods replaces the list and redraws, but only when the RecyclerView is
 * not computing layout.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.business.search.adapter.GoodsItemViewBinder;
import com.melrifen.app.business.search.view.GoodsItemView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.GoodsItemInfo;
import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendAdapter extends BaseRecyclerAdapter<HomeRecommendAdapter.SpreadRecommendViewHolder> {

    private final LayoutInflater inflater;
    private List<GoodsItemInfo> goods;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions imageOptions;

    public HomeRecommendAdapter(Context context, View.OnClickListener listener, List<GoodsItemInfo> goods) {
        this.inflater = LayoutInflater.from(context);
        this.goods = goods;
        this.clickListener = listener;
        // Fade-in options with the large default image are shared by every goods cell through
        // bindViews.
        imageOptions = ImageLoaderUtil.createFadeInOptions(R.drawable.icon_default_image_big);
    }

    @Override
    public int getAdapterItemCount() {
        return goods != null ? goods.size() : 0;
    }

    @Override
    public void onBindViewHolder(SpreadRecommendViewHolder vh, int position, boolean isItem) {
        GoodsItemInfo info = null;
        // A null list or an out-of-range position ends in the catch with info still null, and the
        // holder is left as it was.
        try {
            info = goods.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info == null) {
            return;
        }
        vh.position = position;
        vh.goodsInfo = info;
        // Spacing depends on the position, which keeps grid gaps consistent as cells are reused.
        vh.goodsView.setSpaceByPosition(position);
        GoodsItemViewBinder.bindGoodsItemInfo(vh.goodsView, info);
    }

    @Override
    public SpreadRecommendViewHolder onCreateViewHolder(ViewGroup parent, int layoutId, boolean isItem) {
        View view = inflater.inflate(R.layout.item_search_result_grid, parent, false);
        // Passing true makes the holder bind its views; the false path in getViewHolder leaves
        // goodsView and resultView null.
        SpreadRecommendViewHolder holder = new SpreadRecommendViewHolder(view, true);
        holder.resultView.setOnClickListener(clickListener);
        // The holder is put on both the inner result view and the root view, so whichever view a
        // listener gets, its tag yields the same holder.
        holder.resultView.setTag(holder);
        view.setTag(holder);
        return holder;
    }

    @Override
    public SpreadRecommendViewHolder getViewHolder(View itemView) {
        return new SpreadRecommendViewHolder(itemView, false);
    }

    public class SpreadRecommendViewHolder extends RecyclerView.ViewHolder {

        public GoodsItemView goodsView;
        public int position;
        public GoodsItemInfo goodsInfo;
        public View resultView;

        public SpreadRecommendViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                bindViews(this, itemView);
            }
        }

        private void bindViews(SpreadRecommendViewHolder holder, View itemView) {

            holder.goodsView = (GoodsItemView) itemView;
            holder.goodsView.setStyle(2);
            holder.goodsView.setImageOptions(imageOptions);
            holder.resultView = itemView.findViewById(R.id.v_item_result);
        }
    }

    public void setGoods(List<GoodsItemInfo> data, RecyclerView recyclerView) {
        // If layout is being computed, the new data is dropped rather than queued, and the adapter
        // keeps showing the old list.
        if (!AndroidUtil.checkNotComputingLayout(recyclerView)) {
            return;
        }
        if (goods == null) {
            goods = new ArrayList<>();
        }
        // The list is cleared and refilled in place, so a list passed to the constructor changes
        // along with the adapter.
        goods.clear();
        if (data != null && data.size() > 0) {
            goods.addAll(data);
        }
        notifyDataSetChanged();
    }
}
