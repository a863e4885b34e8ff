/*
 * Shows and hides an animated dropdown grid of categories over the home screen. show() stores the
 * views and works out the menu height from the category count. It builds the four-column
 * RecyclerView grid once, then after a 200 ms delay places the menu below the overlay view and
 * toggles it: open if hidden, closed if visible. The animating flag drops any show or hide
 * requested while another is running. Taps on the blank area or the menu background close it
 * without a pick. A tap on a category closes it and reports that position to the listener once the
 * hide ends.
 */
package com.melrifen.app.business.home.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.PopCategoryAdapter;
import com.melrifen.app.business.home.view.DividerGridItemDecoration;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

/**
 * 首页分类弹出遮罩菜单的功能实现
 */
public class CategoryMenuController implements View.OnClickListener {

    /**
     * Pixel height of all grid rows plus the dividers between them, recomputed on every show().
     */
    private int menuHeight;
    private View menuView;
    private View overlay;
    private View toggleView;
    private View blankView;
    private RecyclerView categoryList;
    private LottieAnimationView arrowAnimation;
    /**
     * True from the start of a show or hide until its AnimatorSet ends; animateShow and
     * animateHide return at once while it is set.
     */
    private boolean animating = false;
    private int menuTop;

    private int itemHeight = AndroidUtils.dp2px(82);
    private int dividerSize = AndroidUtils.dp2px(.5f);
    private PopCategoryAdapter categoryAdapter;
    private OnCategorySelectedListener listener;

