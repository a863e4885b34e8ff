/*
 * Pager adapter that shows one zoomable image per URL. Each page inflates the given layout, finds
 * the SubsamplingScaleImageView by id and hands it to ImageViewerUtil.showImage. The inflated root
 * view is itself the page key, so isViewFromObject compares by identity and destroyItem just
 * removes that view from the container.
 */
package com.melrifen.app.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melrifen.base.util.CollectionUtil;

import java.util.ArrayList;

public class ImageViewerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    @LayoutRes
    private int layoutResId;
    @IdRes
    private int imageViewId;
    private ArrayList<String> imageUrls;

    public ImageViewerAdapter(@NonNull Context context, ArrayList<String> imageUrls, @LayoutRes int layoutId, @IdRes int imageViewId) {
        inflater = LayoutInflater.from(context);
        this.layoutResId = layoutId;
        this.imageViewId = imageViewId;
        this.imageUrls = imageUrls;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(imageUrls);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String imageUrl = CollectionUtil.get(this.imageUrls, position);
        // The layout is inflated without attaching and then added explicitly. inflate therefore
        // returns the layout root rather than the container, and that root is returned as the page
        // object.
        View imageLayout = inflater.inflate(layoutResId, container, false);
        container.addView(imageLayout);

        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) imageLayout.findViewById(imageViewId);
        // Stores the URL on the view so it can be read back from the view later.
        imageView.setTag(imageUrl);
        ImageViewerUtil.showImage(imageView, imageUrl);

        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated view itself.
        return view == object;
    }

}
