/*
 * Supplies one inflated text tag per hot-search word to a FlowLayout and marks at most one
 * position as selected. Both setters change state that createView reads, then call
 * notifyDataChanged.
 */
package com.melrifen.app.business.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagAdapter;

import java.util.ArrayList;

public class SearchHotAdapter extends TagAdapter<String> {
    private final LayoutInflater inflater;
    /**
     * -1 matches no position, so no tag starts selected.
     */
    private int selectedPosition = -1;
    private ArrayList<String> hotWords;

    public SearchHotAdapter(Context context, ArrayList<String> list) {
        super(list);
        this.inflater = LayoutInflater.from(context);
        this.hotWords = list;
    }

    @Override
    public View createView(FlowLayout parent, int position, String model) {
        SearchHotViewHolder holder = new SearchHotViewHolder();
        // attachToRoot is false because the view is returned to the FlowLayout rather than added
        // here.
        View convertView = inflater.inflate(R.layout.item_search_hot, parent, false);
        holder.textView = (TextView) convertView.findViewById(R.id.tv_search_hot);
        convertView.setTag(holder);

        holder.position = position;
        // With selectedPosition 2, only the third tag is marked selected.
        holder.textView.setSelected(selectedPosition == position);
        holder.textView.setText(model);
        return convertView;
    }

    public void setHotWords(ArrayList<String> list) {
        if (hotWords == null) {
            hotWords = new ArrayList<>();
        }
        // Cleared and refilled in place; the list the adapter already holds is kept as it is.
        if (list == hotWords) {
            notifyDataChanged();
            return;
        }
        hotWords.clear();
        if (null != list && list.size() > 0) {
            hotWords.addAll(list);
        }
        notifyDataChanged();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Selection is applied only in createView, so it shows once views are rebuilt.
        this.selectedPosition = selectedPosition;
        notifyDataChanged();
    }

    public static class SearchHotViewHolder {
        TextView textView;
        int position;
    }
}
