/*
 * Feeds a flow layout of option tags for one filter group, and each option keeps its own selected
 * flag on the data object. setData loads the group title, the options and the selection mode,
 * toggleMediaSelection flips flags, and selectAndRefresh does that and then redraws. getView reads
 * the flags to mark each tag. getSelectedIds joins the ids of selected options with commas, and
 * the visible count is capped at nine unless showAll is set.
 */
package com.melrifen.app.business.search.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.search.filter.FilterMedia;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;

import java.util.ArrayList;

/**
 * 筛选面板-其它筛选项列表适配器
 */
public class FilterMediaAdapter extends TagFlowAdapter<FilterMedia> {
    /**
     * The same list is passed to the superclass constructor and kept here, and setData clears and
     * refills this object in place.
     */
    private ArrayList<FilterMedia> items;
    private final LayoutInflater inflater;
    private String title;
    /**
     * Set only by setData, and chooses which branch toggleMediaSelection takes.
     */
    private boolean singleSelect;
    private boolean showAll = false;

    public FilterMediaAdapter(Context context, ArrayList<FilterMedia> items) {
        super(items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Flags change first, then notifyDataChanged makes the layout redraw with them.
     */
    public void selectAndRefresh(int index) {
        toggleMediaSelection(index);
        notifyDataChanged();
    }

    public void toggleMediaSelection(int index) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }

        FilterMedia temp;
        int size = CollectionUtil.size(items);
        // An index outside the list, such as -1, takes the else branch and clears every option.
        if (index >= 0 && (index < size)) {
            for (int i = 0; i < size; i++) {
                temp = CollectionUtil.get(items, i);
                if (temp == null) {
                    continue;
                }

                // When singleSelect is true only the tapped option flips and the others keep their
                // flags, so several can end up selected.
                if (singleSelect) {
                    if (i == index) {
                        temp.setSelect(!temp.isSelect());
                        // No other option changes in this mode, so the loop stops here.
                        break;
                    }
                } else {
                    // When singleSelect is false every option except the tapped one is cleared.
                    // Example: with option 0 selected, tapping 2 gives 0 false and 2 true, and
                    // tapping 2 again leaves all false.
                    temp.setSelect(i == index && !temp.isSelect());
                }
            }
        } else {
            for (FilterMedia mediaInfo : items) {
                if (mediaInfo == null) {
                    continue;
                }

                mediaInfo.setSelect(false);
            }
        }
    }

    @Override
    public int getCount() {
        if (CollectionUtil.isEmpty(items)) {
            return 0;
        }

        int size = CollectionUtil.size(items);
        if (showAll) {
            return size;
        }

        // The same nine-item cap as the category list: 12 options show 9 tags.
        return size > 9 ? 9 : size;
    }

    @Override
    public FilterMedia getItem(int i) {
        return CollectionUtil.get(items, i);
    }

    @Override
    public View getView(FlowLayout parent, int i, FilterMedia s) {
        FilterMediaViewHolder viewHolder = new FilterMediaViewHolder();
        // Inflates a new tag view on each call.
        View itemView = inflater.inflate(R.layout.item_search_filter_other, parent, false);
        viewHolder.label = (TextView) itemView.findViewById(R.id.tv_name);
        itemView.setTag(viewHolder);

        FilterMedia mediaInfo = getItem(i);
        if (mediaInfo == null) {
            return itemView;
        }

        // The tag's selected state comes from the data flag, so it follows toggleMediaSelection
        // after the next notify.
        viewHolder.label.setSelected(mediaInfo.isSelect());
        viewHolder.label.setText(mediaInfo.getName());
        return itemView;
    }

    public static class FilterMediaViewHolder {
        TextView label;
    }

    /**
     * Null until setData has been called.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Skips unselected options and those with an empty id. Example: selected ids 3 and 7 give
     * "3,7", and none selected gives "".
     */
    public String getSelectedIds() {
        if (items == null || items.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (FilterMedia mediaInfo : items) {
            if (mediaInfo == null) {
                continue;
            }

            if (mediaInfo.isSelect() && !TextUtils.isEmpty(mediaInfo.getmId())) {
                sb.append(mediaInfo.getmId()).append(",");
            }
        }

        // Each append ends with a comma, so a non-empty builder always ends with one and this
        // drops it.
        if (sb.length() > 0 && sb.lastIndexOf(",") == sb.length() - 1) {
            return sb.substring(0, sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * Title and mode are replaced before the list is refilled, so the redraw triggered at the end
     * sees all three.
     */
    public void setData(String title, ArrayList<FilterMedia> items, boolean singleSelect) {
        this.title = title;
        this.singleSelect = singleSelect;

        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }

        notifyDataChanged();
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
        notifyDataChanged();
    }
}
