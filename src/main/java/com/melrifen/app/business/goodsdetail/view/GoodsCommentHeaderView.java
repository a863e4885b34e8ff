/*
 * Shows comment filter tags in a flow layout and reports taps on them. setTags builds a fresh
 * adapter for the list. The selected tag type is kept in this view so it carries over whenever the
 * adapter is replaced. setSelectedTag pushes a new type into the current adapter, whose getView
 * highlights every tag whose type matches. A tap is looked up by position in the adapter and
 * forwarded to tagSelectedListener; this view never moves the highlight on its own.
 */
package com.melrifen.app.business.goodsdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.goodsdetail.GoodsCommentFilterTagItem;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;
import com.melrifen.base.widget.flowlayout.TagFlowLayout;

import java.util.List;

public class GoodsCommentHeaderView extends TagFlowLayout implements TagFlowLayout.OnTagClickListener {
    private GoodsCommentTagAdapter tagAdapter;
    /**
     * Tag type, not position, that should appear selected; it survives setTags because each new
     * adapter copies it.
     */
    private int selectedTag;

    public GoodsCommentHeaderView(Context context) {
        super(context);
    }

    public GoodsCommentHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsCommentHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnTagClickListener(this);
    }

    public void setSelectedTag(int selectedTag) {
        this.selectedTag = selectedTag;
        if (tagAdapter != null) {
            tagAdapter.setSelectedType(selectedTag);
        }
    }

    public void setTags(@Nullable List<GoodsCommentFilterTagItem> tags) {
        tagAdapter = new GoodsCommentTagAdapter(tags);
        // Assigned directly rather than through setSelectedType, so no change notification runs
        // before the adapter is attached on the next line.
        tagAdapter.selectedType = selectedTag;
        setAdapter(tagAdapter);
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {
        if (tagSelectedListener != null) {
            tagSelectedListener.onTagSelected(tagAdapter.getItem(position));
        }
        // Always false; the highlight moves only when the caller follows up with setSelectedTag.
        return false;
    }

    public interface OnTagSelectedListener {
        void onTagSelected(@Nullable GoodsCommentFilterTagItem tag);
    }

    @Nullable
    public OnTagSelectedListener tagSelectedListener;

    private static class GoodsCommentTagAdapter extends TagFlowAdapter<GoodsCommentFilterTagItem> {
        int selectedType;

        public GoodsCommentTagAdapter(List<GoodsCommentFilterTagItem> tagList) {
            super(tagList);
        }

        public void setSelectedType(int type) {
            this.selectedType = type;
            // Notifies the adapter's data change so getView can evaluate the highlight again for
            // the new type.
            notifyDataChanged();
        }

        @Override
        public GoodsCommentFilterTagItem getItem(int realPosition) {
            return super.getItem(realPosition);
        }

        @Override
        public View getView(FlowLayout parent, int position, GoodsCommentFilterTagItem item) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_comment_filter_tag_item, parent, false);
            TextView tvName = view.findViewById(R.id.tv_spe_item_name);
            tvName.setText(item == null ? null : item.getName());
            // Highlighted when the item's type equals selectedType: with selectedType 2 and tags
            // of types 0, 1, 2, only the third is selected. Tags sharing a type are all selected
            // together. A null item shows no text and is never selected.
            tvName.setSelected(item != null && selectedType == item.getType());
            return view;
        }
    }
}
