/*
 * Static helpers for sizing, showing and hiding views, rendering a view into a Bitmap, waiting for
 * a layout that meets a condition, and reusing a container's child views through a pool. The three
 * capture routines find the size in different ways. getDrawingCacheBitmap measures with no
 * constraints, captureViewBitmap takes the current laid-out size, and captureViewBitmapRgb565
 * first re-measures from the layout params through measureAndLayout. Many public methods are thin
 * aliases that forward to one of these, so behaviour changes belong in the target methods.
 */
package com.melrifen.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.watchman.debug.DebugConfig;

public class ViewUtils {

    /**
     * 设置View宽高
     */
    public static void setSize(View view, int width, int height) {
        if (null == view) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without LayoutParams, such as one not yet added to a parent, is left unchanged.
        if (null != params) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }

    /**
     * 设置View显示和透明
     */
    public static boolean setVisibleOrInvisible(@Nullable View view, boolean visible) {
        if (view == null) {
            return false;
        }

        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        // Returns true only when the visibility actually changed, so callers can skip follow-up
        // work when nothing changed.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }

        return false;
    }

    /**
     * 如果该元素在某个父容器中，则移除
     */
    public static void removeFromParent(View view) {
        if (null == view) return;

        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 获取缓存的bitmap, 只能保证view在宽高确定的前提下使用
     */
    public static Bitmap getDrawingCacheBitmap(View view) {
        if (null == view) return null;

        try {
            // UNSPECIFIED in both directions lets the view report its natural size regardless of
            // its layout params or parent.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        } catch (Exception e) {
            e.printStackTrace();
            DebugConfig.handleException(e);
        }
        if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            return null;
        }

        // Lays the view out at the origin with its measured size, replacing any earlier position,
        // so the drawing cache is built at that size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.invalidate();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // The returned bitmap is the view's own drawing cache, and caching stays enabled on the
        // view after this call.
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap != null) {
            cacheBitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            return cacheBitmap;
        }

        // 如果cacheBitmap为null，使用canvas来获取
        final Bitmap bitmap;
        try {
            // The fallback draws into a new RGB_565 bitmap, which has no alpha channel. It uses
            // the same extra-high density as the cache branch, so both results scale alike.
            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
            bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
        } catch (OutOfMemoryError e) {
            return null;
        }

        final Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * 对view进行截图, View会通过getHeight\getWidth获取宽高, 如果View布局特殊，可以会导致获取到的图片尺寸不准确.
     * 必须在控件的宽高在布局中已经确定后才能调用该方法.
     * */
    public static Bitmap captureViewBitmap(View view) {
        // Uses the size from the last layout pass; a view not yet laid out reports 0 here and gets
        // null. The view itself must not be null.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }

        final Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            bitmap.setDensity(view.getResources().getDisplayMetrics().densityDpi);
        } catch (OutOfMemoryError e) {
            return null;
        }

