/*
 * Shows a full-width, auto-scrolling banner carousel as one row of an Epoxy list. The Holder
 * builds the pager, indicator and BannerAutoScroller once in bindView and tracks swipe progress to
 * report the page that becomes mostly visible. bind either hides the row or installs the adapter
 * and picks a peeking multi-page layout or an inset single-page layout. It then registers the
 * holder as a lifecycle observer so auto-play follows resume and pause, and unbind reverses these
 * steps.
 */
package com.melrifen.app.business.home.model;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.LoopBannerPagerAdapter;
import com.melrifen.app.business.home.view.banner.BannerAutoScroller;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.home.BannerBean;
import com.melrifen.base.ui.ViewPagerFixed;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;

import java.util.List;

public abstract class HomeNewBannerModel extends EpoxyModelWithHolder<HomeNewBannerModel.Holder> {

    /**
     * Receives the index of the page that has just covered more than half the pager during a
     * swipe, or 0 once at bind for a single banner.
     */
    public interface BannerPageListener {

        void onPageChanged(int position);
    }

    public static class Holder extends EpoxyHolder implements LifecycleEventObserver {

        FrameLayout adContainer;
        ViewPagerFixed viewPager;
        FixedIndicatorView indicatorView;
        BannerAutoScroller autoScroller;
        /**
         * Set only through updateAutoPlay; onStateChanged restarts scrolling on ON_RESUME only
         * while this is true.
         */
        boolean autoPlayEnabled;
        BannerPageListener pageListener;

        /**
         * Holds the positionOffsetPixels of the previous onPageScrolled call, not a page index;
         * currentPosition and scrollDirection hold that call's position and direction.
         */
        int lastPosition = -1;
        int currentPosition = -1;
        int scrollDirection = 0;
        /**
         * True once the current swipe has been reported; cleared when the position or direction
         * changes, so a new swipe can report again.
         */
        boolean pageNotified = false;

        @Override
        protected void bindView(View itemView) {
            itemView.setTag(this);
            adContainer = itemView.findViewById(R.id.v_ad_container);
            viewPager = (ViewPagerFixed) itemView.findViewById(R.id.vf_ad);
            ViewGroup.LayoutParams params = viewPager.getLayoutParams();
            // Page width is the screen minus a 12dp margin on each side, height keeps a 664:336
            // ratio; e.g. a 1080px screen with 36px margins gives width 1008 and height
            // 336*1008/664 = 510 after integer division. A non-positive width leaves the height as
            // laid out.
            int width = AndroidUtil.getScreenWidth(itemView.getContext()) - getPageMargin() * 2;
            params.width = width;
            if (width > 0) {
                params.height = 336 * width / 664;
            }
            viewPager.setLayoutParams(params);
            // Keeps up to three pages on each side attached, so neighbours can show in the
            // unclipped margins when there are several banners.
            viewPager.setOffscreenPageLimit(3);
            indicatorView = itemView.findViewById(R.id.indicator);
            autoScroller = new BannerAutoScroller(indicatorView, viewPager, false);
            autoScroller.setInterval(4500L);
            autoScroller.setScrollDuration(1100);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // A zero pixel offset means the pager rests exactly on a page, so there is no
                    // direction to derive.
                    if (positionOffsetPixels == 0) {
                        return;
                    }
                    // The two branches below are complementary, so direction always ends up 0 or
                    // 1. A growing offset means moving toward the next page (direction 0, index
                    // position + 1); an equal or shrinking one means moving back to position
                    // (direction 1). E.g. swiping on from page 0 gives offsets 300 then 600:
                    // direction 0, and index 1 is reported once positionOffset passes 0.5.
                    int direction = -1;
                    int index = position;
                    if (lastPosition >= positionOffsetPixels) {
                        direction = 1;
                    } else if (lastPosition < positionOffsetPixels) {
                        direction = 0;
                        index = position + 1;
                    }
                    if (position != currentPosition || direction != scrollDirection) {
                        pageNotified = false;
                    }
                    // notify once per swipe as soon as the incoming page covers more than half
                    boolean match = (direction == 0 && positionOffset > 0.5 || direction == 1 && positionOffset < 0.5);
                    if (match && pageListener != null && !pageNotified) {
                        pageNotified = true;
                        LogUtil.error("onPageScrolled", "index=" + index);
                        pageListener.onPageChanged(index);
                    }
                    lastPosition = positionOffsetPixels;
                    scrollDirection = direction;
                    currentPosition = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        /**
         * ON_PAUSE stops scrolling even when auto-play is disabled; other events are ignored.
         */
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (autoPlayEnabled && event == Lifecycle.Event.ON_RESUME) {
                autoScroller.startAutoPlay();
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                autoScroller.stopAutoPlay();
            }
        }

