/*
 * Feeds the goods detail image carousel with one ImageView per URL in imageUrls and a circle
 * indicator view per page, taking the page count from that list. Each page view stores its
 * position in its tag. A tap reads that position back and opens ImageViewerActivity on a copy of
 * the URL list at that index, which only happens once setActivity has supplied an Activity.
 * setImageUrls swaps in a new list and calls notifyDataSetChanged so the pager rebuilds.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.home.view.RoundCircleImageView;
import com.melrifen.app.common.adapter.BaseImagePagerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsBannerPagerAdapter extends BaseImagePagerAdapter implements View.OnClickListener {

    /**
     * Computed once when the adapter is created: 10 dp converted to pixels, then applied to each
     * indicator that is a RoundCircleImageView.
     */
    private final int selectedWidth = DisplayUtil.dpToPx(10.0F);
    private Activity activity;
    private List<String> imageUrls;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_detail_banner_circle, parent, false);
        }
        if (convertView instanceof RoundCircleImageView) {
            ((RoundCircleImageView) convertView).setSelectedWidth(selectedWidth);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return CollectionUtil.size(imageUrls);
    }

    @Override
    public void onClick(View v) {
        // Until setActivity is called, taps on a page do nothing.
        if (activity == null) {
            return;
        }
        // This is the Integer that getView stored for the page, unboxed here into the start index.
        int pos = (int) v.getTag();
        // The viewer receives a new ArrayList holding the same URLs, not this adapter's field.
        activity.startActivity(ImageViewerActivity.newIntent(activity, new ArrayList<>(imageUrls), pos));
    }

    public void setImageUrls(List<String> imageUrls) {
        // The caller's list is stored as is, so later changes to it are visible to getCount and
        // getView.
        this.imageUrls = imageUrls;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A convertView is reused when one is given, so the layout params and click listener are
        // set up only the first time a view is created.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setOnClickListener(this);
        }
        // The tag is set on every bind, so a recycled view reports the position it currently shows
        // rather than its first one.
        imageView.setTag(position);
        String url = CollectionUtil.get(imageUrls, position);
        ImageLoaderUtil.displayImage(url, imageView, ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big));
        return imageView;
    }
}
