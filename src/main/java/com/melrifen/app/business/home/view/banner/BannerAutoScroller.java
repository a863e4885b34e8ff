/*
 * Adds two settings to the indicator library's BannerComponent: the auto-flip interval, passed
 * straight to setAutoPlayTime, and the length of the flip animation. ViewPager has no setter for
 * that length. setScrollDuration therefore uses reflection to swap the pager's private mScroller
 * for a Scroller that ignores the duration it is asked for. The new scroller uses the pager's own
 * static interpolator, so only the timing changes and the easing stays the same.
 */
package com.melrifen.app.business.home.view.banner;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.base.util.LogUtil;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.Indicator;

import java.lang.reflect.Field;

/**
 * 广告栏自动轮播：按间隔自动翻页，并可放慢翻页动画
 */
public class BannerAutoScroller extends BannerComponent {

    public BannerAutoScroller(Indicator indicator, ViewPager viewPager, boolean indicatorClickable) {
        super(indicator, viewPager, indicatorClickable);
    }

    /**
     * 自动翻页间隔，单位毫秒
     */
    public void setInterval(long intervalMs) {
        setAutoPlayTime(intervalMs);
    }

    /**
     * 翻页动画时长，单位毫秒；ViewPager 未公开滚动时长，替换其内部 Scroller 实现
     */
    public void setScrollDuration(int durationMs) {
        ViewPager pager = getViewPager();
        // With no pager there is nothing to patch, and the call returns without effect.
        if (pager == null) {
            return;
        }
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // sInterpolator is a static field, hence get(null); reusing it keeps the same easing
            // curve.
            Interpolator interpolator = (Interpolator) interpolatorField.get(null);
            // Only this pager's scroller is replaced; a later call swaps in another one with the
            // new duration.
            scrollerField.set(pager, new FixedDurationScroller(pager.getContext(), interpolator, durationMs));
        } catch (Exception e) {
            LogUtil.error("BannerAutoScroller", "setScrollDuration failed", e);
        }
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration the pager asks for is dropped: with durationMs 800, a request for 250
            // still runs 800 ms.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // The four-argument form would use Scroller's default length, so it is sent to the
            // fixed duration as well.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }
    }
}
