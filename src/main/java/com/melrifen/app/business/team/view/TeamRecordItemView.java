/*
 * Record row that shows a shop count, a time, a description, an optional divider and a change
 * label built from prefix and suffix. Children are found in onFinishInflate. prefix and suffix are
 * assigned directly as fields and reach the screen only when refreshShopNumChange runs.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.base.util.ViewUtils;

public class TeamRecordItemView extends LinearLayout {

    private TextView shopNumView;
    private TextView timeView;
    private TextView shopNumChangeView;
    private TextView descView;
    private View dividerView;

    /**
     * No setter exists for prefix or suffix, so callers must call refreshShopNumChange after
     * changing either one.
     */
    @Nullable
    String prefix;
    @Nullable
    String suffix;

    public TeamRecordItemView(Context context) {
        super(context);
    }

    public TeamRecordItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        shopNumView = findViewById(R.id.tv_shop_num);
        timeView = findViewById(R.id.tv_time);
        shopNumChangeView = findViewById(R.id.tv_shop_num_change);
        descView = findViewById(R.id.tv_desc);
        dividerView = findViewById(R.id.v_divider);
    }

    public void refreshShopNumChange() {
        if (shopNumChangeView != null) {
            String shopNumChangeText;
            // Example: prefix "+3" and suffix "shops" give "+3 shops". An empty prefix yields the
            // suffix alone, which may itself be null or empty. Otherwise the prefix is used alone.
            if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(suffix)) {
                shopNumChangeText = String.format("%1$s %2$s", prefix, suffix);
            } else if (TextUtils.isEmpty(prefix)) {
                shopNumChangeText = suffix;
            } else {
                shopNumChangeText = prefix;
            }
            // The label is hidden when the chosen text is null or empty, and shown otherwise.
            ViewUtils.setVisibleOrGone(shopNumChangeView, !TextUtils.isEmpty(shopNumChangeText));
            shopNumChangeView.setText(shopNumChangeText);
        }
    }

    public void setTime(@Nullable String time) {
        // The null check makes this a no-op when the view was not found, for example in edit mode.
        if (timeView != null) {
            timeView.setText(TextUtils.isEmpty(time)
                    ? ""
                    : time);
        }
    }

    public void setShopNum(@Nullable String shopNum) {
        if (shopNumView != null) {
            shopNumView.setText(TextUtils.isEmpty(shopNum)
                    ? ""
                    : shopNum);
        }
    }

    public void setDesc(@Nullable String desc) {
        if (descView != null) {
            // An empty or null description hides the view instead of leaving a blank gap.
            ViewUtils.setVisibleOrGone(descView, !TextUtils.isEmpty(desc));
            descView.setText(desc);
        }
    }

    public void setIsShowDivider(boolean isShowDivider) {
        ViewUtils.setVisibleOrGone(dividerView, isShowDivider);
    }
}
