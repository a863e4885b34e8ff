/*
 * Supplies the pages and indicator dots of an image banner. Positions first cover the ready-made
 * views in imageViews, then one page per URL in imageUrls, with at least one page even when both
 * are empty. Every page is wrapped in a container holding a lazily inflated animated icon and a
 * top-left badge, tracked by a BannerHolder stored as the container's tag. Only position 0 shows
 * the icon and badge, and only while animation is enabled and the video controller, if any, is
 * neither playing nor full screen. The controller's playing and full-screen LiveData re-evaluate
 * the icon once it exists, which needs the lifecycle owner and controller set before the icon is
 * first inflated.
 */
package com.melrifen.app.business.goodsdetail.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.melrifen.app.R;
import com.melrifen.app.business.goodsdetail.view.GoodsDetailAnimIconTextView;
import com.melrifen.app.business.home.view.RoundCircleImageView;
import com.melrifen.app.common.adapter.BaseImagePagerAdapter;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.common.video.player.VideoPlayerController;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.List;

public class GoodsDetailBannerAdapter extends BaseImagePagerAdapter implements GoodsDetailAnimIconTextView.OnFoldedChangeListener {

    /**
     * Two kinds of page, matching getViewTypeCount, so a recycled page is only handed back for the
     * same kind.
     */
    private final static int TYPE_VIEW = 0;
    private final static int TYPE_IMAGE_URL = 1;
    private final LayoutInflater inflater;
    private List<View> imageViews;
    private List<String> imageUrls;
    /**
     * Becomes true the first time the icon is shown; from then on setFoldedAnimated gets false as
     * its second argument.
     */
    private boolean animShown;
    @DrawableRes
    private int placeholderResId;
    private boolean animEnabled;
    /**
     * Last folded state reported by an icon, reapplied to position 0 each time that page is
     * rebound.
     */
    private boolean folded;
    /**
     * 10 dp converted to pixels once, given to every indicator dot as its selected width.
     */
    private final int selectedWidth;
    private LifecycleOwner lifecycleOwner;
    private VideoPlayerController videoPlayerController;

