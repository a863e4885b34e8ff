/*
 * Resizes an indicator image on selection. When selected, it is selectedWidth wide and half as
 * tall; otherwise it is a square of half that width. With the default 12dp this gives 12×6dp
 * selected and 6×6dp unselected. Nothing is resized when the view has no layout params yet, and
 * setSelectedWidth applies only from the next setSelected call.
 */
package com.melrifen.app.business.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrifen.base.util.AndroidUtil;

public class RoundCircleImageView extends AppCompatImageView {
    private int selectedWidth;

    public RoundCircleImageView(Context context) {
        this(context, null);
    }

    public RoundCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        selectedWidth = AndroidUtil.dpToPxSystem(12.0F);
    }

    @Override
    public void setSelected(boolean selected) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            if (selected) {
                layoutParams.width = selectedWidth;
                layoutParams.height = selectedWidth / 2;
            } else {
                layoutParams.width = selectedWidth / 2;
                layoutParams.height = selectedWidth / 2;
            }
            setLayoutParams(layoutParams);
        }

        super.setSelected(selected);
    }

    public void setSelectedWidth(int width) {
        selectedWidth = width;
    }
}
