/*
 * Builds the top gallery of the goods detail page, with its height set to the screen width: a
 * ViewPager of an optional video cover page plus product images, a page indicator, a ranking label
 * and a top-right badge. Callers fill the package-visible fields (image URLs, video info,
 * placeholder, loop flag, activity, lifecycle owner, listeners) and then call refresh, which first
 * creates the video player if it can and then rebuilds the pager pages. Moving to any page past
 * the first pauses the video when a cover page exists, detaching from the window asks the player
 * to pause, and clearImages releases pager drawables and cached images.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ComponentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.adapter.GoodsDetailBannerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.video.player.VideoPlayerController;
import com.melrifen.app.model.goodsdetail.GoodsDetailVideoInfo;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Good Detail Top gallery
 */
public class GoodsDetailGalleryView extends FrameLayout implements IndicatorViewPager.OnIndicatorPageChangeListener {

    private FrameLayout contentView;
    private ViewPager adPager;
    private FixedIndicatorView indicator;
    private TextView rankingText;
    private ImageView topRightBadge;

    private GoodsDetailBannerAdapter galleryAdapter;
    private IndicatorViewPager indicatorHelper;

    /**
     * Pages placed ahead of the image pages; bindAdapter replaces it with a new list holding only
     * the player's cover view when one exists, so it has zero or one entries.
     */
    @NonNull
    ArrayList<View> views = new ArrayList<>();

    @DrawableRes
    int placeholderRes;
    @Nullable
    List<String> imageUrls;
    @Nullable
    GoodsDetailVideoInfo videoInfo;
    /**
     * Passed to the banner adapter on each bindAdapter call, so a change takes effect at the next
     * refresh.
     */
    boolean loopEnabled;

    @Nullable
    ComponentActivity activity;
    @Nullable
    LifecycleOwner lifecycleOwner;

    @Nullable
    OnVideoPlayerListener videoListener;
    @Nullable
    OnGalleryTouchListener touchListener;

    /**
     * Created at most once, by initVideoPlayer; later refresh calls reuse it, so a new videoInfo
     * is not applied to an existing player.
     */
    private VideoPlayerController videoPlayer;

    private final DisplayImageOptions badgeOptions = ImageLoaderUtil.createRgb565Options(0);

    public GoodsDetailGalleryView(@NonNull Context context) {
        super(context);
    }

    public GoodsDetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailGalleryView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setViewHeight(this, AndroidUtil.getScreenWidth(getContext()));

        contentView = findViewById(R.id.v_pic);
        adPager = findViewById(R.id.vf_ad);
        indicator = findViewById(R.id.v_indicator);
        rankingText = findViewById(R.id.tv_goods_ranking);
        topRightBadge = findViewById(R.id.iv_top_right_badge);

