/*
 * Drives the home page's top bar. It routes clicks on the search box, message icon and optional
 * share icon to a TopBarListener, and shows the unread-message dot and the search hint from
 * LiveData. It also recolors the bar as the page scrolls. A collapse ratio and an expand ratio are
 * combined in updateScrollProgress into one progress from 0 to 100, and applyProgress blends the
 * icons and the search background from white at 0 toward the theme colors at 100. Subclasses
 * override onScrolled, applyProgress and the height getters to add their own layout changes.
 */
package com.melrifen.app.business.home.view;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.Size;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.animation.ArgbEvaluatorCompat;
import com.melrifen.app.R;
import com.melrifen.app.business.main.MainPageViewModel;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.home.HomeTopData;
import com.melrifen.app.user.message.HomeMessageManager;
import com.melrifen.base.util.ViewUtils;

import java.util.Arrays;

public class HomeTopBarHolder implements View.OnClickListener {
    @NonNull
    protected final View container;
    @NonNull
    protected final View searchView;
    @NonNull
    private final TextView searchText;
    @Nullable
    protected final ImageView shareButton;
    @NonNull
    protected final View messageContainer;
    @NonNull
    private final ImageView messageButton;
    @NonNull
    private final ImageView messageRedDot;
    @ColorInt
    private final int iconColor = ResourceUtil.getColorRes(R.color.col_666666);
    @ColorInt
    private final int backgroundColor = ResourceUtil.getColorRes(R.color.col_f3f3f3);
    @Nullable
    protected TopBarListener listener;
    /**
     * Whole percentage, set by setExpandRatio from a float multiplied by 100.
     */
    @IntRange
    private int expandRatio;
    @IntRange
    private int collapseRatio;
    /**
     * Last progress passed to applyProgress; it starts at 0, so the first computed value of 100
     * does get applied.
     */
    @IntRange(from = 0, to = 100)
    private int scrollProgress;

    public HomeTopBarHolder(@NonNull View container) {
        this.container = container;
        searchView = ViewCompat.requireViewById(container, R.id.v_top_search);
        searchText = ViewCompat.requireViewById(container, R.id.tv_top_search);
        ImageView searchButton = ViewCompat.requireViewById(container, R.id.iv_top_search_sousuo);
        shareButton = container.findViewById(R.id.iv_home_top_share);
        messageContainer = ViewCompat.requireViewById(container, R.id.v_top_message);
        messageButton = ViewCompat.requireViewById(container, R.id.iv_top_message_center);
        messageRedDot = ViewCompat.requireViewById(container, R.id.iv_top_msg_red_dot);

        messageButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        if (shareButton != null) {
            shareButton.setOnClickListener(this);
        }
    }

    public void setListener(@Nullable TopBarListener listener) {
        this.listener = listener;
    }

    public int getMinHeight() {
        return ResourceUtil.getDimen(R.dimen.home_appbar_height_normal);
    }

    public int getMaxHeight() {
        // Same dimension as getMinHeight, so the base bar has no scroll range; subclasses raise
        // the maximum.
        return ResourceUtil.getDimen(R.dimen.home_appbar_height_normal);
    }

    public int getSearchAlpha() {
        // Search opacity falls four times as fast as the collapse ratio rises: collapse 80 gives
        // 20 * 4 = 80, collapse 90 gives 40, and anything up to 75 is clamped at 100.
        return Math.min((100 - collapseRatio) * 4, 100);
    }

    public int getExpandRatio() {
        return expandRatio;
    }

    public void onScrolled(@Px int scrollOffset) {
        //this will be override
    }

