/*
 * Drives a paged poster banner. bindView finds the views, sizes the pager from the screen and
 * attaches an auto-scroller; until it has run, setImages and setCurrentPosition do nothing. Each
 * setImages call then fills the pager through a fresh adapter. With more than one poster,
 * neighbouring pages show through a 12dp page margin and unclipped children. With one poster, the
 * page gets 12dp side margins instead. Auto-play is stopped in both cases. release clears images
 * and adapters, and subclasses supply onPageSelected.
 */
package com.melrifen.app.business.popularize.poster;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.business.home.view.banner.BannerAutoScroller;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.melrifen.app.common.util.StatusBarUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.popularize.PosterListData;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.ui.ViewPagerFixed;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public abstract class PosterBannerController implements ViewPager.OnPageChangeListener {
    private ViewPagerFixed viewPager;
    private FrameLayout frameContainer;
    private FixedIndicatorView indicatorView;
    private PosterBannerAdapter.ImageBinder clickListener;
    private BannerAutoScroller bannerController;
    private PosterBannerAdapter bannerAdapter;
    private int bannerHeight;

    /**
     * 12dp converted with the system display metrics; used both as the gap between pages and as
     * the side inset.
     */
    private static int pageMargin() {
        return AndroidUtil.dpToPxSystem(12f);
    }

    public void setImages(List<PosterListData.Image> list) {
        // Returns early if bindView has not run yet.
        if (frameContainer == null) {
            return;
        }
        //没有图片
        if (CollectionUtil.isEmpty(list)) {
            ViewUtils.setVisibleOrGone(frameContainer, false);
            return;
        }
        if (bannerController == null) {
            return;
        }
        ViewUtils.setVisibleOrGone(frameContainer, true);

        int length = CollectionUtil.size(list);
        ViewPager viewPager = bannerController.getViewPager();
        // A new adapter is built on every call, carrying the current click binder and the height
        // computed in bindView.
        bannerAdapter = new PosterBannerAdapter(AppGlobal.getApplication(), list, clickListener, bannerHeight);
        bannerController.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();
        if (length > 1) {
            stopAutoPlay();
            if (viewPager != null) {
                viewPager.setPageMargin(pageMargin());
                viewPager.setClipChildren(false);
            }
            frameContainer.setClipChildren(false);
        } else {
            stopAutoPlay();
            frameContainer.setClipChildren(true);
            if (viewPager != null) {
                viewPager.setPageMargin(0);
                viewPager.setClipChildren(true);
                // The cast relies on the pager's parent giving it margin-capable layout params.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                layoutParams.rightMargin = pageMargin();
                layoutParams.leftMargin = pageMargin();
                viewPager.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Stops the banner's auto-scroller.
     */
    void stopAutoPlay() {
        if (bannerController != null) {
            bannerController.stopAutoPlay();
        }
    }

    public void bindView(View view, boolean noStatus) {
        // The view's tag points back to this controller.
        view.setTag(this);
        frameContainer = view.findViewById(R.id.v_ad_container);
        this.viewPager = view.findViewById(R.id.vf_ad);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Width leaves one page margin at each screen edge; at 3x density a 1080px screen gives
        // 1080 - 2 * 36 = 1008px. Height is the screen height minus 280dp, and also minus the
        // status bar unless noStatus is set.
        params.width = AndroidUtil.getScreenWidth(view.getContext()) - pageMargin() * 2;
        params.height = bannerHeight = AndroidUtil.getScreenHeight(AppGlobal.getApplication())
                - AndroidUtil.dpToPxSystem(280f)
                - (noStatus ? 0 : StatusBarUtil.getStatusBarHeight(AppGlobal.getApplication()));
        viewPager.setLayoutParams(params);
        indicatorView = view.findViewById(R.id.indicator);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        bannerController = new BannerAutoScroller(indicatorView, viewPager, false);
        // 4500 ms between automatic page changes and 1100 ms per scroll animation.
        bannerController.setInterval(4500L);
        bannerController.setScrollDuration(1100);
        // Removing first keeps this listener from being registered twice if bindView runs again on
        // the same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setCurrentPosition(int position) {
        if (bannerController == null || bannerAdapter == null) {
            return;
        }
        // The position is wrapped into the real poster count; for example 7 with 3 posters selects
        // item 1.
        bannerController.setCurrentItem(position % bannerAdapter.getRealCount(), true);
    }

    public void setClickListener(PosterBannerAdapter.ImageBinder clickListener) {
        this.clickListener = clickListener;
    }

    public void release() {
        // Any failure during teardown is swallowed, so release can be called at any point, even
        // before bindView.
        try {
            recycleImages(viewPager);
            viewPager.setAdapter(null);
            clickListener = null;
            if (bannerController != null) {
                bannerController.stopAutoPlay();
                bannerController.setAdapter(null);
                bannerController = null;
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Clears the drawable of every current pager child whose tag is a banner view holder, so those
     * views no longer reference their bitmaps.
     */
    private void recycleImages(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        int count = viewPager.getChildCount();
        if (count < 1) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = viewPager.getChildAt(i);
            if (child == null) {
                continue;
            }
            Object tag = child.getTag();
            if (tag instanceof PosterBannerAdapter.PosterBannerViewHolder) {
                RoundedImageView imageView = ((PosterBannerAdapter.PosterBannerViewHolder) tag).imageView;
                if (imageView != null) {
                    imageView.setImageDrawable(null);
                }
            }
        }
    }
}