        galleryAdapter = new GoodsDetailBannerAdapter(LayoutInflater.from(getContext()));
        // The helper ties the indicator to the pager; bindAdapter later installs the banner
        // adapter through it.
        indicatorHelper = new IndicatorViewPager(indicator, adPager);
    }

    private static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    public FrameLayout getGalleryContentView() {
        return contentView;
    }

    /**
     * 初始化视频播放器
     */
    private void initVideoPlayer(@Nullable GoodsDetailVideoInfo info) {
        // Runs only once, and only after activity and lifecycleOwner are set; until then refresh
        // builds image-only pages because bindAdapter finds no cover view.
        if (videoPlayer == null && activity != null && lifecycleOwner != null) {
            videoPlayer = new VideoPlayerController(activity, this, getGalleryContentView());
            videoPlayer.setVideoInfo(info);
            videoPlayer.loadVideo();
            videoPlayer.bindLifecycle(lifecycleOwner);
            // The listener hears about the player only at creation, so it must be assigned before
            // the refresh that creates the player.
            if (videoListener != null) {
                videoListener.onVideoPlayerReady(videoPlayer);
            }
            if (galleryAdapter != null) {
                galleryAdapter.setLifecycleOwner(lifecycleOwner);
                galleryAdapter.setVideoPlayerController(videoPlayer);
            }
        }
    }

    public void setRanking(@Nullable String ranking) {
        if (TextUtils.isEmpty(ranking)) {
            rankingText.setVisibility(GONE);
        } else {
            rankingText.setVisibility(VISIBLE);
            rankingText.setText(ranking);
        }
    }

    public void setTopRightBadgeUrl(@Nullable String url) {
        ImageLoaderUtil.getInitializedLoader().displayImage(url, topRightBadge, badgeOptions);
    }

    public interface OnVideoPlayerListener {
        void onVideoPlayerReady(@Nullable VideoPlayerController controller);
    }

    public interface OnGalleryTouchListener {
        void onTouchStateChanged(@NonNull View view, boolean interceptEvent);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // Each disallow-intercept request passing through this view is also reported to
        // touchListener with the same flag.
        if (touchListener != null) {
            touchListener.onTouchStateChanged(this, disallowIntercept);
        }
    }

    /**
     * 切换图片时应该暂停视频播放
     */
    private void pauseVideoOnSwipe(int selectedIndex) {
        // Nothing happens until imageUrls is set; with a cover page at index 0, moving to index 1
        // or higher pauses the player, and returning to 0 does not resume it.
        if (imageUrls == null) return;
        if (!CollectionUtil.isEmpty(views) && selectedIndex > 0) {
            if (videoPlayer != null) videoPlayer.pauseOnLeave();
        }
    }

    public void refresh() {
        initVideoPlayer(videoInfo);
        bindAdapter(imageUrls);
    }

    private void bindAdapter(@Nullable List<String> imageUrls) {
        views = new ArrayList<>();
        View coverView = videoPlayer == null ? null : videoPlayer.getCoverView();
        if (coverView != null) {
            views.add(coverView);
        }
        // The page listener is detached while the adapter and first page are reset and reattached
        // at the end, so the reset itself is not reported to onIndicatorPageChange.
        indicatorHelper.setOnIndicatorPageChangeListener((IndicatorViewPager.OnIndicatorPageChangeListener) null);
        indicatorHelper.setAdapter(galleryAdapter);
        //这是主图轮播图部分
        galleryAdapter.setData(views, imageUrls, loopEnabled, placeholderRes);
        // The indicator shows only when the adapter reports more than one page.
        if (galleryAdapter.getCount() > 1) {
            ViewUtils.setVisibleOrGone(indicator, true);
            indicator.setSplitMethod(1);
        } else {
            ViewUtils.setVisibleOrGone(indicator, false);
        }
        indicatorHelper.setCurrentItem(0, false);
        indicatorHelper.setOnIndicatorPageChangeListener(this);
    }

    public void clearImages() {
        views.clear();
        try {
            recycleImages(adPager);
            adPager.setAdapter(null);
            if (indicatorHelper != null) {
                indicatorHelper.setOnIndicatorPageChangeListener((IndicatorViewPager.OnIndicatorPageChangeListener) null);
            }
            // Evicts each non-empty image URL, and the video cover, from the image loader's memory
            // cache as well.
            if (!CollectionUtil.isEmpty(imageUrls)) {
                for (String imgUrl : imageUrls) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageLoaderUtil.removeFromMemoryCache(imgUrl);
                    }
                }
            }
            if (videoInfo != null && videoInfo.getCover() != null) {
                ImageLoaderUtil.removeFromMemoryCache(videoInfo.getCover());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears drawables of ImageView pages and of ImageViews one level inside ViewGroup pages;
     * deeper descendants keep theirs.
     */
    private void recycleImages(ViewPager pager) {
        if (pager == null) {
            return;
        }
        int childCount = pager.getChildCount();
        if (childCount < 1) {
            return;
        }

        for (int i = 0; i < childCount; i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ImageView) {
                ((ImageView) child).setImageDrawable(null);
            } else if (child instanceof ViewGroup) {
                ViewGroup parentView = (ViewGroup) child;
                int count = parentView.getChildCount();
                for (int j = 0; j < count; j++) {
                    View childChild = parentView.getChildAt(j);
                    if (childChild instanceof ImageView) {
                        ((ImageView) childChild).setImageDrawable(null);
                    }
                }
            }
        }
    }

    @Override
    public void onIndicatorPageChange(int previousItem, int currentItem) {
        pauseVideoOnSwipe(currentItem);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window asks the player to pause as if scrolled out; the player object itself
        // is kept for later refresh calls.
        if (videoPlayer != null) videoPlayer.pauseIfScrolledOut();
    }
}