        void setPageListener(BannerPageListener pageListener) {
            this.pageListener = pageListener;
        }

        /**
         * Enabling while the lifecycle is not RESUMED only records the flag and leaves the start
         * to the next ON_RESUME; when disabling, callers pass a null state, which that branch
         * never reads.
         */
        void updateAutoPlay(boolean autoPlayEnabled, Lifecycle.State state) {
            this.autoPlayEnabled = autoPlayEnabled;
            if (autoPlayEnabled && state == Lifecycle.State.RESUMED) {
                autoScroller.startAutoPlay();
            } else if (!autoPlayEnabled) {
                autoScroller.stopAutoPlay();
            }
        }
    }

    @Nullable
    LoopBannerPagerAdapter adapter;
    int backgroundColor;
    BannerPageListener pageListener;
    @Nullable
    List<BannerBean> banners;
    LifecycleOwner lifecycleOwner;

    /**
     * Returning the total span count makes the banner fill a whole grid row.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    public void bind(Holder holder) {
        // No banners or no adapter collapses the row and stops auto-play; on this path the holder
        // is not registered as an observer.
        if (CollectionUtil.isEmpty(banners) || adapter == null) {
            holder.adContainer.setVisibility(View.GONE);
            holder.updateAutoPlay(false, null);
            return;
        }
        holder.setPageListener(pageListener);
        holder.adContainer.setVisibility(View.VISIBLE);
        holder.adContainer.setBackgroundColor(ResourceUtil.getColorRes(backgroundColor));
        int size = CollectionUtil.size(banners);
        ViewPager viewPager = holder.autoScroller.getViewPager();
        holder.autoScroller.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Several banners: show the indicator, start auto-play only if the lifecycle is already
        // resumed, and turn off clipping so pages separated by the page margin show at the edges.
        // lifecycleOwner must be set, since it is dereferenced without a check here and below.
        if (size > 1) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.indicatorView.setSplitMethod(1);
            holder.updateAutoPlay(true, lifecycleOwner.getLifecycle().getCurrentState());
            if (viewPager != null) {
                viewPager.setPageMargin(getPageMargin());
                viewPager.setClipChildren(false);
            }
            holder.adContainer.setClipChildren(false);
        } else {
            holder.indicatorView.setVisibility(View.GONE);
            holder.updateAutoPlay(false, null);
            holder.adContainer.setClipChildren(true);
            if (viewPager != null) {
                viewPager.setPageMargin(0);
                viewPager.setClipChildren(true);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                params.rightMargin = getPageMargin();
                params.leftMargin = getPageMargin();
                viewPager.setLayoutParams(params);
            }
            // With one page no swipe occurs, so page 0 is reported right away.
            if (pageListener != null && size == 1) {
                pageListener.onPageChanged(0);
            }
        }
        lifecycleOwner.getLifecycle().addObserver(holder);
    }

    private static int getPageMargin() {
        return AndroidUtil.dpToPxSystem(12.0F);
    }

    /**
     * The observer is removed after stopping, so a later ON_RESUME cannot restart scrolling for
     * this holder. The scroller, made once in bindView, stays for the holder's next bind.
     */
    public void unbind(Holder holder) {
        // Any exception raised during teardown is caught and dropped, so unbind always returns
        // normally.
        try {
            holder.updateAutoPlay(false, null);
            if (lifecycleOwner != null) {
                lifecycleOwner.getLifecycle().removeObserver(holder);
            }
            // Runs before the adapter is detached, while page views are still children of the
            // pager.
            clearPageImages(holder.viewPager);
            holder.viewPager.setAdapter(null);
            holder.setPageListener(null);
            if (holder.autoScroller != null) {
                holder.autoScroller.stopAutoPlay();
                holder.autoScroller.setAdapter(null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Releases the drawables of page views currently attached to the pager; only children tagged
     * with the adapter's AdViewHolder are touched, and a null pager or one without children is a
     * no-op.
     */
    private void clearPageImages(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getChildCount();
        if (count < 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child != null) {
                Object tag = child.getTag();
                if (tag instanceof LoopBannerPagerAdapter.AdViewHolder) {
                    LoopBannerPagerAdapter.AdViewHolder holder = (LoopBannerPagerAdapter.AdViewHolder) tag;
                    if (holder.imageView != null) {
                        holder.imageView.setImageDrawable(null);
                    }
                }
            }
        }
    }
}