    public int getScrollProgress() {
        return scrollProgress;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_top_message_center) {
            if (listener != null) {
                listener.onMessageClick();
            }
        } else if (id == R.id.v_top_search) {
            if (listener != null) {
                // Passes the hint currently shown, trimmed.
                String hint = searchText == null ? "" : searchText.getText().toString().trim();
                listener.onSearchClick(hint);
            }
        } else if (id == R.id.iv_home_top_share) {
            if (listener != null) {
                listener.onShareClick();
            }
        }
    }

    public void bindLifecycle(@NonNull LifecycleOwner owner, @NonNull MainPageViewModel viewModel) {
        // Applies colors for the current ratios before any observer fires; with both ratios still
        // 0 this applies progress 100.
        updateScrollProgress();

        //消息中心小红点
        HomeMessageManager.getInstance().observeUnread()
                .observe(owner, this::setMessageRedDot);
        //搜索框提示文案
        viewModel.getHomeTop().observe(owner, homeTop -> {
            HomeTopData topData;
            if (homeTop == null || homeTop.data == null) {
                // A missing response or payload keeps the hint already shown.
                return;
            }
            topData = homeTop.data;
            String keyword = topData.getKeyword();
            setSearchHint(keyword);
        });

    }

    private void setMessageRedDot(@Nullable Boolean hasNewMsg) {
        // Only an explicit true shows the dot; null or false hides it.
        ViewUtils.setVisibleOrGone(messageRedDot, Boolean.TRUE.equals(hasNewMsg));
    }

    protected void applyProgress(@IntRange(from = 0, to = 100) int progress) {
        // The local iconColor is the blended value, while this.iconColor is the gray end color.
        final int iconColor = evaluateColor(progress, Color.WHITE, this.iconColor);
        if (null != shareButton) {
            CommonHelper.tintImage(shareButton, iconColor);
        }
        CommonHelper.tintImage(messageButton, iconColor);

        Drawable background = searchView.getBackground();
        if (background != null) {
            // A 4x5 color matrix has 20 entries, filled by fillColorMatrix.
            float[] matrix = new float[20];
            final int color = evaluateColor(progress, Color.WHITE, backgroundColor);
            fillColorMatrix(matrix, color, 0);
            background.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    private void setSearchHint(@Nullable String keyword) {
        if (searchText != null) {
            // A null or empty keyword falls back to the default search tip string.
            keyword = TextUtils.isEmpty(keyword) ? ResourceUtil.getStringRes(R.string.home_search_tip) : keyword;
            searchText.setText(keyword);
        }
    }

    /**
     * blend：0 ~ 100，用于插值效果
     * startColor：blend为0时的颜色
     * endColor：blend为100时的颜色
     */
    @ColorInt
    protected static int evaluateColor(@IntRange(from = 0, to = 100) int blend,
                                       @ColorInt int startColor, @ColorInt int endColor) {
        // blend becomes a 0-to-1 fraction for the evaluator, so 50 passes 0.5.
        return ArgbEvaluatorCompat.getInstance().evaluate(blend / 100f, startColor, endColor);
    }

    /**
     * blend：0 ~ 100，用于插值效果
     */
    protected static int interpolate(@IntRange(from = 0, to = 100) int blend, int from, int to) {
        // Integer arithmetic truncates: blend 50 from 16 to 8 gives (-8 * 50) / 100 + 16 = 12.
        return (to - from) * blend / 100 + from;
    }

    /**
     * 生成颜色矩阵：r、g、b替换为color的分量，alpha为源alpha乘以(color的alpha + constantAlpha)。
     */
    private static void fillColorMatrix(@Size(value = 20) float[] matrix,
                                        int color, float constantAlpha) {
        // Zeroing every multiplier makes the source color irrelevant to the red, green and blue
        // output.
        Arrays.fill(matrix, 0);
        // Entries 4, 9 and 14 are the offset columns of the red, green and blue rows, so the
        // output takes color's 0–255 components directly.
        matrix[4] = Color.red(color);
        matrix[9] = Color.green(color);
        matrix[14] = Color.blue(color);
        // Entry 18 multiplies source alpha, so the background keeps its own shape and
        // transparency; an opaque color with constantAlpha 0 leaves source alpha unchanged.
        matrix[18] = Color.alpha(color) / 255f + constantAlpha;
    }

    public void setContainerVisible(boolean visible) {
        ViewUtils.setVisibleOrGone(container, visible);
    }

    public boolean setCollapseRatio(int collapseRatio) {
        if (collapseRatio == this.collapseRatio) {
            // Returns false when nothing changed, and true only when the derived progress also
            // changes and is applied.
            return false;
        }
        this.collapseRatio = collapseRatio;
        return updateScrollProgress();
    }

    public boolean setExpandRatio(float expandRatio) {
        // For example, 0.456 becomes 46.
        final int normalized = Math.round(expandRatio * 100);
        if (this.expandRatio == normalized) {
            return false;
        }
        this.expandRatio = normalized;
        return updateScrollProgress();
    }

    /**
     * 重新计算滚动进度，有变化时应用并返回true
     */
    private boolean updateScrollProgress() {
        final int factor = 100 - getExpandRatio();
        final int alpha = 100 - getSearchAlpha();
        // Takes the geometric mean of the two complements: expand 0 and collapse 90 give factor
        // 100 and alpha 60, sqrt(6000) ≈ 77, so progress is 23. Collapse 0 gives alpha 0 and
        // progress 100 whatever the expand ratio.
        final int progress = 100 - (int) Math.round(Math.sqrt(factor * alpha));
        if (this.scrollProgress == progress) {
            return false;
        }
        this.scrollProgress = progress;
        // Runs only on a change, so repeated equal inputs do not retint.
        applyProgress(progress);
        return true;
    }

    /**
     * The base holder never calls onAvatarClick; HomeUserHolder does, from its avatar view.
     */
    public interface TopBarListener {
        /**
         * 消息中心点击
         */
        void onMessageClick();

        /**
         * 搜索框点击
         *
         * @param hint 搜索框提示文案
         */
        void onSearchClick(String hint);

        /**
         * 头像点击
         */
        void onAvatarClick();

        /**
         * 分享点击
         */
        void onShareClick();
    }

}
