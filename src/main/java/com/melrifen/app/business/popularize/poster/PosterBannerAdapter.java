/*
 * Pages a repeating banner of poster images: each page is a rounded image view whose width follows
 * a fixed ratio to the configured height, and its bitmap comes from the injected ImageBinder.
 * Positions are wrapped with the item count, so a page index beyond the list maps back onto it.
 * Page views are reused through a holder stored in the view tag, and destroyItem clears that
 * holder's drawable so a removed page stops holding its bitmap.
 */
package com.melrifen.app.business.popularize.poster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrifen.app.R;
import com.melrifen.app.business.home.view.banner.BannerPagerAdapter;
import com.melrifen.app.model.popularize.PosterListData;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.CollectionUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class PosterBannerAdapter extends BannerPagerAdapter {
    private List<PosterListData.Image> images;
    private LayoutInflater inflater;
    /**
     * Taken once from the list's size in the constructor; the list is stored as passed, so
     * getCount and the position wrapping keep this value even if the list's size changes later.
     */
    private int count;
    private ImageBinder binder;
    private int imageHeight;

    public PosterBannerAdapter(Context context, List<PosterListData.Image> list, ImageBinder binder, int imageHeight) {
        inflater = LayoutInflater.from(context);
        this.images = list;
        count = CollectionUtil.size(list);
        this.binder = binder;
        this.imageHeight = imageHeight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PosterBannerViewHolder holder;
        if (convertView == null) {
            holder = new PosterBannerViewHolder();
            convertView = inflater.inflate(R.layout.item_poster_banner, parent, false);
            holder.imageView = convertView.findViewById(R.id.iv_image);
            convertView.setTag(holder);
            ViewGroup.LayoutParams params = holder.imageView.getLayoutParams();
            params.height = imageHeight;
            if (imageHeight > 0) {
                // Width is kept at 211/375 of the height with integer division, so a height of 750
                // gives a width of 422; a height of zero or less leaves the layout's own width
                // unchanged.
                params.width = imageHeight * 211 / 375;
            }
            holder.imageView.setLayoutParams(params);
        } else {
            holder = (PosterBannerViewHolder) convertView.getTag();
        }
        // Wraps the page index onto the list: with 3 images, page 7 becomes index 1.
        holder.position = position % count;
        holder.image = getItem(position);
        // A null item, including one from a failed lookup in getItem, leaves the page with no
        // image bound.
        if (holder.image == null) {
            return convertView;
        }
        if (null != binder) {
            binder.bindImage(holder.imageView, holder.image);
        }
        return convertView;
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup parent) {
        // Reuses the given indicator view when there is one and only inflates a new dot otherwise.
        return convertView == null ? inflater.inflate(R.layout.item_banner_circle, parent, false) : convertView ;
    }

    @Override
    public int getItemPosition(Object object) {
        // The value -2 is PagerAdapter.POSITION_NONE, so on a data change the pager treats every
        // page as gone and rebuilds it rather than keeping old pages.
        return -2;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only views carrying a PosterBannerViewHolder tag are touched; the drawable is set to
        // null so the page drops its bitmap reference.
        if (object instanceof View) {
            Object tag = ((View)object).getTag();
            if (tag instanceof PosterBannerViewHolder) {
                RoundedImageView imageView = ((PosterBannerViewHolder)tag).imageView;
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    public PosterListData.Image getItem(int position) {
        try {
            // Any exception from the wrapped lookup is reported and turned into null rather than
            // thrown to the pager.
            return CollectionUtil.get(images, position % count);
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return null;
        }
    }

    /**
     * Created once per inflated page and kept in the view tag; image and position are overwritten
     * each time the view is bound to a new page.
     */
    public static class PosterBannerViewHolder {
        public ObserverRoundedImageView imageView;
        public PosterListData.Image image;
        public int position;
    }

    public interface ImageBinder {
        void bindImage(ObserverRoundedImageView imageView, PosterListData.Image item);
    }
}
