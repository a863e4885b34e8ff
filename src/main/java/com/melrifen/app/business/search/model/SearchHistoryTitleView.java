/*
 * Header row for the search history. It forwards clicks on its clear control to an
 * OnClearHistoryListener.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melrifen.app.R;

public class SearchHistoryTitleView extends LinearLayout implements View.OnClickListener {

    public interface OnClearHistoryListener {
        void onClearHistory();
    }

    private View clearView;

    @Nullable OnClearHistoryListener clickListener;

    public SearchHistoryTitleView(Context context) {
        super(context);
    }

    public SearchHistoryTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only the clear view is registered with this listener, so the click is dispatched by that
        // view's id.
        if (v.getId() == R.id.v_clear_search_history) {
            if (clickListener != null) {
                clickListener.onClearHistory();
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        // The result is used without a null check, so the inflated layout must contain
        // v_clear_search_history.
        clearView = findViewById(R.id.v_clear_search_history);
        clearView.setOnClickListener(this);
    }
}
