/*
 * Supplies rounded-corner banner pages and their indicator dots to a banner pager. Each position
 * is mapped onto the banner list with position modulo loopCount, and getCount reports exactly
 * loopCount pages. getView reuses a row through its AdViewHolder tag, stores the folded position
 * and the banner there, and starts an image load when the banner has a non-empty ad code.
 * destroyItem reads that same tag to clear the image of a removed row.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.business.home.view.banner.BannerPagerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 无限循环图片广告栏适配器
 */
public class LoopBannerPagerAdapter extends BannerPagerAdapter {

    private List<BannerBean> banners;
    private View.OnClickListener clickListener;
    private final DisplayImageOptions options;
    /** 总的广告数量 */
    private int bannerCount;
    /**
     * Divisor for every position-to-banner mapping; it is set once from bannerCount and not
     * changed anywhere in this class.
     */
    private int loopCount;
    private LayoutInflater inflater;

    public LoopBannerPagerAdapter(final Context context, final View.OnClickListener clickListener,
        final List<BannerBean> banners) {
        super();
        this.inflater = LayoutInflater.from(context);
        this.banners = banners;
        this.bannerCount = CollectionUtil.size(banners);
        this.loopCount = this.bannerCount;
        // A 9 dp corner radius is converted to pixels once, and every page shares these display
        // options.
        this.options = ImageLoaderUtil.createRoundedOptions(AndroidUtil.dpToPxSystem(9.0F), R.drawable.icon_default_banner, false);
        this.clickListener = clickListener;
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_banner_circle, parent, false);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return loopCount;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only a view tagged with an AdViewHolder has its drawable cleared; any other object is
        // left as it is.
        if (object instanceof View) {
            Object tag = ((View) object).getTag();
            if (tag instanceof AdViewHolder) {
                ImageView imageView = ((AdViewHolder) tag).imageView;
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    public BannerBean getBanner(int position) {
        try {
            // Position 5 with 3 banners reads index 2; an exception, such as division by a zero
            // loopCount, goes to ErrorReporter and null is returned.
            return CollectionUtil.get(banners, position % loopCount);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdViewHolder holder;
        View row = convertView;
        // 初始化视图
        if (convertView == null) {
            holder = new AdViewHolder();
            row = inflater.inflate(R.layout.item_ad_image, parent, false);
            holder.imageView = (ImageView) row.findViewById(R.id.iv_ad_image);
            // The shared click listener is attached only when a row is first inflated; rows handed
            // back through convertView keep theirs.
            row.setOnClickListener(clickListener);
            row.setTag(holder);
        } else {
            holder = (AdViewHolder) convertView.getTag();
        }
        // Stored as the folded index, so the holder carries the banner's place in the list, not
        // the pager position.
        holder.position = position % loopCount;
        // 取出数据
        BannerBean banner = getBanner(position);
        // Written before the null check, so a row whose banner cannot be read has its holder's
        // banner set to null instead of keeping the previous one.
        holder.banner = banner;
        if (banner == null) {
            return row;
        }
        // Rows with an empty ad code start no load and show whatever image the view already holds.
        if (holder.imageView != null && !TextUtils.isEmpty(banner.getAdCode())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(banner.getAdCode(), holder.imageView, options);
        }

        return row;
    }

    public class AdViewHolder {
        public ImageView imageView;
        /** 广告条mod */
        public BannerBean banner;
        /** 真实的广告位置 */
        public int position;
    }
}
