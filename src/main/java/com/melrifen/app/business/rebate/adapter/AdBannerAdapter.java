/*
 * Supplies banner pages that show advertisement images loaded from URLs, plus a circle indicator
 * view for each page. getView reuses the holder stored on a recycled view, maps the requested
 * index onto the image list by remainder, and passes the URL to the Glide-based loader with a
 * default banner placeholder. All pages share the one click listener given to the constructor.
 */
package com.melrifen.app.business.rebate.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrifen.app.R;
import com.melrifen.app.common.adapter.BaseBannerPagerAdapter;
import com.melrifen.app.common.image_loader.glide.GlideImageLoader;
import com.melrifen.app.common.image_loader.glide.GlideOptions;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtils;

import java.util.List;

public class AdBannerAdapter extends BaseBannerPagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<AdImage> images;
    private int dataCount;
    private int pageCount;

    private final com.bumptech.glide.request.RequestOptions placeholderOptions;
    private View.OnClickListener clickListener;

    public AdBannerAdapter(Context context, View.OnClickListener clickListener, List<AdImage> images) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.images = images;
        this.dataCount = CollectionUtils.size(this.images);
        this.pageCount = dataCount;
        placeholderOptions = GlideOptions.createPlaceholderOptions(R.drawable.icon_default_banner);
        this.clickListener = clickListener;
    }

    @Override
    public int getRealCount() {
        return pageCount;
    }

    @Override
    public View getIndicatorView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_banner_circle, viewGroup, false);
        }
        return view;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AdImageHolder holder;
        if (view == null) {
            holder = new AdImageHolder();
            view = inflater.inflate(R.layout.item_rebate_ad_image, viewGroup, false);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_ad_image);
            // The listener is attached only on first inflation, and recycled views keep it.
            view.setOnClickListener(clickListener);
            view.setTag(holder);
        } else {
            holder = (AdImageHolder) view.getTag();
        }
        // Refreshed on every bind because a recycled view carries the previous page's values; with
        // 3 images, index 7 gives position 1.
        holder.position = i % pageCount;

        AdImage adImage = getItem(i);
        holder.adImage = adImage;
        if (adImage == null) {
            return view;
        }

        // A missing URL skips loading, so a recycled view keeps whatever image it showed before.
        if (holder.imageView != null && !TextUtils.isEmpty(adImage.getImg())) {
            GlideImageLoader.loadImageWithOptions(holder.imageView, adImage.getImg(), placeholderOptions);
        }

        return view;
    }

    public AdImage getItem(int position) {
        try {
            // Any exception from the lookup, including division by zero when the list is empty, is
            // reported and turns into a null result.
            return CollectionUtils.getItem(images, position % pageCount);
        } catch (Exception e) {
            ErrorReporter.reportIfNotNull(e);
        }

        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return -2;
    }

    /**
     * Kept as each page view's tag so reuse needs no second findViewById.
     */
    public class AdImageHolder {
        public int position;
        public AdImage adImage;
        public ImageView imageView;
    }
}
