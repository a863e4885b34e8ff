/*
 * An ArrayAdapter that shows each danmu item as an avatar, loaded by the image loader, next to its
 * title text. Row views are reused through a view holder kept in the view tag. replaceItems swaps
 * the whole list with a single change notification.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.goodsdetail.GoodsDetailDanmuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 弹幕头像和文字
 */
public class DanmuBarAdapter extends ArrayAdapter<GoodsDetailDanmuItem> {

    private final LayoutInflater inflater;

    /**
     * Avatar options with the brand default avatar drawable, shared by every row.
     */
    private DisplayImageOptions avatarOptions = ImageLoaderHelper.getAvatarOptions(R.drawable.ic_default_user_avatar_brand);

    public DanmuBarAdapter(@NonNull Context context) {
        // Resource id 0 is passed because getView inflates rows itself and never uses
        // ArrayAdapter's default view creation.
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    public void replaceItems(@Nullable List<GoodsDetailDanmuItem> itemList) {
        // With auto-notify off, clear and addAll stay silent, so observers get only the single
        // notifyDataSetChanged below, which also turns auto-notify back on. A null list just
        // empties the adapter.
        setNotifyOnChange(false);
        clear();
        if (null != itemList) {
            addAll(itemList);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        DanmuViewHolder holder;
        // A recycled row carries its holder in the view tag, so the view lookups run only when a
        // row is first inflated.
        if (null == view) {
            view = inflater.inflate(R.layout.item_goods_detail_danmu, parent, false);
            holder = new DanmuViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (DanmuViewHolder) view.getTag();
        }
        GoodsDetailDanmuItem item = getItem(position);
        // A null item leaves the recycled row's previous avatar and text in place.
        if (null != item) {
            ImageLoaderHelper.getImageLoader().displayImage(item.getAvatar(), holder.avatarView, avatarOptions);
            holder.titleView.setText(item.getTitle());
        }
        return view;
    }

    static class DanmuViewHolder {
        final ImageView avatarView;
        final TextView titleView;

        DanmuViewHolder(@NonNull View itemView) {
            // requireViewById throws if the row layout lacks either id, so a bad layout fails when
            // the row is created.
            avatarView = ViewCompat.requireViewById(itemView, R.id.iv_avatar);
            titleView = ViewCompat.requireViewById(itemView, R.id.tv_text);
        }
    }
}
