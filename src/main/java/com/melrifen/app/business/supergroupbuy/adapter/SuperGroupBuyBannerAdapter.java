/*
 * Supplies the pages and indicator dots for the super group-buy banner pager. getView inflates or
 * reuses a page view, keeps a BannerViewHolder in its tag, and loads the banner's adCode image
 * into it. The adapter is itself the click listener of every page; onClick reads the holder back
 * from the tapped view's tag and hands its banner to the BannerClickListener. Positions are
 * wrapped modulo the banner count, so positions past the end of the list still map to a banner.
 */
package com.melrifen.app.business.supergroupbuy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.melrifen.app.R;
import com.melrifen.app.business.home.view.banner.BannerPagerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SuperGroupBuyBannerAdapter extends BannerPagerAdapter implements View.OnClickListener {

    /**
     * Shared by every page image, built once from the bg_super_group_banner drawable.
     */
    private final DisplayImageOptions imageOptions;
    private List<BannerBean> banners;
    /**
     * Size of banners taken once in the constructor; getCount and the modulo in getBannerAt use
     * this value, not the list's current size.
     */
    private int bannerCount;
    private LayoutInflater inflater;
    private BannerClickListener clickListener;

    public SuperGroupBuyBannerAdapter(Context context, BannerClickListener listener, List<BannerBean> banners) {
        inflater = LayoutInflater.from(context);
        this.banners = banners;
        this.bannerCount = CollectionUtil.size(banners);
        this.imageOptions = ImageLoaderUtil.createRgb565Options(R.drawable.bg_super_group_banner);
        this.clickListener = listener;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Releases the page's image by clearing its drawable when the view carries a
        // BannerViewHolder tag; any other object is ignored.
        if (!(object instanceof View)) {
            return;
        }
        View view = (View) object;
        Object tag = view.getTag();
        if (tag instanceof BannerViewHolder) {
            BannerViewHolder holder = (BannerViewHolder) tag;
            if (holder.image != null) {
                holder.image.setImageDrawable(null);
            }
        }
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup container) {
        // A non-null convertView is returned unchanged, so reused indicators keep whatever state
        // they already had.
        View circle = convertView;
        if (convertView == null) {
            circle = inflater.inflate(R.layout.item_super_group_buy_banner_circle, container, false);
        }
        return circle;
    }

    @Override
    public int getCount() {
        return bannerCount;
    }

    /**
     * Wraps the position into the list, e.g. with 3 banners position 7 maps to index 1. With
     * bannerCount 0 the modulo throws ArithmeticException, which is reported and turned into null,
     * as is any exception from CollectionUtil.get.
     */
    public BannerBean getBannerAt(int position) {
        try {
            return CollectionUtil.get(banners, position % bannerCount);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is set on the inflated root view, so only a root whose id is iv_ad_image
        // lets clicks through.
        if (v.getId() != R.id.iv_ad_image) {
            return;
        }

        Object tag = v.getTag();
        if (!(tag instanceof BannerViewHolder)) {
            return;
        }
        BannerViewHolder holder = (BannerViewHolder) tag;
        BannerBean banner = holder.banner;
        if (banner == null) {
            return;
        }
        if (clickListener != null) {
            clickListener.onBannerClick(banner);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        View view = convertView;
        BannerViewHolder holder;
        // Listener and holder tag are attached only when the view is created; a reused view
        // already carries both.
        if (convertView == null) {
            holder = new BannerViewHolder();
            view = inflater.inflate(R.layout.item_super_group_ad_image, container, false);
            holder.image = (ImageView) view.findViewById(R.id.iv_ad_image);
            view.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        // Stores the wrapped index, not the raw pager position.
        holder.position = position % bannerCount;

        BannerBean banner = getBannerAt(position);
        // Set even when null, so a later tap on this reused view is ignored instead of reporting
        // the banner it showed before.
        holder.banner = banner;

        if (banner == null) {
            return view;
        }
        // The image is requested only when the view has an ImageView and the banner has a
        // non-empty adCode.
        if (holder.image != null && !TextUtils.isEmpty(banner.getAdCode())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(banner.getAdCode(), holder.image, imageOptions);
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the ViewPager that every page may have changed, so it re-creates all
        // pages on notifyDataSetChanged.
        return PagerAdapter.POSITION_NONE;
    }

    public interface BannerClickListener {
        void onBannerClick(BannerBean bean);
    }

    public class BannerViewHolder {
        public int position;
        public BannerBean banner;
        public ImageView image;
    }
}
