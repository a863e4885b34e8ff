/*
 * Grid adapter that shows selected local images or videos as thumbnails, plus an add tile while
 * fewer than maxCount items are selected. A single video collapses the grid to one cell. Cells
 * have two view types, the add tile (0) and a media cell (1), each with its own holder stored as
 * the view tag. onClick reads that tag to tell a delete tap from a cell tap and forwards it to
 * OnPictureActionListener. setMedia and setDeleteMode change what getCount, getItemViewType and
 * getView return for the next redraw.
 */
package com.melrifen.app.business.material.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.ViewUtils;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;

public class PictureGridAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Upper bound on cells: the add tile appears only while the media count is below it.
     */
    private int maxCount;
    private LayoutInflater inflater;
    private ArrayList<LocalMedia> media = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    /**
     * Cells at this position are drawn invisible. At -10 it matches no adapter position, which is
     * never negative, so every cell stays visible.
     */
    private int highlightPosition = -10;
    private OnPictureActionListener listener;
    private boolean deleteMode;
    /**
     * 0 keeps the icon from the layout. No setter exists in this class, so the layout icon is what
     * shows.
     */
    private int addIconRes = 0;
    /**
     * True when any item is a video; recomputed by updateVideoFlag on every media change.
     */
    private boolean hasVideo = false;

    /**
     * A null context returns before anything is assigned, so the inflater, listener and options
     * stay unset.
     */
    public PictureGridAdapter(Context context, ArrayList<LocalMedia> media, int maxCount, @NonNull OnPictureActionListener listener) {
        if (context == null) {
            return;
        }
        this.inflater = LayoutInflater.from(context);
        this.media = media;
        updateVideoFlag(media);
        this.maxCount = maxCount;
        this.listener = listener;
        this.imageOptions = ImageLoaderUtil.createRgb565Options(0);
    }

    /**
     * Scans until the first non-null video. An empty or null list, or a list with only images,
     * leaves the flag false.
     */
    private void updateVideoFlag(ArrayList<LocalMedia> media) {
        if (CollectionUtil.isEmpty(media)) {
            hasVideo = false;
            return;
        }
        for (LocalMedia image : media) {
            if (image != null && PictureMimeType.isVideo(image.getPictureType())) {
                hasVideo = true;
                return;
            }
        }
        hasVideo = false;
    }

    public void setMedia(ArrayList<LocalMedia> media) {
        this.media = media;
        updateVideoFlag(media);
    }

    @Override
    public int getCount() {
        // Example with maxCount 9: 3 images give min(4, 9) = 4 cells (3 images plus the add tile),
        // 9 images give min(10, 9) = 9 cells, and any video gives exactly 1.
        return hasVideo ? 1 : (Math.min(CollectionUtil.size(media) + 1, maxCount));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int size = CollectionUtil.size(media);
        // Type 0 (add tile) is only the slot just past the last item, while below maxCount and
        // without a video. With 3 images and maxCount 9, position 3 is 0 and positions 0–2 are 1.
        return size < maxCount && position == size && !hasVideo ? 0 : 1;
    }

    @Override
    public LocalMedia getItem(int position) {
        return CollectionUtil.get(media, position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getViewTypeCount returns 2, so a recycled convertView always comes from the same type
        // and the holder casts below match.
        if (getItemViewType(position) == 0) {
            AddImageHolder holder;
            View view;
            if (convertView == null) {
                holder = new AddImageHolder();
                view = inflater.inflate(R.layout.item_add_image_with_num, parent, false);
                holder.icon = view.findViewById(R.id.iv_item_add_pic);
                holder.numberText = view.findViewById(R.id.tv_img_number);
                if (addIconRes != 0) {
                    holder.icon.setImageResource(addIconRes);
                }
                // The tile's root view is its own click target; onClick recognises it by its
                // AddImageHolder tag.
                view.setOnClickListener(this);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (AddImageHolder) view.getTag();
            }
            // Updated on every bind because a recycled view can move to a new position.
            holder.position = position;
            if (media != null) {
                // Shows the selected count against maxCount, for example 3 and 9 for three images.
                holder.numberText.setText(ResourceUtil.getFormattedString(R.string.order_comment_img_num_tip, CollectionUtil.size(media), maxCount));
            }
            // In delete mode the add tile is hidden entirely.
            ViewUtils.setVisibleOrGone(view, !deleteMode);
            return view;
        }
        View view;
        ImageHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_select_image, parent, false);
            holder = new ImageHolder(view);
            holder.deleteButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ImageHolder) view.getTag();
        }
        holder.position = position;
        // The delete button carries the holder too, so onClick gets the position whether the
        // button or the cell was tapped.
        holder.deleteButton.setTag(holder);

        LocalMedia currentMedia = CollectionUtil.get(media, position);
        // A null media entry yields an empty path from getDisplayPath.
        ImageLoaderUtil.getInitializedLoader().displayImage(FileUtil.getFileUri(new File(getDisplayPath(currentMedia))), holder.image, imageOptions);

        ViewUtils.setVisibleOrGone(holder.deleteButton, !deleteMode);
        // The play icon is shown only for video items; the delete button follows deleteMode the
        // same way as the add tile.
        ViewUtils.setVisibleOrGone(holder.videoPlayIcon, currentMedia != null && PictureMimeType.isVideo(currentMedia.getPictureType()));

        // Invisible rather than gone, so the highlighted cell keeps its slot in the grid.
        ViewUtils.setVisibleOrInvisible(view, position != highlightPosition);
        return view;
    }

    @Override
    public void onClick(View v) {
        Object o = v.getTag();
        if (o instanceof ImageHolder) {
            ImageHolder imgHolder = (ImageHolder) o;
            // A delete tap and a cell tap share the same holder; comparing the view with
            // deleteButton tells them apart.
            if (v == imgHolder.deleteButton) {
                if (listener != null) {
                    listener.onDeleteClick(imgHolder.position);
                }
            } else {
                if (listener != null) {
                    listener.onItemClick(imgHolder.position);
                }
            }
        } else if (o instanceof AddImageHolder) {
            // The add tile's stored position is not used; the add callback takes no arguments.
            AddImageHolder holder = (AddImageHolder) o;
            if (listener != null) {
                listener.onAddClick();
            }
        }
    }

    private String getDisplayPath(LocalMedia data) {
        if (data == null) {
            return "";
        }
        // Compressed items show their compressed file; all others show the original path.
        if (data.isCompressed()) {
            return data.getCompressPath();
        }
        return data.getPath();
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        // Redraws at once, because the add tile and delete buttons read deleteMode in getView.
        notifyDataSetChanged();
    }

    public void updateSelectedCount(int newSize) {}

    public interface OnPictureActionListener {
        void onAddClick();

        void onDeleteClick(int position);

        void onItemClick(int position);
    }

    private static class ImageHolder {
        ImageView image;
        View deleteButton;
        View videoPlayIcon;
        int position;

        public ImageHolder(View view) {
            this.image = view.findViewById(R.id.iv_upload_image);
            this.deleteButton = view.findViewById(R.id.tv_delete);
            this.videoPlayIcon = view.findViewById(R.id.iv_video_play);
        }
    }

    private static class AddImageHolder {
        public ImageView icon;
        public int position;
        public TextView numberText;
    }

}
