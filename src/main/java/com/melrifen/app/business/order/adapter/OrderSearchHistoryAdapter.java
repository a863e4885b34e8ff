/*
 * Supplies the tag views for a flow layout of search-history strings, with at most one tag drawn
 * as selected. setSelectedPosition and setHistoryList each change state and then call
 * notifyDataChanged, so the layout asks getView again for every tag. setHistoryList refills the
 * list the constructor received in place rather than swapping the reference, unless that list was
 * null.
 */
package com.melrifen.app.business.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.base.widget.flowlayout.FlowLayout;
import com.melrifen.base.widget.flowlayout.TagFlowAdapter;

import java.util.ArrayList;

public class OrderSearchHistoryAdapter extends TagFlowAdapter<String> {

    private final LayoutInflater inflater;
    private ArrayList<String> historyList;

    public OrderSearchHistoryAdapter(Context context, ArrayList<String> data) {
        super(data);
        this.inflater = LayoutInflater.from(context);
        this.historyList = data;
    }

    /**
     * -1 matches no position, so no tag is selected until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int position){
        this.selectedPosition = position;
        notifyDataChanged();
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        // Every call inflates a new view and holder; the holder stored with setTag is never read
        // back here.
        HistoryViewHolder hotTagVo = new HistoryViewHolder();
        View view = this.inflater.inflate(R.layout.item_order_search_history, parent, false);
        hotTagVo.hotTagView = (TextView) view.findViewById(R.id.tv_search_hot);
        view.setTag(hotTagVo);
        // Only the tag whose index equals selectedPosition gets the selected state; for example,
        // with selectedPosition 2, tags 0, 1 and 3 stay unselected.
        hotTagVo.hotTagView.setSelected(selectedPosition == position);
        hotTagVo.hotTagView.setText(s);

        return view;
    }

    public void setHistoryList(ArrayList<String> histories){
        // A null list is replaced by an empty one so that clear and addAll below cannot fail; a
        // null or empty argument leaves the list empty.
        if (this.historyList == null) {
            historyList = new ArrayList<>();
        }
        this.historyList.clear();
        if (histories != null && histories.size() > 0) {
            this.historyList.addAll(histories);
        }

        notifyDataChanged();
    }

    public static class HistoryViewHolder {
        TextView hotTagView;
    }
}
