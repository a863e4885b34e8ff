/*
 * Turns a tab icon into a Lottie animation while the tab is selected and shows a static image in a
 * paired ImageView at all other times. Selecting the tab runs playRemoteOrLocal. It first tries a
 * JSON animation file from the item. That file is read and validated on an IO thread and played on
 * the main thread. If the file is missing, empty or unparseable, it falls back to a bundled asset
 * from animationPaths under the "lottie" folder, and then to the static drawable. The animator
 * listener keeps the two views exclusive: this view is shown while an animation runs, and
 * updateDrawable swaps back to iconView when it ends or is cancelled. shopShowType is shared state
 * that indexes every per-type array: the item's drawables and JSON paths, both resource id arrays
 * and animationPaths. configure must run first, because updateDrawable does nothing until iconView
 * is set.
 */
package com.melrifen.app.business.home.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.homeresource.HomeTabManager;
import com.melrifen.app.model.home.HomeTabImageItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.watchman.CrashReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.json.JSONObject;

/**
 * Tab icon that switches between itself as a Lottie animation view and a separate static iconView.
 * The listener below and updateDrawable make sure only one of the two is visible at a time.
 */
public class HomeTabImageView extends LottieAnimationView {
    /**
     * Only used in the log lines of updateDrawable.
     */
    private int imageIndex;
    /**
     * Fallback images for the unselected state, one per shop type, passed to
     * ResourceUtil.getDrawableRes when the item has no drawable.
     */
    @Size(min = 1, max = 3)
    @IdRes
    private int[] normalResIds;
    @IdRes
    @Size(min = 1, max = 3)
    private int[] selectedResIds;
    /**
     * Index into every per-type array; the default 0 selects the first entry, and out-of-range
     * values fall back to index 0 in the pickers.
     */
    private int shopShowType;
    /**
     * Server-provided images and animation paths; when null, only the local resource ids and
     * assets are used.
     */
    @Nullable
    private HomeTabImageItem item;
    /**
     * Set only by configure; until then updateDrawable returns early and no static image is shown.
     */
    private ImageView iconView;
    /**
     * Asset file names resolved under the "lottie" asset folder by playLocalAnimation.
     */
    @Size(min = 1, max = 3)
    private String[] animationPaths;

    public HomeTabImageView(Context context) {
        super(context);
        init();
    }

    public HomeTabImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeTabImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Merge-path support is switched on only from API 19 upward.
        if (Build.VERSION.SDK_INT >= 19) {
            enableMergePathsForKitKatAndAbove(true);
        }

        addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ViewUtils.setVisibleOrGone(HomeTabImageView.this, true);
                ViewUtils.setVisibleOrGone(iconView, false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending and cancelling both hand back to the static image that matches the
                // current selection, so a selected tab finishes on its selected drawable.
                updateDrawable(isSelected());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                updateDrawable(isSelected());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Visibility is forced on here as well as in onAnimationStart, because updateDrawable may have
     * set this view GONE and a gone view would not show the start of the animation.
     */
    @Override
    public void playAnimation() {
        ViewUtils.setVisibleOrGone(this, true);
        super.playAnimation();
    }

    /**
     * Refreshes the static image at once but does not start any animation.
     */
    public void setData(@Nullable HomeTabImageItem item) {
        this.item = item;
        updateDrawable(isSelected());
    }

    /**
     * Stores the arrays without refreshing; the new resources apply on the next updateDrawable or
     * animation.
     */
    public void setResources(
            @IdRes @Size(min = 1, max = 3) int[] normalResIds,
            @IdRes @Size(min = 1, max = 3) int[] selectedResIds,
            @Size(min = 1, max = 3) String[] animationPaths) {
        this.normalResIds = normalResIds;
        this.selectedResIds = selectedResIds;
        this.animationPaths = animationPaths;
    }

    @Override
    public void setSelected(boolean selected) {
        // The superclass is updated first so that isSelected(), which the update paths read,
        // already reports the new state.
        super.setSelected(selected);
        if (selected) {
            playRemoteOrLocal();
        } else {
            showDeselectedState();
        }
    }

    public void setShopShowType(int shopShowType) {
        // Skipping an unchanged value avoids a redundant image swap.
        if (this.shopShowType == shopShowType) {
            return;
        }
        this.shopShowType = shopShowType;
        updateDrawable(isSelected());
    }

    private void playRemoteOrLocal() {
        if (isAnimating()) {
            pauseAnimation();
        }
        // The remote path is picked by shopShowType; a null item or an empty path goes straight to
        // the bundled animation.
        String path = item != null ? pickByShopType(item.getJsonPaths()) : null;
        if (!TextUtils.isEmpty(path)) {
            loadRemoteJsonAnim(path);
        } else {
            playLocalAnimation();
        }
    }

    /**
     * Runs the file read on Schedulers.io() and emits either the JSON text or "" on failure; the
     * main-thread consumer plays the JSON or falls back to playLocalAnimation.
     */
    private void loadRemoteJsonAnim(final String jsonPath) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                JSONObject jsonObject = null;
                String jsonString = null;
                long fileLength = -1;
                try {
                    // The length is taken before reading so that the crash log can include it; -1
                    // means the path was empty or the lookup threw first.
                    fileLength = TextUtils.isEmpty(jsonPath) ? -1 : new File(jsonPath).length();
                    jsonString = HomeTabManager.getInstance().readJsonFile(jsonPath);
                    // Empty content is treated as an error and reported only when the file exists;
                    // a missing file falls back quietly.
                    if (!TextUtils.isEmpty(jsonString)) {
                        jsonObject = new JSONObject(jsonString);
                    } else if (!TextUtils.isEmpty(jsonPath) && new File(jsonPath).exists()) {
                        throw new Exception("home_resource_data startRemoteJsonAnim() jsonString is null; jsonPath:" + jsonPath);
                    }
                } catch (Exception e) {
                    CrashReporter.log("HomeTabImageView.startRemoteJsonAnim - fileLength: " + fileLength);
                    ErrorReporter.reportThrowableIfNotNull(e);
                }
                // The JSONObject only validates the text, so any empty, unparseable or failed read
                // becomes "" and the consumer uses the local animation.
                if (jsonObject == null) {
                    jsonString = "";
                }
                if (emitter != null) {
                    emitter.onNext(jsonString);
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        try {
                            if (TextUtils.isEmpty(s)) {
                                playLocalAnimation();
                            } else {
                                // jsonPath is passed as Lottie's cache key, so the same file path
                                // maps to one cached composition.
                                setAnimationFromJson(s, jsonPath);
                                // Rewinds to the first frame so a reselected tab replays from the
                                // start rather than from where it stopped.
                                setProgress(0);
                                playAnimation();
                            }
                        } catch (Exception e) {
                            // A composition Lottie rejects also falls back to the bundled
                            // animation.
                            playLocalAnimation();
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Stream errors take the same fallback as a failed read.
                        playLocalAnimation();
                    }
                })
                .subscribe();
    }

    private void playLocalAnimation() {
        // Example: with shopShowType 1 and two paths, the second path is used; if that asset is
        // absent under "lottie", the static image is shown instead.
        String localAnimPath = pickByShopType(animationPaths);
        if (!TextUtils.isEmpty(localAnimPath) && FileUtil.assetExists(AppGlobal.getApplication(), "lottie", localAnimPath)) {
            setAnimation(localAnimPath);
            setProgress(0);
            playAnimation();
        } else {
            updateDrawable(isSelected());
        }
    }

    private void showDeselectedState() {
        // Cancelling fires onAnimationCancel, which already calls updateDrawable, so the direct
        // call is needed only when nothing is running.
        if (isAnimating()) {
            cancelAnimation();
        } else {
            updateDrawable(isSelected());
        }
    }

    private void updateDrawable(boolean selected) {
        if (iconView == null) {
            return;
        }
        ViewUtils.setVisibleOrGone(this, false);
        ViewUtils.setVisibleOrGone(iconView, true);

        // Priority is the server drawable, then the local resource id; with neither, iconView
        // keeps whatever image it had.
        Drawable drawable = item != null ? pickByShopType(selected ? item.getSelectedDrawables() : item.getNormalDrawables()) : null;
        @IdRes int resId = pickResId(selected ? selectedResIds : normalResIds);
        if (drawable != null) {
            LogUtil.error("test", "home_resource_data updateDrawable() show server image index:", imageIndex);
            if (null != iconView) {
                iconView.setImageDrawable(drawable);
            }
        } else if (resId != 0) {
            LogUtil.error("test", "home_resource_data updateDrawable() show default image index:", imageIndex);
            if (null != iconView) {
                Drawable d = ResourceUtil.getDrawableRes(resId);
                iconView.setImageDrawable(d);
            }
        } else {
            LogUtil.error("test", "home_resource_data updateDrawable() show no image index:", imageIndex);
        }
    }

    @IdRes
    private int pickResId(@IdRes @Size(min = 1, max = 3) int[] resIds) {
        // Works like pickByShopType, but for primitive int arrays, which the generic version
        // cannot take; 0 means no resource.
        if (resIds == null || resIds.length == 0) {
            return 0;
        }
        if (resIds.length == 1) {
            return resIds[0];
        }

        // Example: for a length-3 array, shopShowType 2 gives index 2, while 5 or -1 gives index
        // 0; a length-1 array always gives index 0.
        if (resIds.length > shopShowType && shopShowType >= 0) {
            return resIds[shopShowType];
        } else {
            return resIds[0];
        }
    }

    @Nullable
    private <T> T pickByShopType(@Size(min = 1, max = 3) T[] ts) {
        if (ts == null || ts.length == 0) {
            return null;
        }
        if (ts.length == 1) {
            return ts[0];
        }

        if (ts.length > shopShowType && shopShowType >= 0) {
            return ts[shopShowType];
        } else {
            return ts[0];
        }
    }

    /**
     * 设置控件大小
     */
    private void setViewSize(@NonNull ImageView view, int width, int height) {
        if (view == null) {
            return;
        }
        // Layout params are written back only when a dimension differs, which avoids a needless
        // relayout; a view without params yet is left alone.
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null && (lp.width != width || lp.height != height)) {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Sizes both the animation and the static view to a square of 60dp for the centre tab or 33dp
     * otherwise; the views must already have layout params for this to take effect.
     */
    public void configure(int imageIndex, boolean isCenter, final ImageView iconView) {
        this.imageIndex = imageIndex;
        this.iconView = iconView;
        int size = AndroidUtil.dpToPxSystem(isCenter ? 60.0F : 33.0F);
        setViewSize(this, size, size);
        setViewSize(this.iconView, size, size);
    }
}
