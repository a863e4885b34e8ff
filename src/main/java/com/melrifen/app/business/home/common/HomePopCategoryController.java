/*
 * Drives a drop-down grid of categories placed under an anchor view, animates it open and closed,
 * and reports which category was picked. show stores the views, sizes the grid and builds the
 * RecyclerView once. After a 200 ms delay it pads the container below the anchor and switches
 * between expand and hide. Clicks on the blank area or the menu close the grid without a pick,
 * while clicks on an item close it and then pass the item's position to the listener. A shared
 * animating flag makes expand and hide ignore calls while either animation runs.
 */
package com.melrifen.app.business.home.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.melrifen.app.R;
import com.melrifen.app.business.home.adapter.HomePopCategoryAdapter;
import com.melrifen.app.business.home.view.DividerGridItemDecoration;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.home.OneCategoryBean;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;

import java.util.ArrayList;

/**
 * Description: 首页弹出的分类
 */
public class HomePopCategoryController implements View.OnClickListener {
    /**
     * Created once by setupRecycler and refilled on every show.
     */
    private HomePopCategoryAdapter categoryAdapter;
    private OnCategoryPickListener pickListener;

    private View containerView;
    private View anchorView;
    private LottieAnimationView lottieView;
    private View dividerLine;
    private RecyclerView categoryRecyclerView;
    private View blankView;

    /**
     * Pixel height of all rows plus the gaps between them; it is the minimum slide distance when
     * the list has not been measured yet.
     */
    private int expandedHeight;
    /**
     * True from the start of expand or hide until its AnimatorSet ends; it blocks overlapping
     * animations.
     */
    private boolean animating = false;

    private int itemSizePx = AndroidUtil.dpToPxSystem(34);
    private int spacingPx = AndroidUtil.dpToPxSystem(10);

    /**
     * Screen Y of the anchor's top, taken in the last delayed layout pass.
     */
    private int screenTop;

