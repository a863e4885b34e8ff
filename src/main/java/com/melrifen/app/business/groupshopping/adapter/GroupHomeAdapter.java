/*
 * Lists group-buy goods for a pull-to-refresh RecyclerView whose base adapter keeps item rows
 * apart from other views. setData replaces the list and appendData adds a page to it. getPageCount
 * derives the next page number from how many rows are loaded. Every row's root, image and
 * open-group button share one click listener and carry the holder as tag, so the listener reads
 * holder.data to find the goods.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.GroupHomeListData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼团首页（及推荐列表）的商品
 * <p>
 * The image, the row and the open-group button share one click listener and carry the holder as
 * their tag.
 */
public class GroupHomeAdapter extends BaseRecyclerAdapter<GroupHomeAdapter.GroupHomeHolder> {

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions imageOptions;
    private final ArrayList<GroupHomeListData> items = new ArrayList<>();

    public GroupHomeAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_big);
    }

    /**
     * 替换全部数据
     */
    public void setData(List<GroupHomeListData> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加下一页数据
     */
    public void appendData(List<GroupHomeListData> list) {
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
        }
        // It notifies even when nothing was added, so a last empty page still refreshes the list.
        notifyDataSetChanged();
    }

    /**
     * 下一页的页码：已加载的页数加一，未满的页也算一页
     */
    public int getPageCount(int pageSize) {
        int size = items.size();
        // An empty list always asks for page 1, whatever the page size.
        if (size < 1) {
            return 1;
        }
        // pageSize must be positive. Examples with pageSize 10: 20 rows give 20 / 10 + 1 = 3, and
        // 25 rows give 25 / 10 + 2 = 4, because the partial page counts as loaded.
        return size % pageSize > 0 ? size / pageSize + 2 : size / pageSize + 1;
    }

    @Override
    public GroupHomeHolder getViewHolder(View view) {
        // The base adapter uses this for views that are not items; with isItem false the holder
        // looks up no child views, so its view fields stay null.
        return new GroupHomeHolder(view, false);
    }

    @Override
    public GroupHomeHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_home_goods, parent, false);
        GroupHomeHolder holder = new GroupHomeHolder(view, true);
        holder.itemView.setTag(holder);
        holder.itemView.setOnClickListener(clickListener);
        holder.goodsImage.setTag(holder);
        holder.goodsImage.setOnClickListener(clickListener);
        holder.openGroupView.setTag(holder);
        holder.openGroupView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(GroupHomeHolder holder, int position, boolean isItem) {
        // Positions outside the list are ignored rather than throwing.
        if (position < 0 || position >= items.size()) {
            return;
        }
        GroupHomeListData data = items.get(position);
        // data is set before the null check, so for a null entry the click listener sees null
        // rather than the row's previous goods.
        holder.data = data;
        if (data == null) {
            return;
        }
        holder.goodsNameText.setText(data.getGoodsName());
        holder.priceText.setText(context.getString(R.string.group_shopping_price_str, data.getPintuanPrice()));
        holder.groupNumText.setText(context.getString(R.string.cheap_group_shopping_user_number, data.getOpenGroupNum()));
        ImageLoaderHelper.getImageLoader().displayImage(data.getGoodsCover(), holder.goodsImage, imageOptions);
    }

    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    public static class GroupHomeHolder extends RecyclerView.ViewHolder {
        public GroupHomeListData data;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView priceText;
        TextView groupNumText;
        TextView openGroupView;

        GroupHomeHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
                goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
                priceText = (TextView) itemView.findViewById(R.id.tv_group_price);
                groupNumText = (TextView) itemView.findViewById(R.id.tv_group_user_number);
                openGroupView = (TextView) itemView.findViewById(R.id.tv_open_group);
            }
        }
    }
}
