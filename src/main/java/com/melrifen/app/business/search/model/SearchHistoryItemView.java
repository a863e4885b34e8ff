/*
 * Shows one search-history row. setData stores the history as the view tag and shows its content,
 * and a click hands that tag back through OnHistoryClickListener. setLast adjusts the bottom
 * margin when the row sits in a RecyclerView.
 */
package com.melrifen.app.business.search.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melrifen.app.R;
import com.melrifen.app.model.search.SearchHistory;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.ViewUtils;

public class SearchHistoryItemView extends LinearLayout implements View.OnClickListener {

    public interface OnHistoryClickListener {
        void onHistoryClick(SearchHistory history);
    }

    private TextView historyTextView;

    @Nullable OnHistoryClickListener clickListener;

    public SearchHistoryItemView(Context context) {
        super(context);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            Object tag = this.getTag();
            // The tag is null after setData(null), so a click on such a row is ignored.
            if (!(tag instanceof SearchHistory)) {
                return;
            }
            if (clickListener != null) {
                clickListener.onHistoryClick((SearchHistory) tag);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        historyTextView = (TextView) findViewById(R.id.tv_search_history);
        setOnClickListener(this);
    }

    public void setData(@Nullable SearchHistory history) {
        // The row is hidden when the history is null or its content is empty.
        boolean isValidData = history != null && !TextUtils.isEmpty(history.getContent());
        ViewUtils.setVisibleOrGone(this, isValidData);
        // The tag is set even when the row is hidden, so an earlier history is never left behind
        // as a click target.
        this.setTag(history);
        if (historyTextView != null) {
            historyTextView.setText(history != null ? history.getContent() : "");
        }
    }

    public void setLast(boolean isLast) {
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        if (layoutParams instanceof RecyclerView.LayoutParams) {
            // The last row gets a 60dp bottom margin; other rows reset it to 0, so a reused view
            // does not keep it.
            int bottomMargin = isLast ? AndroidUtil.dpToPxSystem(60) : 0;
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) layoutParams;
            lp.bottomMargin = bottomMargin;
            this.setLayoutParams(lp);
        }
    }
}
