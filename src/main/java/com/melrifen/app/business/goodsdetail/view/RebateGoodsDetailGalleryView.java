/*
 * Shows a square image carousel: a ViewPager of image pages tied to a fixed page indicator.
 * onFinishInflate sizes the view to the screen width and connects the pager, indicator and a
 * GoodsBannerPagerAdapter through an IndicatorViewPager. Callers set activity and images on the
 * package-visible fields and then call reloadImages, which hands them to the adapter; release
 * detaches the adapter and clears page drawables. Child requests to stop intercepting touches are
 * also forwarded to touchListener.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.adapter.GoodsBannerPagerAdapter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.List;

public class RebateGoodsDetailGalleryView extends FrameLayout {

    /**
     * Passed to the adapter on each reload; null is allowed.
     */
    @Nullable
    ComponentActivity activity;
    @Nullable
    LifecycleOwner lifecycleOwner;
    private GoodsBannerPagerAdapter adapter;
    private IndicatorViewPager indicatorHelper;
    /**
     * Read only by reloadImages, so set it before calling that method.
     */
    @Nullable
    List<String> images;
    @Nullable
    TouchInterceptListener touchListener;

    private ViewPager viewPager;
    private FixedIndicatorView indicatorView;

    public RebateGoodsDetailGalleryView(@NonNull Context context) {
        super(context);
    }

    private void clearPageImages(ViewPager viewPager) {
        if (viewPager == null) return;
        int count = viewPager.getChildCount();
        if (count < 1) return;
        View child;
        for (int i = 0; i < count; i++) {
            child = viewPager.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            }
        }
    }

    public void release() {
        // Any exception is swallowed, so release returns quietly even when called before
        // inflation, with viewPager still null.
        try {
            // Drops the page drawables before the adapter is removed, so the page views stop
            // holding their images.
            clearPageImages(viewPager);
            viewPager.setAdapter(null);
            if (indicatorHelper != null) {
                indicatorHelper.setOnIndicatorPageChangeListener((IndicatorViewPager.OnIndicatorPageChangeListener) null);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int screenWidth = AndroidUtil.getScreenWidth(getContext());
        // Height equals the screen width, making the gallery square when its width fills the
        // screen.
        setViewHeight(this, screenWidth);
        FrameLayout layoutPic = findViewById(R.id.v_pic);

        viewPager = findViewById(R.id.vf_ad);
        indicatorView = findViewById(R.id.v_indicator);
        adapter = new GoodsBannerPagerAdapter();
        // The helper ties the indicator to the pager; bindImages sets the adapter through it
        // rather than on the pager directly.
        indicatorHelper = new IndicatorViewPager(indicatorView, viewPager);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        if (touchListener != null) {
            // Called after the parent has been told, with this view as the source.
            touchListener.onDisallowIntercept(this, disallowIntercept);
        }

    }

    public RebateGoodsDetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RebateGoodsDetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void reloadImages() {
        bindImages(images);
    }

    private void bindImages(@Nullable List<String> images) {
        adapter.setActivity(activity);
        // The activity reaches the adapter before it is attached and given the urls.
        indicatorHelper.setAdapter(adapter);
        adapter.setImageUrls(images);
        // The indicator shows only for two or more pages; e.g. one image hides it, three show it
        // with split method 1.
        if (adapter.getCount() > 1) {
            ViewUtils.setVisibleOrGone(indicatorView, true);
            indicatorView.setSplitMethod(1);
        } else {
            ViewUtils.setVisibleOrGone(indicatorView, false);
        }
        // Returns to the first page without animation on every reload.
        indicatorHelper.setCurrentItem(0, false);

    }

    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public interface TouchInterceptListener {
        void onDisallowIntercept(@NonNull View view, boolean disallow);
    }
}
