/*
 * Ad image block inside an order screen. After inflation it finds its image child and sends taps
 * on it to the listener, together with the current adUrl. setAdImage loads an image address
 * through the shared image loader using fade-in options, and clearImage drops the drawable. adUrl
 * and listener are package-visible fields that the binding code assigns directly.
 */
package com.melrifen.app.business.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.order.common.OrderActionListener;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 订单中的广告图片区.
 */
public class OrderAdImageSectionView extends RelativeLayout implements View.OnClickListener {

    @Nullable
    String adUrl;
    @Nullable
    OrderActionListener listener;

    private ImageView imageView;

    public OrderAdImageSectionView(Context context) {
        super(context);
    }

    public void clearImage() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ad_image:
                if (listener != null) {
                    // adUrl is passed through unchanged, so the listener must accept null.
                    listener.onLinkClick(adUrl);
                }
                break;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout preview, the method returns before looking up the child, so imageView
        // stays null there.
        if (isInEditMode()) {
            return;
        }

        // requireViewById throws if the inflated layout has no iv_ad_image, so a broken layout
        // fails here instead of later.
        imageView = ViewCompat.requireViewById(this, R.id.iv_ad_image);
        imageView.setOnClickListener(this);

    }

    public void setAdImage(@Nullable String tag) {
        // The display options are rebuilt on each call rather than cached.
        DisplayImageOptions options = ImageLoaderUtil.createFadeInOptions(0);
        ImageLoaderUtil.getInitializedLoader().displayImage(tag, imageView, options);
    }

    public OrderAdImageSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderAdImageSectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
