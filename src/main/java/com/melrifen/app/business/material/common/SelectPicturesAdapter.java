/*
 * Backs a grid of picked pictures or videos that ends with an add cell while fewer than maxCount
 * items are picked. getCount and getItemViewType decide the layout: view type 0 is the add cell,
 * type 1 a picture cell. A picked video collapses the grid to a single picture cell. getView
 * reuses cells through two holder classes, and each stores its bound position. That lets the
 * shared onClick tell the listener which item to delete or preview, or that add was tapped.
 * setMedia replaces the media list and recomputes the video flag together. readOnly hides the add
 * cell and the delete buttons.
 */
package com.melrifen.app.business.material.common;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ViewUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class SelectPicturesAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater inflater;
    /**
     * Upper bound on both picked items and grid cells; the add cell disappears once the media
     * count reaches it.
     */
    private int maxCount;
    private ArrayList<LocalMedia> media = new ArrayList<>();
    // the item at this position is made invisible
    // default -10 matches no position
    private int highlightIndex = -10;
    private int placeholderRes = 0;
    private DisplayImageOptions imageOptions;
    private int mediaCount;
    private PictureActionListener listener;
    /**
     * True when any picked item is a video; recomputed each time the media list is replaced.
     */
    private boolean hasVideo = false;
    /**
     * When true, the add cell and every delete button are hidden.
     */
    private boolean readOnly;

    @Override
    public Object getItem(int position) {
        return getMediaAt(position);
    }

    public interface PictureActionListener {
        void onAddClick();
        void onDeleteClick(int position);
        void onPreviewClick(int position);
    }

    public SelectPicturesAdapter(Context context, ArrayList<LocalMedia> media,
                                 int maxCount, @NonNull PictureActionListener listener) {
        // With a null context the constructor returns before setting anything. inflater, listener
        // and imageOptions stay null, maxCount stays 0 and media stays an empty list.
        if (context == null) {
            return;
        }
        inflater = LayoutInflater.from(context);
        this.media = media;
        updateVideoFlag(media);
        this.maxCount = maxCount;
        this.listener = listener;

        // Built once and shared by every picture cell.
        imageOptions = ImageLoaderHelper.getDisplayImageOptions(0);
    }

    @Override
    public int getCount() {
        // Example: maxCount 9 with 3 picked gives 4 cells, 3 pictures plus the add cell. With 9
        // picked, 10 is capped to 9, so no add cell appears. With any video picked, only one cell
        // is shown.
        return hasVideo ? 1 : Math.min(CollectionUtils.size(media) + 1, maxCount);
    }

    public void setMediaCount(int count) {
        this.mediaCount = count;
    }

    /**
     * Does not refresh the list itself; call notifyDataSetChanged afterwards so counts and view
     * types are recomputed.
     */
    public void setMedia(ArrayList<LocalMedia> media) {
        this.media = media;
        updateVideoFlag(media);
    }

    /**
     * Stops at the first video found and skips null entries; an empty list clears the flag.
     */
    private void updateVideoFlag(ArrayList<LocalMedia> media) {
        if (CollectionUtils.isEmpty(media)) {
            hasVideo = false;
            return;
        }
        for (LocalMedia m : media) {
            if (m != null && PictureMimeType.isVideo(m.getPictureType())) {
                hasVideo = true;
                return;
            }
        }
        hasVideo = false;
    }

    public LocalMedia getMediaAt(int position) {
        return CollectionUtils.getItem(media, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        int count = CollectionUtils.size(media);
        // Only the slot right after the last item is the add cell, and only while below maxCount
        // with no video picked. For example, 3 items with maxCount 9 make position 3 type 0 and
        // positions 0 to 2 type 1.
        return (count < maxCount && position == count && !hasVideo) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list hand recycled views back only to cells of the same layout, which
        // the getTag casts in getView rely on.
        return 2;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int itemViewType = getItemViewType(i);
        if (itemViewType == 0) {
            AddViewHolder addHolder;
            if (convertView == null) {
                addHolder = new AddViewHolder();
                convertView = inflater.inflate(R.layout.item_add_image_with_num, viewGroup, false);
                addHolder.icon = convertView.findViewById(R.id.iv_item_add_pic);
                addHolder.countText = convertView.findViewById(R.id.tv_img_number);
                if (placeholderRes != 0) {
                    addHolder.icon.setImageResource(placeholderRes);
                }
                convertView.setOnClickListener(this);
                convertView.setTag(addHolder);
            } else {
                addHolder = (AddViewHolder) convertView.getTag();
            }
            // The position is rewritten on every bind because views are recycled, and onClick
            // reads it from the holder.
            addHolder.position = i;
            if (media != null) {
                // Tip formatted with the picked count and maxCount.
                addHolder.countText.setText(ResourceUtils.getFormattedString(R.string.order_comment_img_num_tip, CollectionUtils.size(media), maxCount));
            }
            ViewUtils.setVisible(convertView, !readOnly);
        } else {
            PictureViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_select_image, viewGroup, false);
                holder = new PictureViewHolder(convertView);
                holder.deleteView.setOnClickListener(this);
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (PictureViewHolder) convertView.getTag();
            }
            holder.position = i;
            // The delete button carries the holder as its tag so onClick can resolve it the same
            // way as the cell itself.
            holder.deleteView.setTag(holder);
            LocalMedia localMedia = CollectionUtils.getItem(media, i);
            // Loads from the compressed file when the item is compressed, otherwise from its
            // original path.
            ImageLoaderHelper.getImageLoader().displayImage(FileUtil.getUriString(new File(pathOf(localMedia))), holder.image, imageOptions);
            ViewUtils.setVisible(holder.deleteView, !readOnly);
            // The play icon shows only for video items; a null item hides it.
            ViewUtils.setVisible(holder.playView, localMedia != null && PictureMimeType.isVideo(localMedia.getPictureType()));
            ViewUtils.setVisibleOrInvisible(convertView, i != highlightIndex);
        }
        return convertView;
    }

    /**
     * Returns an empty string for a null item, otherwise the compressed path when the item is
     * marked compressed.
     */
    private String pathOf(LocalMedia media) {
        if (media == null) {
            return "";
        }
        if (media.isCompressed()) {
            return media.getCompressPath();
        }

        return media.getPath();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof PictureViewHolder) {
            PictureViewHolder holder = (PictureViewHolder) tag;
            // The cell and its delete button are tagged with the same holder, so identity with
            // deleteView separates delete from preview.
            if (v == holder.deleteView) {
                if (listener != null) {
                    listener.onDeleteClick(holder.position);
                }
            } else {
                if (listener != null) {
                    listener.onPreviewClick(holder.position);
                }
            }
        } else if (tag instanceof AddViewHolder) {
            AddViewHolder holder = (AddViewHolder) tag;
            if (listener != null) {
                listener.onAddClick();
            }
        }
    }

    /**
     * 设置只读并刷新页面
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        notifyDataSetChanged();
    }

    private static class AddViewHolder {
        public int position;
        public ImageView icon;
        public TextView countText;
    }

    /**
     * Views of a picture cell plus the position it is currently bound to.
     */
    private static class PictureViewHolder {
        int position;
        ImageView image;
        View deleteView;
        View playView;

        public PictureViewHolder(View rootView) {
            image = rootView.findViewById(R.id.iv_upload_image);
            deleteView = rootView.findViewById(R.id.tv_delete);
            playView = rootView.findViewById(R.id.iv_video_play);
        }
    }
}
