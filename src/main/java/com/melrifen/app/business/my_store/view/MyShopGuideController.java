/*
 * Runs a step-by-step overlay tutorial on an Activity's content view, where each step highlights
 * views supplied by a GuideCallback and shows a layout with an arrow beside them. Steps follow a
 * fixed chain, and tapping the layout's tv_know view dismisses the current overlay and shows the
 * next step until the chain ends and the callback is notified. currentGuide and callback are kept
 * so the current step can be redrawn when the content view's height changes, or retried later when
 * its target views are not ready yet. Delayed retries run on a main-thread Handler, and release()
 * clears that handler and drops the Activity reference.
 */
package com.melrifen.app.business.my_store.view;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.watchman.report.ErrorReporter;
import com.yuyh.library.EasyGuide;
import com.yuyh.library.bean.HighlightArea;

import java.util.ArrayList;
import java.util.Iterator;

public class MyShopGuideController {
    /**
     * Steps in display order; ordinal() is compared in showGuide so an earlier step is never shown
     * after a later one.
     */
    public enum GuideType {
        BRANCH {
            @Override
            GuideType getNext() {
                return TEAM_UPGRADE;
            }

            @Override
            int getLayoutRes() {
                return R.layout.layout_my_shop_guide_1;
            }

            @Override
            public String getCode() {
                return "1";
            }
        },
        TEAM_UPGRADE {
            @Override
            GuideType getNext() {
                return DATA_CENTER;
            }

            @Override
            int getLayoutRes() {
                return R.layout.layout_my_shop_guide_2;
            }

            @Override
            public String getCode() {
                return "2";
            }
        },
        DATA_CENTER {
            @Override
            GuideType getNext() {
                return PROMOTION;
            }

            @Override
            int getLayoutRes() {
                return R.layout.layout_my_shop_guide_3;
            }

            @Override
            public String getCode() {
                return "4";
            }
        },
        PROMOTION {
            @Override
            GuideType getNext() {
                return null;
            }

            @Override
            int getLayoutRes() {
                return R.layout.layout_my_shop_guide_4;
            }

            @Override
            public String getCode() {
                return "5";
            }

            // The only step that reports two codes; every other step wraps its single getCode()
            // value in a one-element list.
            @Override
            public ArrayList<String> getCodes() {
                ArrayList<String> codes = new ArrayList<>();
                codes.add("5");
                codes.add("6");
                return codes;
            }
        };

        /**
         * Returns null for the last step, which showGuide treats as the end of the guide.
         */
        abstract GuideType getNext();

        abstract int getLayoutRes();

        public abstract String getCode();

        public ArrayList<String> getCodes() {
            ArrayList<String> list = new ArrayList<>();
            list.add(getCode());
            return list;
        }
    }

