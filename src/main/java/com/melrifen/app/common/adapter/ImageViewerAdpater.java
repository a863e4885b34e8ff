/*
 * Feeds a ViewPager with one zoomable PhotoView per image URL, loading each through the shared
 * image loader with a large default placeholder. Each page view is both added to the container and
 * returned as the page key, so isViewFromObject compares by identity and destroyItem can remove
 * the key directly as a view.
 */
package com.melrifen.app.common.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.widget.photoview.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

/**
 * 大图浏览适配器
 */
public class ImageViewerAdpater extends PagerAdapter {
    private Context context;
    private ArrayList<String> images;
    private int screenWidth;
    private LayoutInflater inflater;
    private int startPosition;

    private DisplayImageOptions displayOptions;// 默认显示配置

    public ImageViewerAdpater(Context context, ArrayList<String> images, int startPosition) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.images = images;
        this.startPosition = startPosition;
        screenWidth = CommonUtil.getScreenWidth(context);
        displayOptions = ImageLoaderHelper.getDisplayOptions(R.drawable.icon_default_image_big);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A null list or an out-of-range position is caught here and leaves url null, and a null
        // URL yields no page at all.
        String url = null;
        try {
            url = images.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (url == null)
            return null;

        PhotoView photoView = new PhotoView(context);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setTag(url);
        ImageLoaderHelper.getImageLoader().displayImage(url, photoView, displayOptions);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        return photoView;
    }

    /**
     * Only pages instantiated after this call use the new options; pages already loaded keep the
     * options they were displayed with.
     */
    public void setDisplayOptions(DisplayImageOptions displayOptions) {
        this.displayOptions = displayOptions;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
