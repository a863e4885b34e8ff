/*
 * Turns a list of banners into an endless carousel of image views. Each position is wrapped onto
 * the list with a modulo, so the banners repeat lap after lap. getView inflates or recycles an
 * item view, keeps a BannerViewHolder in its tag and has the shared image loader fetch the
 * banner's ad code into its image, using placeholder options built once in the constructor.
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
import com.melrifen.app.common.image_loader.ImageLoaderHelper;
import com.melrifen.app.model.home.BannerBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class BannerPagerAdapter extends BaseAdapter {
    private Context context;
    private List<BannerBean> banners;
    private int realCount;
    private int dataSize;
    /**
     * Smallest banner count at which looping starts; with the default of 1, any non-empty list
     * loops.
     */
    private int loopLimit = 1;
    private final DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;

    public BannerPagerAdapter(Context context, View.OnClickListener clickListener, List<BannerBean> banners) {
        this.context = context;
        this.banners = banners;
        dataSize = banners == null ? 0 : banners.size();
        realCount = dataSize;
        imageOptions = ImageLoaderHelper.buildPlaceholderOptions(R.drawable.icon_default_banner);
        this.clickListener = clickListener;
    }

    public void setLoopLimit(int limit) {
        this.loopLimit = limit;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE makes the list effectively endless; below the limit, for example with
        // 0 banners, the real count is reported instead.
        return realCount >= loopLimit ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public Object getItem(int position) {
        return getBanner(position);
    }

    public BannerBean getBanner(int position) {
        try {
            // Wraps the position onto the list: with 3 banners, position 7 gives 7 % 3 = 1, the
            // second banner; any exception is printed and null is returned.
            return banners.get(position % realCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position % realCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BannerViewHolder holder;
        if (null == convertView) {
            holder = new BannerViewHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ad_image, parent, false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_ad_image);
            // The listener is attached only when a view is inflated; recycled views keep the one
            // they already have.
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (BannerViewHolder) view.getTag();
        }

        // Stores the wrapped index, not the raw carousel position, so the view's tag holds the
        // banner's place in the list.
        holder.position = position % realCount;

        BannerBean bannerBean = getBanner(position);
        if (bannerBean == null) {
            return view;
        }
        holder.banner = bannerBean;

        // With an empty ad code, no load is started and the image view is left as it was.
        if (holder.imageView != null && !TextUtils.isEmpty(bannerBean.getAdCode())) {
            ImageLoaderHelper.getImageLoader().displayImage(bannerBean.getAdCode(), holder.imageView, imageOptions);
        }

        return view;
    }

    public class BannerViewHolder {
        public int position;
        public BannerBean banner;
        public ImageView imageView;
    }
}
