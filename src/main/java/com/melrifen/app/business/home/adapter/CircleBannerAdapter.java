/*
 * Builds a looping banner pager whose item views show ad images and whose indicator views are
 * plain circles. Positions are wrapped with a modulo over displayCount, so any large position maps
 * back onto the banner list. getView recycles item views through a CircleViewHolder kept in the
 * view tag and loads each banner's ad code with the shared image loader. getBanner looks the
 * banner up through CollectionUtils and sends any failure to ErrorReporter instead of throwing.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.adapter.BaseBannerPagerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.base.util.CollectionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class CircleBannerAdapter extends BaseBannerPagerAdapter {
    private Context context;
    private List<BannerBean> banners;
    // 真实item个数
    private int realCount;
    /**
     * Count used both for the wrapping modulo and as the value getRealCount reports; it starts
     * equal to realCount.
     */
    private int displayCount;

    private LayoutInflater inflater;
    private final DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;

    public CircleBannerAdapter(Context context, View.OnClickListener clickListener, List<BannerBean> banners) {
        this.context = context;
        // Created once from the constructor's context and reused for both item views and indicator
        // views.
        this.inflater = LayoutInflater.from(context);
        this.banners = banners;
        realCount = CollectionUtils.size(banners);
        displayCount = realCount;
        imageOptions = ImageLoaderHelper.buildPlaceholderOptions(R.drawable.icon_default_banner);
        this.clickListener = clickListener;
    }

    @Override
    public int getRealCount() {
        return displayCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup parent) {
        // The position is ignored: every indicator uses the same circle layout, and a passed-in
        // view is returned unchanged.
        return null == convertView ? inflater.inflate(R.layout.item_banner_circle, parent, false) : convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        CircleViewHolder holder;
        if (null == convertView) {
            holder = new CircleViewHolder();
            view = inflater.inflate(R.layout.item_ad_image, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_ad_image);
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CircleViewHolder) view.getTag();
        }

        // With 4 banners, position 9 stores 9 % 4 = 1 as the holder's index.
        holder.position = position % displayCount;

        BannerBean bannerBean = getBanner(position);
        // The banner is stored before the null check, so a missing banner also clears the holder's
        // banner.
        holder.banner = bannerBean;
        if (bannerBean == null) {
            return view;
        }

        if (holder.imageView != null && !TextUtils.isEmpty(bannerBean.getAdCode())) {
            ImageLoaderHelper.getImageLoader().displayImage(bannerBean.getAdCode(), holder.imageView, imageOptions);
        }

        return view;
    }

    public BannerBean getBanner(int position) {
        try {
            // If the lookup throws, the exception is sent to ErrorReporter and null is returned,
            // which getView treats as nothing to load.
            return CollectionUtils.getItem(banners, position % displayCount);
        } catch (Exception e) {
            ErrorReporter.reportException(e);
        }
        return null;
    }

    /**
     * Kept in each item view's tag, so recycled views skip findViewById and the clicked view
     * carries its wrapped index and banner.
     */
    public class CircleViewHolder {
        public int position;
        public BannerBean banner;
        public ImageView imageView;
    }
}
