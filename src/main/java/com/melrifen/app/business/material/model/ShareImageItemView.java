/*
 * Shows one image with a selection marker inside a FrameLayout. The image and marker views are
 * looked up in onFinishInflate, so the setters work only on a view inflated from a layout that
 * contains both ids. A click on the frame goes to setOnClickImage, and a click on the marker goes
 * to its own listener.
 */
package com.melrifen.app.business.material.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ShareImageItemView extends FrameLayout {
    private ImageView imageView;
    private ImageView selectedView;
    /**
     * Built once for each view, with the small default image as its drawable, and reused for every
     * URL.
     */
    private final DisplayImageOptions imageOptions = ImageLoaderUtil.createOptions(R.drawable.icon_default_image_small);
    int imageIndex;

    public ShareImageItemView(@NonNull Context context) {
        super(context);
    }

    public ShareImageItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareImageItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor the lookup is skipped, so both child fields stay null.
        if (isInEditMode()) {
            return;
        }
        imageView = findViewById(R.id.iv_image);
        selectedView = findViewById(R.id.iv_selected);
    }

    public void setImageSelected(boolean selected) {
        // Depends on onFinishInflate having found the iv_selected view.
        selectedView.setSelected(selected);
    }

    public void setImageUrl(@Nullable String url) {
        // A null url is passed straight to the loader with the same options.
        ImageLoaderUtil.getInitializedLoader().displayImage(url, imageView, imageOptions);
    }

    public void setOnClickImage(@Nullable View.OnClickListener l) {
        // The listener goes on the whole frame; taps on the marker reach it only while the marker
        // has no listener of its own.
        super.setOnClickListener(l);
    }

    public void setOnClickSelect(@Nullable View.OnClickListener l) {
        selectedView.setOnClickListener(l);
    }
}
