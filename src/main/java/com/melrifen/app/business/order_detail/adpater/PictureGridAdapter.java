/*
 * Drives a grid of chosen pictures plus an add cell, and turns taps into calls on
 * PictureActionListener. The number of picture cells comes from pictureCount, which is set
 * separately from the path list. Neither setter redraws, so the caller must keep both in step and
 * call notifyDataSetChanged. Every cell and delete button carries the cell's holder as its tag,
 * and onClick uses it to choose between remove, add and preview.
 */
package com.melrifen.app.business.order_detail.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 选择图片的网格: 每张图片一格(点击预览, 右上角删除), 未满 maxPictures 时最后一格为添加.
 */
public class PictureGridAdapter extends BaseAdapter implements View.OnClickListener {
    private final LayoutInflater inflater;
    private ArrayList<String> pictures;
    private final int maxPictures;
    /**
     * Starts at 0, which shows only the add cell when maxPictures is above zero.
     */
    private int pictureCount;
    private final PictureActionListener listener;
    private final DisplayImageOptions imageOptions;

    public interface PictureActionListener {
        void onAddPictureClick();

        void removePicture(int index);

        void previewPicture(int index);
    }

    /**
     * The list is kept by reference, not copied.
     */
    public PictureGridAdapter(Context context, ArrayList<String> pictures, int maxPictures, PictureActionListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.pictures = pictures;
        this.maxPictures = maxPictures;
        this.listener = listener;
        this.imageOptions = ImageLoaderUtil.createDefaultOptions(R.drawable.icon_default_image_small);
    }

    public void setData(ArrayList<String> pictures) {
        this.pictures = pictures;
    }

    public void setPictureCount(int pictureCount) {
        this.pictureCount = pictureCount;
    }

    /**
     * Example with maxPictures 3: two pictures give min(3, 3) = 3 cells, the last being the add
     * cell. Three pictures also give 3 cells, and none of them is the add cell.
     */
    @Override
    public int getCount() {
        // 图片数加一格添加, 最多 maxPictures 格
        return Math.min(pictureCount + 1, maxPictures);
    }

    @Override
    public String getItem(int position) {
        return pictures != null && position >= 0 && position < pictures.size() ? pictures.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isAddCell(int position) {
        // The add cell is the slot right after the last picture, and it exists only while there is
        // room for more.
        return position == pictureCount && pictureCount < maxPictures;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PictureHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_picture_grid, parent, false);
            holder = new PictureHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.iv_picture);
            holder.addView = convertView.findViewById(R.id.tv_add);
            holder.deleteView = convertView.findViewById(R.id.tv_delete);
            // Listeners are attached once, when the cell is first inflated, and the view's tag
            // tells onClick which row it belongs to.
            holder.deleteView.setOnClickListener(this);
            convertView.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (PictureHolder) convertView.getTag();
        }
        holder.position = position;
        // Re-tagged on each bind so a tap on delete finds this holder and its current position.
        holder.deleteView.setTag(holder);
        if (isAddCell(position)) {
            holder.addView.setVisibility(View.VISIBLE);
            holder.deleteView.setVisibility(View.GONE);
            // Clearing the image keeps a recycled picture cell from showing its old photo behind
            // the add label.
            holder.image.setImageDrawable(null);
        } else {
            holder.addView.setVisibility(View.GONE);
            holder.deleteView.setVisibility(View.VISIBLE);
            ImageLoaderUtil.getInitializedLoader().displayImage(getItem(position), holder.image, imageOptions);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (!(tag instanceof PictureHolder) || listener == null) {
            return;
        }
        PictureHolder holder = (PictureHolder) tag;
        // The delete button is checked first because both it and the whole cell carry the same
        // holder as their tag.
        if (v == holder.deleteView) {
            listener.removePicture(holder.position);
        } else if (isAddCell(holder.position)) {
            listener.onAddPictureClick();
        } else {
            listener.previewPicture(holder.position);
        }
    }

    private static class PictureHolder {
        int position;
        ImageView image;
        View addView;
        View deleteView;
    }
}
