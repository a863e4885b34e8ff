/*
 * RecyclerView adapter that shows the small version of each comment image, backed by a PagedList
 * created with an Integer.MAX_VALUE capacity. setImages replaces every image and redraws the list.
 * Each item view is the ImageView itself, and its click reports the position and image to an
 * optional listener. The largeLayout flag chooses the row layout when view holders are created.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.common.paging.PagedList;
import com.melrifen.app.model.goodsdetail.GoodsDetailCommentImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 商品详情评价图片列表适配器
 */
public class GoodsDetailCommentUserImageAdapter extends RecyclerView.Adapter<GoodsDetailCommentUserImageAdapter.ImageViewHolder> {

    private final PagedList<GoodsDetailCommentImage> images;
    private boolean largeLayout;

    @Nullable
    private final ImageClickListener clickListener;
    private final DisplayImageOptions imageOptions = ImageLoaderHelper.getDefaultOptions(R.drawable.icon_default_image_small);

    public GoodsDetailCommentUserImageAdapter(@Nullable ImageClickListener listener) {
        images = new PagedList<>(Integer.MAX_VALUE);
        this.clickListener = listener;
    }

    @Override
    public int getItemCount() {
        return images.getSize();
    }

    /**
     * Read only in the holder constructor, so it affects only holders created afterwards; existing
     * holders keep their layout.
     */
    public void setLargeLayout(boolean largeLayout) {
        this.largeLayout = largeLayout;
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        GoodsDetailCommentImage item = images.getItem(position);
        // displayImage is always called, with a null URL for a missing item, so a recycled view is
        // rebound every time.
        String minUrlStr = null;
        if (item != null) {
            minUrlStr = item.getMin();
        }
        ImageLoaderHelper.getImageLoader().displayImage(minUrlStr, holder.imageView, imageOptions);
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    public void setImages(@Nullable List<GoodsDetailCommentImage> items) {
        // Replaces rather than appends; a full notifyDataSetChanged is used because old and new
        // lists are not compared.
        images.clear();
        images.addItems(items);
        notifyDataSetChanged();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final ImageView imageView;

        ImageViewHolder(ViewGroup parent, LayoutInflater inflater) {
            // An inner (non-static) class, so it can read largeLayout, images and clickListener
            // from the adapter.
            super(inflater.inflate(largeLayout ? R.layout.item_goods_comment_user_img_large :
                    R.layout.item_goods_comment_user_img, parent, false));
            // The cast requires the root of both row layouts to be an ImageView.
            imageView = (ImageView) itemView;
            imageView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            final int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the holder has no valid adapter
            // position, such as during removal; such clicks are dropped.
            if (position < 0) {
                return;
            }
            if (clickListener != null) {
                GoodsDetailCommentImage item = images.getItem(position);
                clickListener.onImageClick(position, item);
            }
        }
    }

    public interface ImageClickListener {
        /**
         * 图片点击回调
         *
         * @param position 位置索引
         * @param image    用户评论图片
         */
        void onImageClick(int position, GoodsDetailCommentImage image);
    }
}
