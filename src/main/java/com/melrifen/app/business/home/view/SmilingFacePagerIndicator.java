/*
 * Line indicator with a fixed rounded size whose color can be set at once or faded in 200 ms. Each
 * call cancels any fade still running and starts from the color currently painted, so quick
 * successive changes blend on from the present color without jumping back.
 */
package com.melrifen.app.business.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import androidx.annotation.ColorInt;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 首页分类导航下方的滑动提示光标，颜色随头部背景切换，可渐变过渡
 */
public class SmilingFacePagerIndicator extends LinePagerIndicator {

    private ValueAnimator colorAnimator;

    public SmilingFacePagerIndicator(Context context) {
        super(context);
        // Sizes are in dp scaled by density; on a density-3 screen the line is 42 by 9 px with 4.5
        // px corners.
        float density = context.getResources().getDisplayMetrics().density;
        setLineWidth(14 * density);
        setLineHeight(3 * density);
        setRoundRadius(1.5f * density);
    }

    /**
     * 更改光标颜色
     *
     * @param anim 是否从当前颜色渐变到新颜色
     */
    public void setIndicatorColor(@ColorInt int color, boolean anim) {
        // Cancelling first stops an older fade from overwriting the new color on later frames.
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        // Starting from the painted color lets an interrupted fade continue from where it stopped.
        int current = getPaint().getColor();
        // No animation is started when the color is already the target.
        if (!anim || current == color) {
            getPaint().setColor(color);
            invalidate();
            return;
        }
        // ArgbEvaluator blends each channel separately, so the color moves smoothly rather than
        // stepping through raw integer values.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), current, color);
        colorAnimator.setDuration(200);
        colorAnimator.addUpdateListener(animation -> {
            getPaint().setColor((Integer) animation.getAnimatedValue());
            invalidate();
        });
        colorAnimator.start();
    }
}
