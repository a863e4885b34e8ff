/*
 * Finds a single header text view after inflation and lets callers set its text.
 */
package com.melrifen.app.business.user_home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class TextHeaderView extends LinearLayout {

    private TextView headerView;

    public TextHeaderView(Context context) {
        super(context);
    }

    public TextHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) return;
        // Stays null in the layout editor and before inflation, and setHeaderText needs it to be
        // set.
        headerView = findViewById(R.id.tv_header);
    }

    public void setHeaderText(@Nullable CharSequence text) {
        headerView.setText(text);
    }
}
