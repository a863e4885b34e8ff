/*
 * Shows a row of refund thumbnail images and opens a full-screen viewer when one is tapped.
 * setImages refills the adapter's list in place, and each bind gives the holder a reference to
 * that same list and its own position. On a tap, the holder builds a URL list from those images,
 * preferring the original image over the thumbnail, and starts ImageViewerActivity at the tapped
 * position.
 */
package com.melrifen.app.business.refund.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.refund.OrderRefundRecodeInfo;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class ReturnImgAdapter extends RecyclerView.Adapter<ReturnImgAdapter.ViewHolder> {

    private final LayoutInflater inflater;

    private final DisplayImageOptions displayOptions;

    /**
     * Created on the first setImages and then cleared and refilled in place. Holders that got this
     * reference in onBindViewHolder therefore see later changes.
     */
    private ArrayList<OrderRefundRecodeInfo.LogBean.BackImg> images;

    public ReturnImgAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        displayOptions = ImageLoaderUtil.createFadeInOptions(0);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // The holder keeps the list and index so that its click handler can build the viewer's URL
        // list without going back to the adapter.
        viewHolder.images = images;
        viewHolder.position = i;
        OrderRefundRecodeInfo.LogBean.BackImg image = CollectionUtil.get(images, i);
        String imgUrl;
        // A missing entry still reaches the loader, with an empty URL, so the image view is
        // reloaded rather than left as it was.
        if (null == image) {
            imgUrl = "";
        } else {
            imgUrl = image.getThumbImg();
        }
        ImageLoaderUtil.getInitializedLoader().displayImage(imgUrl, viewHolder.image, displayOptions);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(images);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_return_img, null);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    /**
     * Copies the given images, so the caller's list is not kept. A null or empty argument leaves
     * the adapter with no items.
     */
    public void setImages(List<OrderRefundRecodeInfo.LogBean.BackImg> backImgs) {
        if (null == images) {
            images = new ArrayList<>();
        }
        images.clear();
        if (!CollectionUtil.isEmpty(backImgs)) {
            images.addAll(backImgs);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;

        public int position;

        public ArrayList<OrderRefundRecodeInfo.LogBean.BackImg> images;

        public ViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_goods_image);
            image.setOnClickListener(this);
        }

        /**
         * Builds the viewer's URL list. Each image adds its original URL if that is non-empty, or
         * else its thumbnail URL, or nothing. Null entries are skipped. For example, images
         * (original "a", thumb "ta"), (original "", thumb "tb") and (both empty) give ["a", "tb"].
         */
        private ArrayList<String> collectImageUrls(ArrayList<OrderRefundRecodeInfo.LogBean.BackImg> images) {
            if (CollectionUtil.isEmpty(images)) {
                return new ArrayList<>();
            }
            ArrayList<String> list = new ArrayList<>();
            for (OrderRefundRecodeInfo.LogBean.BackImg image : images) {
                if (null == image) {
                    continue;
                }
                if (!TextUtils.isEmpty(image.getOriginalImg())) {
                    list.add(image.getOriginalImg());
                } else if (!TextUtils.isEmpty(image.getThumbImg())) {
                    list.add(image.getThumbImg());
                }
            }
            return list;
        }

        @Override
        public void onClick(View view) {
            // The listener is set only on the image view, and the id check keeps it to that view.
            // The tapped position is passed on as the viewer's start index.
            if (view.getId() == R.id.iv_goods_image && view.getContext() != null) {
                Context context = view.getContext();
                context.startActivity(ImageViewerActivity.newIntent(context, collectImageUrls(images), position));
            }
        }
    }
}
