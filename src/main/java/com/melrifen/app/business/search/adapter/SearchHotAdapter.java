/*
 * Shows hot search words as tags in a flow layout. One index can be highlighted, and a word's text
 * colour depends on its marketing flag. setItems refills the held list in place and redraws.
 */
package com.melrifen.app.business.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.search.SearchHotItem;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索热词展示flow layout adapter
 */
public class SearchHotAdapter extends TagFlowAdapter<SearchHotItem> {
    private final LayoutInflater inflater;
    /**
     * The same list given to the superclass constructor; setItems clears and refills this object.
     */
    private ArrayList<SearchHotItem> items;
    /**
     * -1 means no word is highlighted.
     */
    private int selectedIndex = -1;

    public SearchHotAdapter(Context context, ArrayList<SearchHotItem> items) {
        super(items);
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Unlike FilterCategoryAdapter.setSelectedIndex, this redraws at once.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, SearchHotItem s) {
        SearchHotViewHolder viewHolder = new SearchHotViewHolder();
        View itemView = inflater.inflate(R.layout.item_search_hot, parent, false);
        viewHolder.label = itemView.findViewById(R.id.tv_search_hot);
        itemView.setTag(viewHolder);
        // Compares the layout position with the stored index, so the highlight follows position,
        // not the word.
        viewHolder.label.setSelected(selectedIndex == position);
        viewHolder.label.setText(s.getWord());
        // Marketing words take the brand_pink colour resource, and all others take gray3.
        viewHolder.label.setTextColor(ResourceUtil.getColorRes(s.isMarketing() ? R.color.brand_pink : R.color.gray3));
        return itemView;
    }

    public static class SearchHotViewHolder {
        TextView label;
    }

    /**
     * Does not reset selectedIndex, so after a refill the same index may highlight a different
     * word; null or empty input leaves no words.
     */
    public void setItems(List<SearchHotItem> newItems) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (newItems != null && newItems.size() > 0) {
            items.addAll(newItems);
        }
        notifyDataChanged();
    }
}
