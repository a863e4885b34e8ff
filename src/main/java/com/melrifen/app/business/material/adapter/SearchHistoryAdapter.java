/*
 * Adapts a list of MaterialSearchHistory entries for an AdapterView. Each row shows an entry's
 * content text and is marked selected when its index equals selectedPosition. Rows are recycled
 * through a SearchHistoryHolder stored as the view's tag. setHistory refills the list in place and
 * notifies. selectPosition changes the selection and refreshes the rows, while setSelectedPosition
 * changes it without refreshing.
 */
package com.melrifen.app.business.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.material.MaterialSearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

    public static class SearchHistoryHolder {
        TextView textView;
        /**
         * Updated on every bind to the row's current index.
         */
        int position;
    }

    private final LayoutInflater inflater;

    private List<MaterialSearchHistory> history;

    public SearchHistoryAdapter(Context context, ArrayList<MaterialSearchHistory> history) {
        inflater = LayoutInflater.from(context);
        this.history = history;
    }

    public void setHistory(List<MaterialSearchHistory> history) {
        // A null list is replaced with an empty one so the clear-and-refill below always has a
        // target.
        if (this.history == null) {
            this.history = new ArrayList<>();
        }
        this.history.clear();

        // A null or empty argument leaves the history empty, and notifying then shows no rows.
        if (history != null && history.size() > 0) {
            this.history.addAll(history);
        }

        notifyDataSetChanged();
    }

    /* 当前选中的位置 */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        // No notify is sent here, so existing rows keep their old highlight until the next
        // refresh; selectPosition sends one.
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return history == null ? 0 : history.size();
    }

    @Override
    public MaterialSearchHistory getItem(int position) {
        // Any failure, such as a null history or an out-of-range index, is caught and returns null
        // instead of throwing.
        try {
            return history.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports ID 0, so rows cannot be told apart by ID.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryHolder holder;
        // A new view gets a holder stored as its tag; a recycled view reuses the holder from that
        // tag.
        if (convertView == null) {
            holder = new SearchHistoryHolder();
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
            holder.textView = convertView.findViewById(R.id.tv_search_history);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) convertView.getTag();
        }
        holder.position = position;
        MaterialSearchHistory info = getItem(position);
        // A null entry shows blank text and leaves the selected state as it was on the recycled
        // view.
        if (info != null) {
            holder.textView.setSelected(selectedPosition == position);
            holder.textView.setText(info.getContent());
        } else {
            holder.textView.setText("");
        }
        return convertView;
    }

    public void selectPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }
}
