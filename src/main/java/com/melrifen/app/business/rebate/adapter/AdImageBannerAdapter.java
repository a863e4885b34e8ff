/*
 * Supplies the pages and indicator dots of an ad-image banner from a list of AdImage entries.
 * getView inflates or reuses a page view, keeps a ViewHolder in its tag, binds the ad that
 * getAdImage finds for the position, and loads its image through Glide with a shared placeholder.
 * Every page shares the one click listener passed in, so click handling can read the bound ad and
 * position from the holder in the clicked view's tag.
 */
package com.melrifen.app.business.rebate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.melrifen.app.R;
import com.melrifen.app.common.adapter.BaseImagePagerAdapter;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.image_loader.glide.GlideOptions;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

/**
 * <p>Description  : AdImageBannerAdapter.</p>
 */
public class AdImageBannerAdapter extends BaseImagePagerAdapter {
    private final RequestOptions placeholderOptions;

    private LayoutInflater inflater;
    private List<AdImage> images;
    private int imageCount;
    /**
     * Set equal to imageCount; getCount reports it and positions are reduced modulo it, so with 3
     * images position 4 maps to index 1.
     */
    private int loopCount;

    private View.OnClickListener clickListener;
    public AdImageBannerAdapter(Context context, View.OnClickListener clickListener, List<AdImage> images) {
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.imageCount = CollectionUtil.size(images);
        this.loopCount = imageCount;
        placeholderOptions = GlideOptions.createDefaultPlaceholderOptions(R.drawable.icon_default_banner);
        this.clickListener = clickListener;
    }

    @Override
    public View getIndicatorView(int i, View convertView, ViewGroup viewGroup) {
        // Reuses the given indicator view when there is one, otherwise inflates a new dot without
        // attaching it to the parent.
        return null == convertView ? inflater.inflate(R.layout.item_banner_circle, viewGroup, false) : convertView;
    }

    @Override
    public int getCount() {
        return loopCount;
    }

    /**
     * Reduces the page position modulo loopCount before the lookup; any exception, such as the
     * division by zero when there are no images, is reported and yields null.
     */
    public AdImage getAdImage(int position) {
        try {
            return CollectionUtil.get(images, position % loopCount);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder;
        View itemView = null;
        if (convertView == null) {
            holder = new ViewHolder();

            itemView = inflater.inflate(R.layout.item_rebate_ad_image, container,
                    false);
            holder.imageView = (ImageView) itemView.findViewById(R.id.iv_ad_image);
            // The listener and holder are attached only on first inflation, and reused views keep
            // them.
            itemView.setOnClickListener(clickListener);
            itemView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Position and ad are rewritten on every bind because a recycled view's holder still
        // carries the page it showed before.
        holder.position = position % loopCount;

        AdImage ad = getAdImage(position);
        holder.adImage = ad;
        if (ad == null) {
            return itemView;
        }

        // An empty image URL leaves the image view untouched, so a recycled view keeps whatever
        // picture it last showed.
        if (holder.imageView != null && !TextUtils.isEmpty(ad.getImg())) {
            GlideImageLoader.loadImageWithOptions(holder.imageView, ad.getImg(), placeholderOptions);
        }

        return itemView;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    public class ViewHolder {
        public ImageView imageView;
        public AdImage adImage;
        public int position;
    }
}