    public GoodsDetailBannerAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        selectedWidth = AndroidUtil.dpToPxSystem(10f);
    }

    /**
     * With no controller the icon is allowed. Full screen blocks it. Otherwise it is blocked only
     * while the playing state is TRUE, so a null state counts as not playing.
     */
    private boolean isAnimAvailable() {
        if (videoPlayerController == null) {
            return true;
        }
        if (videoPlayerController.isFullScreen()) {
            return false;
        }
        return !Boolean.TRUE.equals(videoPlayerController.getPlayingState().getValue());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getIndicatorView(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_goods_detail_banner_circle, container, false);
        }
        if (convertView instanceof RoundCircleImageView) {
            RoundCircleImageView rci = (RoundCircleImageView) convertView;
            rci.setSelectedWidth(selectedWidth);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // Example: 2 views and 3 URLs give 5 pages, while two empty or null lists still give 1.
        return Math.max(1, CollectionUtil.size(imageViews) + CollectionUtil.size(imageUrls));
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < CollectionUtil.size(imageViews)) {
            return TYPE_VIEW;
        }
        return TYPE_IMAGE_URL;
    }

    public void setVideoPlayerController(VideoPlayerController videoPlayerController) {
        this.videoPlayerController = videoPlayerController;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        int type = getItemViewType(position);
        View view = null;
        switch (type) {
            case TYPE_VIEW:
                if (convertView != null) {
                    view = convertView;
                } else {
                    // A new page takes the caller's own view, routes its clicks to the video
                    // controller and marks it "bigImage" before wrapping it.
                    view = CollectionUtil.get(imageViews, position);
                    view.setOnClickListener(videoPlayerController);
                    view.setTag("bigImage");
                    view = wrapWithContainer(view, container);
                }
                // The container built by wrapWithContainer carries the BannerHolder, so this cast
                // holds for both new and recycled pages.
                BannerHolder bh = (BannerHolder) view.getTag();
                // Only the first page in the whole banner may show the icon; every other page
                // hides it.
                updateAnimState(bh, position == 0);
                bh.position = position;// position指的是所有banner中的位置
                break;
            case TYPE_IMAGE_URL:
                if (convertView != null) {
                    view = convertView;
                } else {
                    // URL pages get a full-size ImageView that fits the picture inside and shares
                    // the same click handling and "bigImage" tag as view pages.
                    ImageView imageView = new ImageView(container.getContext());
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    imageView.setOnClickListener(videoPlayerController);
                    imageView.setTag("bigImage");
                    view = wrapWithContainer(imageView, container);
                }
                BannerHolder bh1 = (BannerHolder) view.getTag();
                updateAnimState(bh1, position == 0);
                bh1.position = position;// position指的是所有banner中的位置，不是imageUrls中的位置
                ImageView iv = (ImageView) bh1.contentView;
                // The URL index is the banner position minus the view count. Example: with 2
                // views, position 3 loads imageUrls[1].
                ImageLoaderUtil.displayImage(CollectionUtil.get(imageUrls, position - CollectionUtil.size(imageViews)), iv, ImageLoaderUtil.createRgb565Options(R.drawable.icon_default_image_big));
                break;
            default:
                break;
        }
        return view;
    }

    /**
     * Called once per holder, when its icon is first inflated. Without both the controller and the
     * lifecycle owner it registers nothing, and nothing retries later for that holder.
     */
    private void observeAnimState(@NonNull BannerHolder holder) {
        if (videoPlayerController == null || lifecycleOwner == null) {
            return;
        }
        videoPlayerController.getPlayingState().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Playback start fades the icon out and hides the badge. Stopping lets
                // refreshAnimIcon restore them on position 0.
                if (Boolean.TRUE.equals(aBoolean)) {
                    if (holder.animIcon != null) {
                        holder.animIcon.fadeOut();
                    }
                    ViewUtils.setVisibleOrGone(holder.topLeftBadge, false);
                } else {
                    refreshAnimIcon(holder);
                }
            }
        });
        videoPlayerController.getFullScreenState().observe(lifecycleOwner, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // Entering full screen hides the icon outright rather than fading it. Leaving full
                // screen rechecks it through refreshAnimIcon.
                if (Boolean.TRUE.equals(aBoolean)) {
                    if (holder.animIcon != null) {
                        holder.animIcon.hide();
                    }
                    ViewUtils.setVisibleOrGone(holder.topLeftBadge, false);
                } else {
                    refreshAnimIcon(holder);
                }
            }
        });
    }

    /**
     * Replaces both lists and the animation settings, then rebuilds the pages. Views and URLs keep
     * the order described in getItemViewType.
     */
    public void setData(List<View> imageViews, List<String> imageUrls, boolean animEnabled, @DrawableRes int placeholderResId) {
        this.imageViews = imageViews;
        this.imageUrls = imageUrls;
        this.animEnabled = animEnabled;
        this.placeholderResId = placeholderResId;
        notifyDataSetChanged();
    }

    private ViewGroup wrapWithContainer(View view, ViewGroup container) {
        // A view can have only one parent, so a caller's view still attached elsewhere is detached
        // before it is added here.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        ViewGroup v = (ViewGroup) LayoutInflater.from(container.getContext()).inflate(R.layout.item_goods_detail_gallery_container, container, false);
        ViewPager.LayoutParams vlp = new ViewPager.LayoutParams();
        vlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        vlp.gravity = Gravity.CENTER;
        v.setLayoutParams(vlp);
        v.addView(view, 0);
        // The cast requires the inflated container to hand its children FrameLayout parameters;
        // the content is then centred in it.
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) view.getLayoutParams();
        flp.gravity = Gravity.CENTER;
        ViewStub animStub = v.findViewById(R.id.v_anim_icon);
        ImageView topLeftBadge = v.findViewById(R.id.iv_top_left_badge);
        BannerHolder holder = new BannerHolder();
        holder.contentView = view;
        holder.animStub = animStub;
        holder.topLeftBadge = topLeftBadge;
        // The holder sits on the container, while the content view keeps its own "bigImage" tag.
        v.setTag(holder);
        return v;
    }

    /**
     * getCount never returns less than 1, so only the position test decides whether the icon is
     * rechecked.
     */
    private void refreshAnimIcon(@NonNull BannerHolder holder) {
        // 播放状态改变后，第一个位置要重新设置动画icon状态
        if (getCount() > 0 && holder.position == 0) {
            updateAnimState(holder, true);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the icon is cached in the holder and its observers
     * are registered only on that first inflation.
     */
    private GoodsDetailAnimIconTextView getOrInflateAnimIcon(@NonNull BannerHolder holder) {
        if (holder.animIcon == null) {
            holder.animIcon = (GoodsDetailAnimIconTextView) holder.animStub.inflate();
            observeAnimState(holder);
        }
        return holder.animIcon;
    }

    /**
     * 更新动画iCon状态
     */
    private void updateAnimState(@NonNull BannerHolder holder, boolean isDefStartAnimIcon) {
        // Requires position 0, no playing or full-screen video, and animation enabled; all three
        // must hold for the icon and badge to show.
        if (isDefStartAnimIcon && isAnimAvailable() && animEnabled) {
            GoodsDetailAnimIconTextView animIcon = getOrInflateAnimIcon(holder);
            // 这里要先置空监听，避免重复更新
            animIcon.setOnFoldedChangeListener(null);
            // Applies the shared folded state, passing true as the second argument only until the
            // icon has been shown once.
            animIcon.setFoldedAnimated(folded, !animShown);
            animIcon.setOnFoldedChangeListener(this);
            animShown = true;// 记录状态
            ViewUtils.setVisibleOrGone(holder.topLeftBadge, true);
            // The badge follows the icon, showing the drawable passed to setData whenever the icon
            // is shown.
            holder.topLeftBadge.setImageResource(placeholderResId);// 默认角标和动画状态绑定
        } else {
            if (isDefStartAnimIcon && animEnabled) {// 预加载出来，以便监听播放状态
                getOrInflateAnimIcon(holder);
            }
            // Also runs on pages other than 0, because a recycled container may carry an icon from
            // when it showed position 0.
            if (holder.animIcon != null) {
                holder.animIcon.hide();
            }
            ViewUtils.setVisibleOrGone(holder.topLeftBadge, false);
        }
    }

    @Override
    public void onFoldedChanged(GoodsDetailAnimIconTextView view, boolean isFolded) {
        this.folded = isFolded;
    }

    /**
     * Per-page state: the banner position, the wrapped content, the icon stub, the lazily inflated
     * icon and the badge.
     */
    public class BannerHolder {
        int position;
        View contentView;
        GoodsDetailAnimIconTextView animIcon;
        ViewStub animStub;
        ImageView topLeftBadge;
    }
}
