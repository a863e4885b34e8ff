/*
 * Base model for the home entrance background. On bind it loads the themeBg image with the given
 * display options through the shared image loader and hands the bitmap to the holder's arc view;
 * on unbind it clears that bitmap. Loading is asynchronous, so the listener writes to whichever
 * holder was passed when the load began. A cancelled load is restarted up to three times per model
 * instance.
 */
package com.melrifen.app.business.home.model;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.home.view.TopArcView;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.view.BaseViewHolder;
import com.melrifen.base.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public abstract class HomeEntranceBgImageBaseModel extends EpoxyModelWithHolder<HomeEntranceBgImageBaseModel.BgViewHolder> {
    String themeBg;

    DisplayImageOptions imageOptions;

    /**
     * Counts reloads after cancellation. It sits on the model and only ever increases, so the
     * three-retry limit is shared by every bind of this model.
     */
    private int retryCount = 0;

    /**
     * 图片加载
     */
    private void loadBackground(final BgViewHolder holder) {
        // 加载背景图片
        ImageLoaderUtil.getInitializedLoader().loadImage(themeBg, imageOptions,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A completed load without a bitmap leaves the view's current image in
                        // place.
                        if (loadedImage == null) {
                            return;
                        }

                        holder.bgView.setBitmap(loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        LogUtil.error("test", "item themeBg load cancelled=" + themeBg);
                        // 如果取消加载，则重新加载
                        if (retryCount < 3 && !TextUtils.isEmpty(themeBg)) {
                            loadBackground(holder);
                            retryCount++;
                        }
                    }
                });
    }

    static class BgViewHolder extends BaseViewHolder {
        public TopArcView bgView;

        @Override
        protected void bindView(View itemView) {
            super.bindView(itemView);
            // The view is looked up once, when the holder is attached to its item view, and reused
            // for every bind.
            bgView = itemView.findViewById(R.id.iv_entrance_bg_image);
        }
    }

    @Override
    public void unbind(BgViewHolder holder) {
        holder.bgView.setBitmap(null);
    }

    @Override
    public void bind(BgViewHolder holder) {
        // 处理背景图
        if(TextUtils.isEmpty(themeBg)) {
            return;
        }
        loadBackground(holder);
    }
}
