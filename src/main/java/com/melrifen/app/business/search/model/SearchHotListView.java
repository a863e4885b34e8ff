/*
 * Shows hot search words as tags in a flow layout backed by a SearchHotAdapter. The view starts
 * hidden, and setData shows it only for a non-empty list while replacing the adapter's items.
 * Touching the list hides the keyboard. Tapping a tag marks it selected in the adapter and, when
 * the tag has a word, passes the item to the listener.
 */
package com.melrifen.app.business.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.melrifen.app.business.search.adapter.SearchHotAdapter;
import com.melrifen.app.model.search.SearchHotItem;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ViewUtils;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchHotListView extends TagFlowLayout {

    public interface OnHotTagClickListener {
        boolean onHotTagClick(SearchHotItem item);
    }
    private SearchHotAdapter adapter;
    @Nullable OnHotTagClickListener listener;

    /**
     * Returns false so the touch continues on to tag handling after the keyboard is hidden; the
     * keyboard is hidden only when the context is an Activity.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (getContext() instanceof Activity) {
                AndroidUtil.hideKeyboard((Activity) getContext());
            }
            return false;
        }
    };

    public SearchHotListView(Context context) {
        super(context);
    }

    public SearchHotListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHotListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }

        setOnTouchListener(touchListener);

        adapter = new SearchHotAdapter(getContext(), new ArrayList<SearchHotItem>());
        this.setAdapter(adapter);
        setOnTagClickListener(new OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (adapter == null) {
                    return true;
                }
                // Selection is recorded before the item is checked, so even a tag with an empty
                // word becomes selected.
                adapter.setSelectedIndex(position);

                SearchHotItem item = adapter.getItem(position);
                if (item != null && !TextUtils.isEmpty(item.getWord())) {
                    if (listener != null) {
                        return listener.onHotTagClick(item);
                    }
                }
                return true;
            }
        });

        // Hidden until setData receives a non-empty list.
        ViewUtils.setVisibleOrGone(this, false);
    }

    public void setData(@Nullable List<SearchHotItem> items) {
        boolean isValidData = !CollectionUtil.isEmpty(items);
        ViewUtils.setVisibleOrGone(this, isValidData);

        // The adapter is created only in onFinishInflate outside edit mode; without it, this call
        // only changes visibility.
        if (adapter != null) {
            adapter.setItems(items);
        }
    }
}