    /**
     * Returns silently if any view is null or the list is empty; otherwise each call flips the
     * menu between open and closed.
     */
    public void show(final View menuView, final View overlayView, LottieAnimationView arrow, View toggleView, ArrayList<OneCategoryBean> categories, int categoryId) {
        if (menuView == null || overlayView == null || arrow == null || toggleView == null) {
            return;
        }

        if (CollectionUtils.isEmpty(categories)) {
            return;
        }

        this.menuView = menuView;
        this.overlay = overlayView;
        this.arrowAnimation = arrow;
        this.toggleView = toggleView;

        final int size = CollectionUtils.size(categories);

        // Row count is the ceiling of size / 4; for example, 10 categories give 3 rows, so the
        // height is 3 * itemHeight + 2 * dividerSize, with dividers only between rows.
        int mod = size % 4;
        menuHeight = itemHeight * (size / 4 + (mod > 0 ? 1 : 0)) +
                ((size / 4 + (mod > 0 ? 1 : 0)) - 1) * dividerSize;
        // Clamps the selection into 0..size-1, so -1 becomes 0 and 12 with 10 categories becomes
        // 9.
        categoryId = categoryId >= 0 ? categoryId: 0;
        if (categoryId >= size) {
            categoryId = size - 1;
        }
        // The grid and adapter are built only on the first call; later calls only push new data
        // into the existing adapter.
        if (categoryAdapter == null || categoryList == null) {
            setupViews(menuView, size);
        }
        if (categoryAdapter != null) {
            categoryAdapter.updateCategories(categories, categoryId);
        }

        // Runs 200 ms later on the main thread and reads the overlay's screen position as it is at
        // that moment.
        JXSGApplication.runOnMainDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                overlayView.getLocationOnScreen(location);
                menuTop = location[1];

                // Top padding places the grid just under the overlay's bottom edge in screen
                // coordinates; it is reset only when the value changes.
                int paddingTop = menuTop + overlayView.getHeight();
                if (menuView.getPaddingTop() != paddingTop) {
                    menuView.setPadding(menuView.getPaddingLeft(), paddingTop,
                            menuView.getPaddingRight(), menuView.getPaddingBottom());
                }

                if (isVisible()) {
                    // -1 closes the menu without sending a selection to the listener.
                    animateHide(-1);
                } else {
                    animateShow();
                }
            }
        }, 200);
    }

    public boolean isVisible() {
        return menuView != null && menuView.getVisibility() == View.VISIBLE;
    }

    private void setupViews(@NonNull View menuView, final int size) {
        categoryList = (RecyclerView) menuView.findViewById(R.id.gv_category);
        blankView = menuView.findViewById(R.id.v_blank);
        blankView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        final GridLayoutManager layoutManager = new GridLayoutManager(menuView.getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // Position size is one past the last category; that trailing item spans the
                // remaining columns, e.g. 10 categories leave 2 columns, and a multiple of 4 gives
                // a full row of 4.
                if (position == size) {
                    spanSize = 4 - size % 4; // 横向充满一行
                }
                return spanSize;
            }
        });
        categoryList.addItemDecoration(new DividerGridItemDecoration(menuView.getContext(), dividerSize, R.color.col_eaeaea));
        categoryList.setLayoutManager(layoutManager);
        // The adapter gets this controller as its click listener, so category taps arrive in
        // onClick.
        categoryAdapter = new PopCategoryAdapter(menuView.getContext(), this, null);
        categoryList.setAdapter(categoryAdapter);
    }

    private void animateShow() {
        if (menuView == null || overlay == null || arrowAnimation == null || toggleView == null) {
            return;
        }

        if (animating) {
            return;
        }
        animating = true;
        AnimatorSet animatorSet = new AnimatorSet();
        // Slides in from above by the larger of the measured and computed heights, so the grid
        // starts fully offset even when it has not been measured yet and reports 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(categoryList, "translationY", -Math.max(categoryList.getMeasuredHeight(), menuHeight), 0);
        animator.setDuration(300);

        ObjectAnimator baseAlpha = ObjectAnimator.ofFloat(blankView, "alpha", 0f, 1.0f);
        baseAlpha.setDuration(480);

        ObjectAnimator toggleAnimator = ObjectAnimator.ofFloat(toggleView, "alpha", 0f, 1.0f);
        toggleAnimator.setDuration(300);
        // The arrow's Lottie progress is driven by the ValueAnimator from 0 to 1 over 480 ms.
        arrowAnimation.setProgress(0f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        valueAnimator.setDuration(480);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (arrowAnimation != null) {
                    arrowAnimation.setProgress((Float) animation.getAnimatedValue());
                }
            }
        });
        // The slide, toggle fade and arrow start together; the blank area fades in only after the
        // 300 ms slide ends.
        animatorSet.play(animator).with(toggleAnimator).with(valueAnimator).before(baseAlpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Alpha is cleared at start so the blank area stays transparent until its delayed
                // fade begins.
                if (blankView != null) {
                    blankView.setAlpha(0f);
                }

                ViewUtils.setVisibleOrInvisible(overlay, false);
                ViewUtils.setVisibilityAll(View.VISIBLE, menuView, toggleView);
            }
        });
        animatorSet.start();
    }

    /**
     * categoryId of -1 means close without a pick; any value of 0 or more is passed to the
     * listener once the hide ends.
     */
    private void animateHide(final int categoryId) {
        if (menuView == null || overlay == null || arrowAnimation == null || toggleView == null) {
            return;
        }

        if (animating) {
            return;
        }
        animating = true;
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(categoryList, "translationY", 0, -Math.max(categoryList.getMeasuredHeight(), menuHeight));
        animator.setDuration(300);
        ObjectAnimator baseAlpha = ObjectAnimator.ofFloat(blankView, "alpha", 1f, 0f);
        baseAlpha.setDuration(100);

        arrowAnimation.setProgress(1f);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(480);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (arrowAnimation != null) {
                    arrowAnimation.setProgress((Float) animation.getAnimatedValue());
                }
            }
        });
        // The blank area first fades out over 100 ms, then the slide up and the reversed arrow run
        // together.
        animatorSet.play(animator).with(valueAnimator).after(baseAlpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The menu is hidden and any pick is reported only after every animation in the
                // set has ended.
                ViewUtils.setVisible(menuView, false);
                if (categoryId >= 0 && listener != null) {
                    listener.onCategoryPicked(categoryId);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay comes back and the toggle view is hidden at the very start of the
                // hide.
                ViewUtils.setVisible(overlay, true);
                ViewUtils.setVisible(toggleView, false);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Taps on the blank area or the menu background close it with no selection.
        if (id == R.id.v_blank || id == R.id.v_category_list_menu) {
            animateHide(-1);
        } else if (id == R.id.v_category) {
            if (v == null) {
                return;
            }
            Object tag = v.getTag();
            // A category view's tag holds its view holder, whose position field is the index sent
            // to the listener.
            if (tag instanceof PopCategoryAdapter.PopCategoryViewHolder) {
                animateHide(((PopCategoryAdapter.PopCategoryViewHolder) tag).position);
            }
        }
    }

    public void setOnCategorySelectedListener(OnCategorySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the index of the category the user tapped, after the menu has finished closing.
     */
    public interface OnCategorySelectedListener {
        void onCategoryPicked(int position);
    }
}
