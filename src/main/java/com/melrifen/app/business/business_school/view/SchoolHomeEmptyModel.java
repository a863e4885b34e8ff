/*
 * Shows the empty-data placeholder on the school home screen, using a fixed layout that spans the
 * full row. bind applies the background colour, icon and text only when their resource ids are
 * non-zero. It always brings the top padding to paddingTop and switches the height between
 * match-parent and wrap-content.
 */
package com.melrifen.app.business.business_school.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.SimpleEpoxyModel;
import com.melrifen.app.R;

/**
 * 商学院空数据模板
 *
 */
public abstract class SchoolHomeEmptyModel extends SimpleEpoxyModel {

    /**
     * Resource fields use 0 to mean that the layout's own value is kept.
     */
    @ColorRes
    int backgroundColorRes;

    @DrawableRes
    int iconRes;

    @StringRes
    int textRes;

    int paddingTop;

    boolean matchParentHeight;

    public SchoolHomeEmptyModel() {
        super(R.layout.layout_school_home_data_empty);
    }

    @Override
    public void bind(@NonNull View view) {
        super.bind(view);
        if (backgroundColorRes != 0) {
            view.setBackgroundResource(backgroundColorRes);
        }
        if (iconRes != 0) {
            ((ImageView) view.findViewById(R.id.iv_empty_icon)).setImageResource(iconRes);
        }
        if (textRes != 0) {
            ((TextView) view.findViewById(R.id.tv_empty_text)).setText(textRes);
        }
        // paddingTop has no skip value, so 0 resets the top padding to zero. The other three sides
        // are kept as they are.
        if (view.getPaddingTop() != paddingTop) {
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
        // setLayoutParams is called only when the height actually changes. For example, a height
        // already at MATCH_PARENT with matchParentHeight true is left alone. Null params skip the
        // height step entirely.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            boolean needChange = false;
            int height;
            if (matchParentHeight) {
                height = ViewGroup.LayoutParams.MATCH_PARENT;
                needChange = height != params.height;
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
                needChange = height != params.height;
            }
            if (needChange) {
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Takes every span, so the placeholder fills the whole row in a grid.
        return totalSpanCount;
    }
}
