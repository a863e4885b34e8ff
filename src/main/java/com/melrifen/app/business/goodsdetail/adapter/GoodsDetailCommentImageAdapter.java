/*
 * Shows the images attached to goods comments as a RecyclerView list of image views and reports
 * taps on them. setImages replaces the backing PageData and refreshes every row. Each bound row
 * loads the item's getMin() URL through the shared image loader, with a small default drawable as
 * the display option. The largeImages flag picks the row layout, but only when a view holder is
 * created. Taps go to the optional listener with the tapped position and its item.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.PageData;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class GoodsDetailCommentImageAdapter extends RecyclerView.Adapter<GoodsDetailCommentImageAdapter.CommentImageViewHolder> {

    private final OnCommentImageClickListener listener;

    private final DisplayImageOptions displayOptions;

    public interface OnCommentImageClickListener {

        void onImageClick(int position, GoodsDetailCommentImage image);

    }

    private final PageData<GoodsDetailCommentImage> images;
    private boolean largeImages;

    public GoodsDetailCommentImageAdapter(OnCommentImageClickListener listener) {
        this.displayOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_small);
        this.images = new PageData<>(Integer.MAX_VALUE);
        this.listener = listener;
    }

    /**
     * The flag is read only in the view holder constructor, so it must be set before rows are
     * created; holders that already exist keep their layout.
     */
    public void setLargeImages(boolean largeImages) {
        this.largeImages = largeImages;
    }

    @Override
    public CommentImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentImageViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(CommentImageViewHolder holder, int position) {
        GoodsDetailCommentImage image = this.images.getItem(position);
        // A missing item turns into a null URL, so the loader is still called and the view never
        // keeps an image from its previous binding.
        final String imageUrl = image == null ? null : image.getMin();
        ImageLoaderHelper.getImageLoader().displayImage(imageUrl, holder.imageView, displayOptions);
    }

    @Override
    public int getItemCount() {
        return this.images.getCount();
    }

    public boolean isEmpty() {
        return this.images.isEmpty();
    }

    public void setImages(@Nullable List<GoodsDetailCommentImage> images) {
        // Clearing first makes this a replace rather than an append.
        this.images.clear();
        this.images.addItems(images);
        notifyDataSetChanged();
    }

    class CommentImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView imageView;

        CommentImageViewHolder(ViewGroup parent, LayoutInflater inflater) {
            super(inflater.inflate(largeImages ? R.layout.item_goods_comment_user_img_large : R.layout.item_goods_comment_user_img, parent, false));
            // This cast needs each row layout's root view to be an ImageView.
            this.imageView = (ImageView) this.itemView;
            this.imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final int position = getAdapterPosition();
            // A negative position, RecyclerView.NO_POSITION (-1), means the holder is no longer
            // tied to an adapter row, so images.getItem is never called with it.
            if (position < 0) {
                return;
            }
            if (listener != null) {
                listener.onImageClick(position, images.getItem(position));
            }
        }
    }

}
