/*
 * Supplies banner image rows to a list-style widget and repeats the banner list once there are
 * enough banners. Every position is folded back into the real list with position modulo realCount,
 * so getItem, getItemId and getView map the same position to the same banner. getView reuses rows
 * through a ViewHolder tag, records the folded position and banner on it, and starts an image load
 * into the row's ImageView.
 */
package com.melrifen.app.business.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.model.home.BannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 广告栏适配器
 */
public class AdBannerAdapter extends BaseAdapter {

    private List<BannerBean> banners;
    private View.OnClickListener clickListener;
    private final DisplayImageOptions options;
    /** 实际items数量 */
    private int realCount;
    /** 广告数量 */
    private int bannerCount;

    /** 循环广告数量阈值，不小于此值则无限滚动 */
    private int loopThreshold = 1;

    public AdBannerAdapter(final Context context, final View.OnClickListener clickListener,
        final List<BannerBean> banners) {
        super();
        this.banners = banners;
        // A null list counts as zero banners; realCount starts equal to it and is the divisor of
        // every modulo below.
        this.bannerCount = banners == null ? 0 : banners.size();
        this.realCount = this.bannerCount;
        this.options = ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_banner);
        this.clickListener = clickListener;
    }

    public void setLoopThreshold(int threshold) {
        loopThreshold = threshold;
    }

    @Override
    public int getCount() {
        // With the default threshold of 1, a single banner already gives Integer.MAX_VALUE; 3
        // banners with threshold 5 give a count of 3 and no repetition.
        return realCount >= loopThreshold ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public BannerBean getItem(int position) {
        BannerBean item = null;
        try {
            // Position 7 with 3 banners reads index 1; any exception, including the division when
            // realCount is 0, is printed and null is returned.
            item = banners.get(position % realCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position % realCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View row = convertView;
        // 初始化视图
        if (row == null) {
            holder = new ViewHolder();
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_image, parent, false);
            holder.imageView = (ImageView) row.findViewById(R.id.iv_ad_image);
            // The constructor's listener goes on every newly inflated row; recycled rows keep
            // theirs.
            row.setOnClickListener(clickListener);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The holder keeps the folded index, so position 7 with 3 banners is stored as 1.
        holder.position = position % realCount;
        // 取出数据
        BannerBean banner = getItem(position);
        if (banner == null) {
            return row;
        }

        holder.banner = banner;

        // No load starts for an empty ad code, so a recycled row keeps the image it showed before.
        if (holder.imageView != null && !TextUtils.isEmpty(banner.getAdCode())) {
            ImageLoaderUtil.getInitializedLoader().displayImage(banner.getAdCode(), holder.imageView, options);
        }

        return row;
    }

    public class ViewHolder {
        public ImageView imageView;
        /** 广告条mod */
        public BannerBean banner;
        /** 真实的广告位置 */
        public int position;
    }
}