    /**
     * Null both before the first show and after the guide ends; refresh() uses null to detach the
     * layout listener.
     */
    private GuideType currentGuide;
    private GuideCallback callback;
    private Activity activity;
    private ViewGroup contentView;
    private EasyGuide popupWindow;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted by showGuide to retry the same step later, with update=false.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            show(currentGuide, callback);
        }
    };

    /**
     * Starts true so the first PROMOTION attempt is always deferred once by 800 ms; cleared on
     * that first attempt, so the next one proceeds to build the overlay.
     */
    private boolean promotionAllowed = true;

    /**
     * Looks up the Activity's root content view once; if it is missing, no layout listener is
     * registered and height changes never trigger refresh().
     */
    public MyShopGuideController(@NonNull Activity activity) {
        this.activity = activity;
        contentView = (ViewGroup) activity.findViewById(android.R.id.content);
        registerLayoutListener();
    }

    private void registerLayoutListener() {
        if (contentView == null) {
            return;
        }

        // 延迟一段时间后才开始响应布局高度的变化
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
            }
        }, 2000);

        // The listener stays attached until refresh() sees the guide has ended.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * Set by the delayed runnable; until then layoutListener ignores every layout pass.
     */
    boolean delayElapsed;

    /**
     * Called when the content height changes: redraws the current step in place, or, for
     * PROMOTION, hands promotionRunnable to the callback so it decides when to redraw.
     */
    public void refresh() {
        LogUtil.error("test", "MyShopGuideController refreshLayout()...");

        if (currentGuide == null) {
            LogUtil.error("test", "MyShopGuideController refreshLayout() guide end");
            if (contentView != null) {
                // removeOnGlobalLayoutListener exists only from API 16; older releases use the
                // deprecated name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                } else {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                }
            }
            return;
        }

        if (currentGuide != MyShopGuideController.GuideType.PROMOTION) {
            showGuide(currentGuide, callback, true);
        } else {
            if (callback != null) {
                callback.scheduleRetry(promotionRunnable);
            }
        }
    }

    Runnable promotionRunnable = new Runnable() {
        @Override
        public void run() {
            showGuide(currentGuide, callback, true);
        }
    };

    /**
     * Inflates the step's layout; its tv_know click closes the overlay and moves to getNext(),
     * which for PROMOTION is null and so ends the guide.
     */
    private View createGuideView(final GuideType guide, final GuideCallback callback) {
        if (guide == null) {
            return null;
        }

        View view = LayoutInflater.from(activity).inflate(guide.getLayoutRes(), null);
        view.findViewById(R.id.tv_know).setOnClickListener(v -> {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            show(guide.getNext(), callback);
        });
        return view;
    }

    /**
     * Call when the Activity goes away; later showGuide calls pass a null activity to
     * AndroidUtil.isActivityFinishing.
     */
    public void release() {
        activity = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // Drops any pending refreshRunnable so no retry fires after release.
        handler.removeCallbacksAndMessages(null);
        contentView = null;
    }

    public void show(@Nullable GuideType guide, @NonNull GuideCallback callback) {
        showGuide(guide, callback, false);
    }

    /**
     * Order matters: the Activity and canShow() are checked before any state changes, then a null
     * step ends the guide, then the ordinal guard blocks going backwards. The same step may still
     * be shown again, which refresh() relies on.
     */
    public void showGuide(@Nullable GuideType guide, @NonNull GuideCallback callback, boolean update) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }
        if (callback != null && !callback.canShow()) {
            return;
        }

        if (guide == null) {
            currentGuide = null;
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            if (callback != null) {
                callback.onDismissed();
            }
            return;
        }

        // Example: with DATA_CENTER current, a late call for BRANCH returns here, while
        // DATA_CENTER or PROMOTION proceeds.
        if (currentGuide != null && currentGuide.ordinal() > guide.ordinal()) {
            return;
        }

        this.callback = callback;
        currentGuide = guide;
        Pair<ArrayList<View>, Boolean> guideItems = callback.getGuideItems(guide);

        // A FALSE flag from the callback skips this step entirely and recurses into the next one.
        if (guideItems.second == Boolean.FALSE) {
            show(guide.getNext(), callback);
            return;
        }

        final ArrayList<View> items = guideItems.first;
        // With no views to highlight yet, the step is retried after 600 ms; PROMOTION always waits
        // 800 ms on its first attempt. Removing the pending runnable first keeps at most one retry
        // queued.
        if (CollectionUtil.isEmpty(items) || (guide == GuideType.PROMOTION && promotionAllowed)) {
            if (guide == GuideType.PROMOTION) {
                promotionAllowed = false;
            }
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, guide == GuideType.PROMOTION ? 800 : 600);
            return;
        }
        if (guide == GuideType.PROMOTION) {
            promotionAllowed = false;
        }

        if (popupWindow != null) {
            // The previous overlay is dismissed with the update flag so a redraw of the same step
            // can be told apart from a fresh show.
            popupWindow.dismiss(update);
        }

        ArrayList<HighlightArea> builder = buildHighlights(guide, items);

        EasyGuide.Builder helpBuilder = new EasyGuide.Builder(activity);

        helpBuilder.addHightAreas(builder);
        helpBuilder.addView(createGuideView(guide, callback), 0, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Taps outside the highlights do not close the overlay; only tv_know advances.
        helpBuilder.dismissAnyWhere(false);
        popupWindow = helpBuilder.build();
        popupWindow.setOnStateChangedListener(new com.yuyh.library.support.OnStateChangedListener() {
            @Override
            public void onGuideViewLayout(View guideView, int rectNum, int erase) {
                if (guideView == null) {
                    return;
                }

                // Each layout pass of the overlay re-aligns the arrow to the highlighted views.
                updateIndicatorPosition(guide, guideView, items);
            }

            @Override
            public void onHeightlightViewClick(View view) {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        });


        // canShow() is asked again here. If it is false, the popup is built and stored but show() is
        // not called.
        if (callback != null && callback.canShow()) {
            popupWindow.show();
        }
    }

    /**
     * Wraps each target view in a HighlightArea with an 8 dp value. For PROMOTION only the first
     * view gets a rectangle and the rest return null.
     */
    private ArrayList<HighlightArea> buildHighlights(final GuideType guide, @NonNull final ArrayList<View> items) {
        ArrayList<HighlightArea> builder = new ArrayList<>();
        int count = CollectionUtil.size(items);
        for (int i = 0; i < count; i++) {
            View view = CollectionUtil.get(items, i);
            final int index = i;
            builder.add(new HighlightArea(view, 3, AndroidUtil.dpToPxSystem(8.0F)) {
                @Override
                public RectF getRectF() {
                    if (guide == GuideType.PROMOTION) {
                        if (index == 0) {
                            RectF rectF = new RectF();
                            if (mHightlightView != null) {
                                int[] location = new int[2];
                                mHightlightView.getLocationOnScreen(location);
                                rectF.left = location[0];
                                rectF.top = location[1];
                                // The PROMOTION rectangle spans twice the first view's width.
                                // Example: a view at (40, 900) of size 100x60 gives (40, 900, 240,
                                // 960).
                                rectF.right = location[0] + mHightlightView.getWidth() * 2;
                                rectF.bottom = location[1] + mHightlightView.getHeight();
                            }
                            return rectF;
                        } else {
                            return null;
                        }
                    } else {
                        return super.getRectF();
                    }
                }

            });
        }
        return builder;
    }

    /**
     * Positions the arrow iv_image from the first item's screen position and height and the summed
     * width of all items. Any Throwable is reported instead of thrown.
     */
    private void updateIndicatorPosition(@NonNull GuideType guide, @NonNull View guideView, @NonNull ArrayList<View> items) {
        try {
            if (CollectionUtil.isEmpty(items)) {
                return;
            }

            int[] location = new int[2];
            View first = items.get(0);
            first.getLocationOnScreen(location);
            int height = first.getHeight();

            int width = 0;
            Iterator<View> iterator = items.iterator();
            while (iterator.hasNext()) {
                View next = iterator.next();
                // Null entries add no width but do not stop the sum.
                width += (next == null ? 0 : next.getWidth());
            }

            ViewGroup.LayoutParams params;
            View arrow = guideView.findViewById(R.id.iv_image);
            params = arrow.getLayoutParams();

            // Margins are applied only when the arrow sits in a RelativeLayout; otherwise it keeps
            // its layout position.
            if (params instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
                if (guide != GuideType.PROMOTION) {
                    // Centers the arrow under the items. Example: x=40, two items 100 wide each,
                    // indicator 24 wide gives 40 + 100 - 12 = 128, with top set below the first
                    // item plus the margin.
                    layoutParams.leftMargin = location[0] + (width / 2) - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_width) / 2;
                    layoutParams.topMargin = location[1] + height + ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_margin);
                } else {
                    layoutParams.leftMargin = location[0] + (width / 2) - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_width) / 2;
                    // For PROMOTION the arrow goes above the first item instead, by its own height
                    // plus the margin.
                    layoutParams.topMargin = location[1]
                            - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_height)
                            - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_margin);
                }
                arrow.setLayoutParams(layoutParams);
            }

            if (guide == GuideType.PROMOTION) {
                View tip = guideView.findViewById(R.id.v_tip);
                ViewGroup.LayoutParams tipParams = tip.getLayoutParams();
                if (tipParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tipParams;
                    // Stacks the tip directly above the arrow, subtracting the tip height as well.
                    layoutParams.topMargin = location[1]
                            - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_height)
                            - ResourceUtil.getDimen(R.dimen.my_shop_guide_tip_height)
                            - ResourceUtil.getDimen(R.dimen.my_shop_guide_indicator_margin);
                    tip.setLayoutParams(layoutParams);
                }
            }

        } catch (Throwable throwable) {
            ErrorReporter.report(throwable);
        }

    }

    /**
     * Zero means no height has been recorded yet.
     */
    private int lastHeight = 0;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        if(!delayElapsed){
            return;
        }
        onLayoutChanged(contentView);
    };

    /**
     * The first measured height is only recorded; each later differing height is stored and
     * triggers refresh(). Example: 1800 then 1200 gives one refresh.
     */
    public void onLayoutChanged(ViewGroup contentView) {
        if (contentView == null) {
            return;
        }

        int curHeight = contentView.getHeight();

        if (lastHeight == 0) {
            lastHeight = curHeight;
        }
        if (lastHeight != curHeight) {
            lastHeight = curHeight;
            refresh();
        }
    }

    /**
     * canShow() is asked both before any state change and again right before the popup is shown.
     * getGuideItems returns the views to highlight, with a flag whose FALSE value skips the step.
     */
    public interface GuideCallback {
        boolean canShow();
        void onDismissed();
        void scheduleRetry(Runnable runnable);
        Pair<ArrayList<View>, Boolean> getGuideItems(GuideType guide);
    }
}
