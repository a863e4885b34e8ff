/*
 * Shows an ad banner as a full-width pager with a page indicator and timed autoplay. bind hides
 * the container when there are no images or no adapter. Otherwise it attaches the adapter and
 * enables the indicator and autoplay only for more than one image. It then registers the holder on
 * the lifecycle, so autoplay follows resume and pause. unbind undoes this: autoplay off, observer
 * removed, pager image drawables cleared and adapters detached, with any exception swallowed. The
 * banner path of bind needs lifecycleOwner to be non-null.
 */
package com.melrifen.app.business.rebate.model;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.rebate.adapter.AdImageBannerAdapter;
import com.melrifen.app.common.util.NotchUtil;
import com.melrifen.app.model.rebate.AdImage;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.ui.ViewPagerFixed;
import com.shizhefei.view.indicator.FixedIndicatorView;

import java.util.List;

public abstract class RebateGatherBannerModel extends EpoxyModelWithHolder<RebateGatherBannerModel.Holder> {
    @Nullable
    AdImageBannerAdapter adapter;
    @Nullable
    List<AdImage> banner;
    LifecycleOwner lifecycleOwner;

    Activity activity;

    /**
     * Caches the banner views and the BannerComponent that drives the pager. It also observes the
     * lifecycle once bind registers it.
     */
    public static class Holder extends EpoxyHolder implements LifecycleEventObserver {
        View vg_ad_container;
        ViewPagerFixed vf_ad;
        FixedIndicatorView indicator;
        com.shizhefei.view.indicator.BannerComponent autoPlayController;
        /**
         * Remembers the last setAutoPlay request, so ON_RESUME restarts autoplay only when bind
         * asked for it.
         */
        boolean autoPlayEnabled;

        @Override
        protected void bindView(View itemView) {
            itemView.setTag(this);
            vg_ad_container = itemView.findViewById(R.id.v_ad_container);
            vf_ad = itemView.findViewById(R.id.vf_ad);
            indicator = itemView.findViewById(R.id.indicator);
            //配置
            autoPlayController = new com.shizhefei.view.indicator.BannerComponent(indicator, vf_ad, false);
            // Autoplay advances every 4500 ms.
            autoPlayController.setAutoPlayTime(4500L);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            // Resume starts autoplay only when it is enabled. Pause always stops it, whatever the
            // flag, and other events are ignored.
            if (autoPlayEnabled && event == Lifecycle.Event.ON_RESUME) {
                autoPlayController.startAutoPlay();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                autoPlayController.stopAutoPlay();
            }
        }

        /**
         * Starts autoplay at once only when the lifecycle is already RESUMED; otherwise the
         * enabled flag waits for the next ON_RESUME. Passing false stops autoplay, and the state
         * may then be null.
         */
        void setAutoPlay(boolean autoPlay, Lifecycle.State lifecycleState) {
            autoPlayEnabled = autoPlay;
            if (autoPlay && lifecycleState == Lifecycle.State.RESUMED) {
                autoPlayController.startAutoPlay();
            } else if (!autoPlay) {
                autoPlayController.stopAutoPlay();
            }
        }
    }

    public void unbind(Holder holder) {
        try {
            holder.setAutoPlay(false, null);
            if (lifecycleOwner != null) {
                // Removed so that a recycled holder no longer reacts to this owner's resume and
                // pause.
                lifecycleOwner.getLifecycle().removeObserver(holder);
            }
            // Drawables are cleared while the pager's child views still exist, before the adapter
            // is detached.
            clearPagerImages(holder.vf_ad);
            holder.vf_ad.setAdapter(null);
            if (holder.autoPlayController != null) {
                holder.autoPlayController.stopAutoPlay();
                holder.autoPlayController.setAdapter((com.shizhefei.view.indicator.IndicatorViewPager.IndicatorPagerAdapter) null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void bind(@NonNull RebateGatherBannerModel.Holder holder) {
        // On screens without a notch, the pager is pulled up by 16 dp through a negative top
        // margin.
        if (!NotchUtil.hasNotch(activity)) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.vf_ad.getLayoutParams();
            layoutParams.topMargin = -AndroidUtil.dpToPxSystem(16.0F);
            holder.vf_ad.setLayoutParams(layoutParams);
        }
        if (CollectionUtil.isEmpty(banner) || adapter == null) {
            holder.vg_ad_container.setVisibility(View.GONE);
            holder.setAutoPlay(false, null);
            return;
        }
        holder.vg_ad_container.setVisibility(View.VISIBLE);
        int size = CollectionUtil.size(banner);
        holder.autoPlayController.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // For example, three images show the indicator and enable autoplay, while a single image
        // hides the indicator and turns autoplay off.
        if (size > 1) {
            holder.indicator.setVisibility(View.VISIBLE);
            holder.indicator.setSplitMethod(1);
            holder.setAutoPlay(true, lifecycleOwner.getLifecycle().getCurrentState());
        } else {
            holder.indicator.setVisibility(View.GONE);
            holder.setAutoPlay(false, null);
        }
        // The lifecycle registry ignores a second add of the same observer. When the owner is
        // already resumed, adding it replays events up to ON_RESUME, which starts autoplay when it
        // is enabled.
        lifecycleOwner.getLifecycle().addObserver(holder);
    }

    @Override
    public int getSpanSize(int maxLength, int i, int length) {
        // Always takes the full span count, so the banner fills a grid row.
        return maxLength;
    }

    /**
     * Only children tagged with an AdImageBannerAdapter.ViewHolder are touched; their ImageView
     * drawables are set to null.
     */
    private void clearPagerImages(ViewPager pager) {
        if (pager == null) {
            return;
        }
        int count = pager.getChildCount();
        if (count < 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View itemView = pager.getChildAt(i);
            if (itemView == null) {
                continue;
            }
            Object tag = itemView.getTag();
            if (!(tag instanceof AdImageBannerAdapter.ViewHolder)) {
                continue;
            }
            ImageView imageView = ((AdImageBannerAdapter.ViewHolder) tag).imageView;
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
        }
    }
}
