/*
 * Square, centered text button at least 49dp wide that shrinks to that minimum size with an
 * animation once a scroll offset passes a threshold. updateScale stores a target factor, and
 * applyScale turns it into a shrink or a restore, deferring through a posted runnable while the
 * view has no width. animateScale starts an animation only when the shrunk state flips.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import androidx.annotation.IntRange;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.melrifen.base.util.AndroidUtils;

public class ShareFloatActionButton extends AppCompatTextView {
    public ShareFloatActionButton(Context context) {
        super(context);
        init();
    }

    public ShareFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShareFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setMinimumWidth(AndroidUtils.dp2px(49f));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 保持正方形
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    /**
     * Latest factor from updateScale, read later by applyScale.
     */
    private float scale = 1f;

    /**
     * Whether the shrunk animation was the last one started.
     */
    private boolean scaled;

    /**
     * 更新缩放比例
     *
     * @param offset 偏移量
     * @param max    最大偏移
     */
    public void updateScale(@IntRange(from = 0) int offset, @IntRange(from = 0) int max) {
        float scaleValue = 1f;
        if (max > 0 && offset > max) {
            // E.g. max 100: offset 150 gives 0.5, offsets from 200 up give 0, and offsets up to
            // 100 keep 1.
            scaleValue = 1f - Math.min(1f, (offset - max) * 1f / max);
        }
        scale = scaleValue;
        if (getWidth() > 0) {
            applyScale();
        } else {
            // Removing first keeps at most one runnable queued, and it reads the newest scale when
            // it runs.
            removeCallbacks(pendingUpdate);
            post(pendingUpdate);
        }
    }

    private final Runnable pendingUpdate = () -> applyScale();

    private void applyScale() {
        float newScaleValue = scale < 0 ? 0 : scale;
        if (newScaleValue >= 1f) {
            animateScale(1f, false);
        } else if (getWidth() > 0) {
            // Any factor below 1 gives the same shrunk size, the minimum divided by the width,
            // e.g. 49px over 98px is 0.5.
            int minSize = AndroidUtils.dp2px(49f);
            minSize = minSize > getWidth() ? getWidth() : minSize;
            newScaleValue = minSize * 1f / getWidth();
            setPivotX(getWidth() / 2f);
            setPivotY(getWidth() * 0.9f);
            animateScale(newScaleValue, true);
        }
    }

    private void animateScale(float newScaleValue, boolean scaled) {
        // Repeat calls in the same state return early, so scrolling doesn't restart the animation.
        if (scaled == this.scaled) {
            return;
        }
        this.scaled = scaled;
        animate().scaleX(newScaleValue).scaleY(newScaleValue).start();
    }
}
