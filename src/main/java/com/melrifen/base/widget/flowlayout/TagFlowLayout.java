/*
 * Builds one child view per adapter item and forwards clicks on those views to an optional
 * listener, together with the item's position. setAdapter registers this layout as the adapter's
 * data-change listener. Every change then rebuilds all children from scratch through
 * changeAdapter, so views are never kept across changes. FlowLayout handles how the children are
 * arranged.
 */
package com.melrifen.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 由 TagFlowAdapter 提供标签的流式布局，点击标签时回调 OnTagClickListener
 */
public class TagFlowLayout extends FlowLayout implements TagFlowAdapter.OnDataChangedListener {
    private TagFlowAdapter tagAdapter;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setAdapter(TagFlowAdapter adapter) {
        tagAdapter = adapter;
        if (tagAdapter != null) {
            tagAdapter.setOnDataChangedListener(this);
        }
        changeAdapter();
    }

    public TagFlowAdapter getAdapter() {
        return tagAdapter;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        // Clearing first means a null adapter leaves the layout empty, and repeated rebuilds never
        // duplicate tags.
        removeAllViews();
        TagFlowAdapter adapter = tagAdapter;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Copied into a final local so each click listener reports its own index rather than
            // the loop's last value.
            final int position = i;
            tagView.setDuplicateParentStateEnabled(false);
            addView(tagView);
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after setAdapter
                    // still receives clicks.
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }
}