        final Canvas canvas = new Canvas(bitmap);
        // Shifting by the scroll offset draws the part of the content currently scrolled into view
        // at the bitmap origin.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        // Detaches the bitmap from the canvas before handing it back.
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * 重新测量和布局
     * @param view 目标View
     */
    private static void measureAndLayout(@NonNull View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // Only a positive fixed size is measured EXACTLY. MATCH_PARENT and WRAP_CONTENT are
        // negative constants and zero is not positive, so those fall back to UNSPECIFIED. E.g.
        // width 200 with a WRAP_CONTENT height measures at exactly 200 wide and natural height.
        if (params.width > 0) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY);
        }
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        if (params.height > 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        }

        try {
            view.measure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
            DebugConfig.handleException(e);
        }

        // Layout is skipped when measuring gave a zero size, so the caller then sees the view's
        // previous width and height.
        if (view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0) {
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
    }

    public static Bitmap captureViewBitmapRgb565(View view, boolean sameWithDrawingCache) {
        if (view == null) return null;

        measureAndLayout(view);

        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }

        final Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            // true gives the same extra-high density as getDrawingCacheBitmap; false uses the
            // screen density from the view's resources.
            if (sameWithDrawingCache) {
                bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
            } else {
                bitmap.setDensity(view.getResources().getDisplayMetrics().densityDpi);
            }
        } catch (OutOfMemoryError e) {
            return null;
        }

        final Canvas canvas = new Canvas(bitmap);
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        canvas.setBitmap(null);
        return bitmap;
    }

    /**
     * 设置View的padding
     */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) return;

        view.setPadding(left, top, right, bottom);
    }

    /**
     * 获取Activity的contentView
     */
    public static ViewGroup getContentView(Activity activity) {
        // Looks up the window's content container, so the activity must already have a window; the
        // cast assumes that view is a ViewGroup.
        return (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
    }

    /**
     * 去除SCROLL滚动到顶部或者底部时的发光
     * @param view 滚动控件
     */
    @TargetApi(9)
    public static void disableOverScroll(View view) {
        if (Build.VERSION.SDK_INT >= 9) {
            view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
    }

    public static void attachGlobalLayoutListener(View view, ViewLayoutListener viewLayoutListener) {
        // The listener keeps only one target, so attaching the same instance to a second view
        // replaces the first target.
        viewLayoutListener.targetView = view;
        view.getViewTreeObserver().addOnGlobalLayoutListener(viewLayoutListener);
    }

    @SuppressLint("WrongCall")
    public static abstract class ViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private View targetView;
        public abstract boolean isReady(View view);
        @TargetApi(16)
        @Override
        public final void onGlobalLayout() {
            if (null != targetView && null != targetView.getViewTreeObserver()) {
                // Runs on every global layout until isReady returns true. The listener then
                // unregisters itself and drops the target, so later callbacks do nothing.
                if (!isReady(targetView)) {
                    return;
                }
                // removeOnGlobalLayoutListener exists from API 16; the older, deprecated name
                // covers earlier releases.
                if (Build.VERSION.SDK_INT >= 16) {
                    targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    targetView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                targetView = null;
            }
        }

    }

    /**
     * 设置View的显示状态
     *
     * @param visible true为VISIBLE，false为GONE
     * @return true表示状态被改变了，false表示状态没有改变
     */
    public static boolean setVisibleOrGone(@Nullable View view, boolean visible) {
        if (view == null) {
            return false;
        }

        int visibility = visible ? View.VISIBLE : View.GONE;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
            return true;
        }

        return false;
    }

    /**
     * 设置多个View的显示状态
     * @param visibility 统一显示类型
     */
    public static void setVisibilityAll(int visibility, View ...view) {
        if (null != view && view.length > 0) {
            for (View v : view) {
                // A null array, an empty array and null elements are skipped, and views already in
                // the requested state are not touched.
                if (null != v && v.getVisibility() != visibility) {
                    v.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * 设置多个View的选中状态
     * @param selected 统一选中状态
     */
    public static void setSelectedAll(boolean selected, View... views) {
        // Unlike setVisibilityAll, this requires a non-null views array; null elements are
        // skipped.
        for (View v: views) {
            if (v != null) {
                v.setSelected(selected);
            }
        }
    }

    /**
     * Supplies and takes back child views for reuseChildViews. obtain must return a view with no
     * parent, because the result is added to parent directly.
     */
    public interface ViewPool<V extends View> {
        @NonNull V obtain(ViewGroup parent);
        void recycle(@NonNull V view);
    }

    /**
     * View 复用
     */
    public static <V extends View> void reuseChildViews(@NonNull ViewGroup parent, @NonNull V[] holder, @NonNull ViewPool<V> pool) {
        int childCount = parent.getChildCount();
        // Surplus children are removed from the front. E.g. 5 children with a 3-slot holder
        // recycles the first 2, and the remaining 3 fill the holder. With 2 children and 4 slots,
        // the 2 existing views fill slots 0 and 1 and the pool supplies slots 2 and 3.
        if (holder.length < childCount) {
            // 从头部回收多余的view
            for (int i = childCount - holder.length; i > 0; i--) {
                View child = parent.getChildAt(0);
                parent.removeViewAt(0);
                // The unchecked cast assumes every child of parent is a V.
                pool.recycle((V)child);
            }
            childCount = holder.length;
        }

        // 像复用的holder里面赋值
        for (int i = 0; i < childCount; i++) {
            // 直接复用已有的View
            //noinspection unchecked
            holder[i] = (V)parent.getChildAt(i);
        }

        // 需要的view 在 holder里面赋值
        for (int i = childCount; i < holder.length; i++) {
            holder[i] = pool.obtain(parent);
            parent.addView(holder[i]);
        }
    }

    public static float computeRatio(int width, int height) {
        // Computes (w² + h²/4) / (2w), which equals the radius of a circular arc with sagitta w
        // over a chord of length h; e.g. w 4 and h 4 give (16 + 4) / 8 = 2.5. Multiplication binds
        // tighter than the shift, so the shift divides h*h by 4. The int products overflow once w
        // or h passes about 46340. A width of 0 yields Infinity or NaN rather than an exception,
        // because the division is done in float.
        return (width*width + (height*height >> 2)) * 1.f / (width*2);
    }

    /**
     * 同 {@link #setVisibleOrGone(View, boolean)}
     */
    public static boolean setVisible(@Nullable View view, boolean visible) {
        return setVisibleOrGone(view, visible);
    }

    /**
     * Same as setVisibleOrGone: true shows the view and false sets it to GONE.
     */
    public static boolean showOrHide(@Nullable View view, boolean visible) {
        return setVisibleOrGone(view, visible);
    }

    /**
     * 同 {@link #setVisibleOrInvisible(View, boolean)}
     */
    public static boolean setVisibleFlag(@Nullable View view, boolean visible) {
        return setVisibleOrInvisible(view, visible);
    }

    /**
     * 同 {@link #setVisibilityAll(int, View...)}
     */
    public static void setVisibility(int visibility, View... views) {
        setVisibilityAll(visibility, views);
    }

    /**
     * 同 {@link #getDrawingCacheBitmap(View)}
     */
    public static Bitmap measureToBitmap(View view) {
        return getDrawingCacheBitmap(view);
    }

    public static Bitmap getBitmapFromView(View view) {
        return getDrawingCacheBitmap(view);
    }

    public static Bitmap loadBitmapFromView(View view) {
        return getDrawingCacheBitmap(view);
    }

    public static Bitmap captureView(View view) {
        return getDrawingCacheBitmap(view);
    }

    /**
     * 同 {@link #captureViewBitmapRgb565(View, boolean)}
     */
    public static Bitmap captureView(View view, boolean sameWithDrawingCache) {
        return captureViewBitmapRgb565(view, sameWithDrawingCache);
    }

    /**
     * 同 {@link #captureViewBitmap(View)}
     */
    public static Bitmap captureBitmap(View view) {
        return captureViewBitmap(view);
    }
}
