/*
 * Shows a title and a content text for a rank rule. Both views are looked up in onFinishInflate;
 * in edit mode the lookup is skipped and the fields stay null.
 */
package com.melrifen.app.business.team.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class TeamRankRuleDescView extends LinearLayout {
    private TextView titleView;
    private TextView contentView;

    public TeamRankRuleDescView(Context context) {
        super(context);
    }

    public TeamRankRuleDescView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TeamRankRuleDescView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        titleView = findViewById(R.id.tv_title);
        contentView = findViewById(R.id.tv_content);
    }

    /**
     * Both setters write straight to views looked up in onFinishInflate; neither checks for null.
     */
    public void setContent(@Nullable CharSequence content) {
        contentView.setText(content);
    }

    public void setTitle(@Nullable CharSequence title) {
        titleView.setText(title);
    }
}