    public void show(final View container,
                     final View anchor,
                     final LottieAnimationView lottie,
                     final ArrayList<OneCategoryBean> categoryBeans,
                     final int index) {
        // Returns before storing anything, so a call with missing views or an empty list leaves
        // the previous state in place.
        if (container == null || anchor == null || lottie == null) {
            return;
        }

        if (CollectionUtil.isEmpty(categoryBeans)) {
            return;
        }

        containerView = container;
        anchorView = anchor;
        lottieView = lottie;

        int totalCount = CollectionUtil.size(categoryBeans);
        // Rows are the count divided by 3, rounded up; for example, 7 categories give 3 rows, so
        // expandedHeight is 3 * 34dp + 2 * 10dp = 122dp in pixels.
        int rowCount = totalCount / 3 + (totalCount % 3 > 0 ? 1 : 0);
        expandedHeight = rowCount * itemSizePx + (rowCount - 1) * spacingPx;

        // An out-of-range index is clamped; for example, 9 with 7 items selects position 6, and -1
        // selects 0.
        int selectedPosition;
        if (index < 0) {
            selectedPosition = 0;
        } else if (index >= totalCount) {
            selectedPosition = totalCount - 1;
        } else {
            selectedPosition = index;
        }

        // Setup runs only once, so the count captured by the span lookup comes from the first
        // show.
        if (categoryAdapter == null || categoryRecyclerView == null) {
            setupRecycler(container, totalCount);
        }

        if (categoryAdapter != null) {
            categoryAdapter.setCategories(categoryBeans, selectedPosition);
        }

        // The delay lets the anchor be laid out before its screen position is read.
        AppGlobal.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                screenTop = location[1];
                // The container's top padding becomes the anchor's bottom edge on screen, so the
                // list starts just below the anchor; padding is reset only when it has changed.
                int paddingTop = screenTop + anchor.getHeight();
                if (container.getPaddingTop() != paddingTop) {
                    container.setPadding(container.getPaddingLeft(), paddingTop, container.getPaddingRight(), container.getPaddingBottom());
                }

                // A repeat show while the grid is visible closes it instead of reopening it.
                if (isShown()) {
                    HomePopCategoryController.this.hide(-1);
                } else {
                    expand();
                }
            }
        }, 200);

    }

    public boolean isShown() {
        return containerView != null && containerView.getVisibility() == View.VISIBLE;
    }

    /**
     * lastIndex receives the item count passed in by show.
     */
    private void setupRecycler(@NonNull final View container, final int lastIndex) {
        dividerLine = container.findViewById(R.id.v_divider_line);

        categoryRecyclerView = container.findViewById(R.id.gv_category);
        blankView = container.findViewById(R.id.v_blank);
        blankView.setOnClickListener(this);

        container.setOnClickListener(this);

        GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The item at that position takes the spans left in its row; for example, a count
                // of 7 gives 3 - (7 % 3) = 2.
                if (position == lastIndex) {
                    return 3 - (lastIndex % 3);
                } else {
                    return 1;
                }
            }
        });

        // Uses the same spacing as expandedHeight, so the computed height matches the drawn gaps.
        categoryRecyclerView.addItemDecoration(new DividerGridItemDecoration(container.getContext(), spacingPx, R.color.transparent));

        categoryRecyclerView.setLayoutManager(layoutManager);
        categoryAdapter = new HomePopCategoryAdapter(container.getContext(), this, null);
        categoryRecyclerView.setAdapter(categoryAdapter);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // -1 means the grid closes without a pick, so the listener is not called.
        if (viewId == R.id.v_blank || viewId == R.id.v_category_list_menu) {
            hide(-1);
        } else if (viewId == R.id.v_category) {
            if (v == null) {
                return;
            }
            Object tag = v.getTag();
            if (!(tag instanceof HomePopCategoryAdapter.HomePopHolder)) {
                return;
            }
            // The holder stored in the item's tag carries the item's position.
            int position = ((HomePopCategoryAdapter.HomePopHolder) tag).position;
            hide(position);
        }
    }

    private void expand() {
        if (containerView == null || anchorView == null || lottieView == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;

        AnimatorSet set = new AnimatorSet();

        // Slides the list down from fully above its resting place; using the larger of the
        // measured height and expandedHeight keeps the start off-screen even before the list is
        // measured.
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(
                categoryRecyclerView,
                "translationY",
                -Math.max(categoryRecyclerView.getMeasuredHeight(), expandedHeight),
                0
        );
        translateYAnimator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                blankView,
                "alpha",
                0,
                1
        );
        alphaAnimator.setDuration(300);

        // The Lottie animator is started on its own, outside the set, so the icon runs for 500 ms
        // while the 300 ms slide and then the 300 ms fade play one after the other.
        lottieView.setProgress(0);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (lottieView != null) {
                    lottieView.setProgress((Float) animation.getAnimatedValue());
                }
            }
        });

        // The blank backdrop fades in only after the list has finished sliding.
        set.play(translateYAnimator).before(alphaAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            // Alpha is reset before the container becomes visible, so the backdrop does not flash
            // at full opacity. The anchor is made invisible while the grid is open.
            @Override
            public void onAnimationStart(Animator animation) {
                if (blankView != null) {
                    blankView.setAlpha(0);
                }
                ViewUtils.setVisibleOrInvisible(anchorView, false);
                ViewUtils.setVisibilityAll(View.VISIBLE, dividerLine, containerView);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of the set clears the flag; the separate Lottie animator can keep
                // running after it.
                animating = false;
            }
        });
        valueAnimator.start();
        set.start();
    }

    /**
     * position is the picked item, or -1 when the grid closes without a choice.
     */
    private void hide(final int position) {
        if (containerView == null || anchorView == null || lottieView == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;

        final AnimatorSet set = new AnimatorSet();

        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(
                categoryRecyclerView,
                "translationY",
                0,
                -Math.max(categoryRecyclerView.getMeasuredHeight(), expandedHeight)
        );
        translateYAnimator.setDuration(300);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(
                blankView,
                "alpha",
                1,
                0
        );
        alphaAnimator.setDuration(100);

        lottieView.setProgress(1);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (lottieView != null) {
                    lottieView.setProgress((Float) animation.getAnimatedValue());
                }
            }
        });

        // Runs in the reverse order of expand: the backdrop fades out in 100 ms, then the list
        // slides up while the icon plays backward, so the set ends about 600 ms after it starts.
        set.play(translateYAnimator).with(valueAnimator).after(alphaAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The container is hidden only at the end so the slide stays visible, and the pick
                // is reported after the grid is gone.
                ViewUtils.setVisibleOrGone(containerView, false);
                if (position >= 0 && pickListener != null) {
                    pickListener.onCategoryPicked(position);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The anchor comes back and the divider is removed as soon as closing begins.
                ViewUtils.setVisibleOrGone(anchorView, true);
                ViewUtils.setVisibleOrGone(dividerLine, false);
            }
        });
        set.start();
    }

    public void setPickListener(OnCategoryPickListener pickListener) {
        this.pickListener = pickListener;
    }

    public interface OnCategoryPickListener {
        void onCategoryPicked(int position);
    }
}
