/*
 * Turns the pager into an endless loop when there are two or more ads, while the indicator still
 * shows one dot per real ad.
 */
package com.melrifen.app.common.adapter;

/**
 * 循环轮播的广告适配器：多于一条时页面数量为 Integer.MAX_VALUE，子类按 position % getRealCount()
 * 取数据；指示器圆点数量为真实数量
 */
public abstract class BaseBannerPagerAdapter extends BaseImagePagerAdapter {

    /**
     * 广告的真实数量
     */
    public abstract int getRealCount();

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // With zero or one ad the page count equals the real count, so a single ad cannot be
        // swiped in a loop.
        return realCount > 1 ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public int getIndicatorCount() {
        return getRealCount();
    }
}
