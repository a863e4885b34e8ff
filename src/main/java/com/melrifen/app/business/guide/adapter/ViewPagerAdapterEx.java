/*
 * Pager adapter that shows one image page for each drawable resource id, each inflated from the
 * given layout.
 */
package com.melrifen.app.business.guide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

public class ViewPagerAdapterEx extends PagerAdapter {
    private int[] imageResIds;
    private LayoutInflater inflater;
    private int layoutResId;

    /**
     * 构造函数
     *
     * @param context
     */
    public ViewPagerAdapterEx(Context context, int[] imgIdArray, int layoutResId) {
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = layoutResId;
        this.imageResIds = imgIdArray;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager.
        return imageResIds == null ? 0 : imageResIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be an ImageView; it is inflated unattached so addView below adds
        // it once, and the view itself serves as the page key.
        ImageView imageView = (ImageView) inflater.inflate(layoutResId, container, false);
        imageView.setImageResource(imageResIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own view, matching what instantiateItem returns.
        return view == object;
    }
}
