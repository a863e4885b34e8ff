/*
 * List adapter showing share images as thumbnails, each with a selected or unselected icon.
 * getView inflates or reuses a row and records the current position and item on its ViewHolder. It
 * then loads the image URL through the shared loader with RGB_565 options and a gray default
 * drawable, and sets the icon from the item's select flag. The static updateSelection writes the
 * flag back to the item and redraws the icon, so selection state lives in the RebateSelectImage
 * objects.
 */
package com.melrifen.app.business.rebate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.rebate.RebateSelectImage;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class RebateSelectImageAdapter extends BaseAdapter {
    private ArrayList<RebateSelectImage> images;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    public RebateSelectImageAdapter(Context context, ArrayList<RebateSelectImage> images) {
        // With a null context the constructor returns at once, leaving inflater, images and
        // display options all null.
        if (null == context) {
            return;
        }
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.displayOptions = ImageLoaderUtil.createRgb565Options(R.drawable.shape_gray_default_image);
    }

    public void setImages(ArrayList<RebateSelectImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(images);
    }

    @Override
    public RebateSelectImage getItem(int i) {
        return CollectionUtil.get(images, i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so they change meaning whenever setImages swaps the list.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null == view) {
            view = inflater.inflate(R.layout.item_rebate_share_image, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        RebateSelectImage item = getItem(i);
        // Position and item are refreshed on every call because a reused holder still refers to
        // its previous row.
        holder.position = i;
        holder.item = item;
        view.setTag(holder);

        // A null item is given an empty URL rather than null.
        String url = null == item ? "" : item.getImageUrl();
        ImageLoaderUtil.getInitializedLoader().displayImage(url, holder.imageView, displayOptions);

        boolean selected = null != item && item.isSelect();
        ViewHolder.updateSelection(holder, selected);

        return view;
    }

    public static class ViewHolder {
        ImageView imageView;
        ImageView selectIconView;

        public int position;
        public RebateSelectImage item;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            selectIconView = (ImageView) view.findViewById(R.id.iv_select);
        }

        /**
         * A null holder is ignored; a null item only skips the write-back, and the icon is still
         * updated.
         */
        public static void updateSelection(ViewHolder holder, boolean selected) {
            if (null == holder) {
                return;
            }
            RebateSelectImage selectItem = holder.item;
            if (null != selectItem) {
                selectItem.setSelect(selected);
            }
            if (null != holder.selectIconView) {
                holder.selectIconView.setImageResource(selected ? R.drawable.icon_selected_pink2 : R.drawable.icon_unselected_share);
            }
        }
    }

}
