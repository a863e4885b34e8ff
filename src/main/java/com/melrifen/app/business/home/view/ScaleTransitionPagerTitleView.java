/*
 * Scales a pager title between minScale and full size as the pager scrolls, on top of the colour
 * transition it inherits, and draws the text fake-bold while selected. Selection switches on only
 * when the title has fully entered and off only when it has fully left.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.text.TextPaint;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private float minScale = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        if (enterPercent >= 1f) {
            setSelected(true);
        }
        // Example: with minScale 0.8, enterPercent 0.5 gives a scale of 0.9, and 1 gives 1.0.
        setScaleX(minScale + (1.0f - minScale) * enterPercent);
        setScaleY(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        if (leavePercent >= 1f) {
            setSelected(false);
        }
        // Example: with minScale 0.8, leavePercent 0.5 gives 0.9, and 1 gives 0.8.
        setScaleX((minScale - 1.0f) * leavePercent + 1.0f);
        setScaleY((minScale - 1.0f) * leavePercent + 1.0f);
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        // Takes effect on the next onEnter or onLeave call.
        this.minScale = minScale;
    }

    @Override
    public void setSelected(boolean selected) {
        // 加粗策略
        setFakeBoldText(selected);
        super.setSelected(selected);
    }

    /**
     * 加粗设置
     */
    private void setFakeBoldText(boolean fakeBoldText) {
        // 加粗策略
        TextPaint paint = getPaint();
        // Bolding is applied only when a paint is available.
        if (paint != null) {
            paint.setFakeBoldText(fakeBoldText);
        }
    }
}
