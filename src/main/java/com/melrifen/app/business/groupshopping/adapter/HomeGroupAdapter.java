/*
 * Shows recommended group-buy goods in a RecyclerView, with one optional footer row after them.
 * setItems refills an internal copy of the list and addFooter sets the footer view, and both
 * refresh the whole list. getItemCount and getItemViewType agree that every position past the
 * goods is the footer, so there is never more than one footer row. Each goods row is inflated once
 * per holder. The row, its image and its open-group button all report clicks to the listener given
 * at construction, which can read the bound item through holder.item.
 */
package com.melrifen.app.business.groupshopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.groupshopping.goodsdetail.EveryoneGroupItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 大家都在拼：拼团商品详情下方推荐的拼团商品，末尾可加一个页脚
 * <p>
 * The image, the row and the open-group button share one click listener and carry the holder as
 * their tag.
 */
public class HomeGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type values returned by getItemViewType; onCreateViewHolder compares against
     * TYPE_FOOTER only, so any other value gets a goods row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private final Context context;
    private final View.OnClickListener clickListener;
    private final DisplayImageOptions imageOptions;
    /**
     * Owned list that setItems clears and refills, so later changes to the caller's list do not
     * change the rows shown.
     */
    private final ArrayList<EveryoneGroupItem> items = new ArrayList<>();
    /**
     * Null until addFooter is called; while null, getItemCount adds no footer row.
     */
    private View footerView;

    public HomeGroupAdapter(Context context, View.OnClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.imageOptions = ImageLoaderHelper.buildOptions(R.drawable.icon_default_image_big);
    }

    public void setItems(List<EveryoneGroupItem> list) {
        items.clear();
        // A null list leaves the adapter with no goods instead of failing.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 在列表末尾显示的页脚
     */
    public void addFooter(View footer) {
        this.footerView = footer;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 goods and a footer, positions 0 to 2 are goods and position 3 is the footer.
        return position >= items.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The same footer view is handed out each time a footer holder is created, and a view
            // can have only one parent, so it is first removed from any parent it still has.
            if (footerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) footerView.getParent()).removeView(footerView);
            }
            return new RecyclerView.ViewHolder(footerView) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.item_group_home_goods, parent, false);
        HomeGroupHolder holder = new HomeGroupHolder(view);
        // Each clickable view carries the holder as its tag so the shared listener can reach
        // holder.item.
        view.setTag(holder);
        view.setOnClickListener(clickListener);
        holder.goodsImage.setTag(holder);
        holder.goodsImage.setOnClickListener(clickListener);
        holder.openGroupView.setTag(holder);
        holder.openGroupView.setOnClickListener(clickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders are plain ViewHolders and have nothing to bind.
        if (!(viewHolder instanceof HomeGroupHolder)) {
            return;
        }
        HomeGroupHolder holder = (HomeGroupHolder) viewHolder;
        EveryoneGroupItem item = items.get(position);
        // holder.item is updated before the null check, so a recycled holder never passes the item
        // of its previous row to a click.
        holder.item = item;
        if (item == null) {
            return;
        }
        holder.goodsNameText.setText(item.getGoodsName());
        holder.priceText.setText(context.getString(R.string.group_shopping_price_str, item.getPintuanPrice()));
        holder.groupNumText.setText(context.getString(R.string.cheap_group_shopping_user_number, item.getOpenGroupNum()));
        ImageLoaderHelper.getImageLoader().displayImage(item.getGoodsCover(), holder.goodsImage, imageOptions);
    }

    @Override
    public int getItemCount() {
        // One extra row is counted for the footer when one is set, e.g. 5 goods plus a footer
        // gives 6.
        return items.size() + (footerView == null ? 0 : 1);
    }

    public static class HomeGroupHolder extends RecyclerView.ViewHolder {
        /**
         * Public so the click listener can read the item from the holder it finds in the view's
         * tag.
         */
        public EveryoneGroupItem item;
        ImageView goodsImage;
        TextView goodsNameText;
        TextView priceText;
        TextView groupNumText;
        TextView openGroupView;

        HomeGroupHolder(View itemView) {
            super(itemView);
            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            priceText = (TextView) itemView.findViewById(R.id.tv_group_price);
            groupNumText = (TextView) itemView.findViewById(R.id.tv_group_user_number);
            openGroupView = (TextView) itemView.findViewById(R.id.tv_open_group);
        }
    }
}
