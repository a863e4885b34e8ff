/*
 * Shows keyword strings as tags in a FlowLayout, with at most one tag marked as selected through
 * selectedPosition. getView inflates a new tag view for every keyword and sets its selected state
 * and text. Both setters change state and then call notifyDataChanged so the tags are rebuilt.
 */
package com.melrifen.app.business.material.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;

import java.util.ArrayList;

public class HotSearchAdapter extends TagFlowAdapter<String> {
    public static class HotKeywordHolder {
        TextView textView;
    }

    private final LayoutInflater inflater;

    private ArrayList<String> keywords;

    public HotSearchAdapter(Context context, ArrayList<String> keywords) {
        super(keywords);
        inflater = LayoutInflater.from(context);
        this.keywords = keywords;
    }

    /**
     * -1 matches no position, so no tag is selected until a position is set.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, String keyword) {
        // Each call inflates a new view and does not reuse earlier ones; the holder is kept only
        // as the view's tag.
        HotKeywordHolder holder = new HotKeywordHolder();
        View view = inflater.inflate(R.layout.item_search_hot, parent, false);
        holder.textView = view.findViewById(R.id.tv_search_hot);
        view.setTag(holder);
        holder.textView.setSelected(selectedPosition == position);
        holder.textView.setText(keyword);
        return view;
    }

    public void setKeywords(ArrayList<String> keywords) {
        // A null list is replaced with an empty one so that clear and addAll have a list to act
        // on.
        if (this.keywords == null) {
            this.keywords = new ArrayList<>();
        }
        // The kept list is emptied and refilled in place; a null or empty argument leaves it
        // empty.
        this.keywords.clear();

        if (keywords != null && keywords.size() > 0) {
            this.keywords.addAll(keywords);
        }
        notifyDataChanged();
    }
}
