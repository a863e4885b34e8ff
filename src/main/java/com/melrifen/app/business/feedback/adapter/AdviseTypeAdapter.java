/*
 * Lists feedback types as single-choice labels for an AdapterView and reports the id of the chosen
 * type. selectedPosition starts at 0, so the first type is selected until a label is tapped. A tap
 * stores the new position, and notifyDataSetChanged redraws every row so that only that label
 * stays selected.
 */
package com.melrifen.app.business.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.feedback.AdviseType;
import com.melrifen.base.util.ParseUtil;

import java.util.ArrayList;

/**
 * 反馈意见类型
 */
public class AdviseTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<AdviseType> types;
    private int selectedPosition;

    public AdviseTypeAdapter(Context context, ArrayList<AdviseType> types) {
        super();
        // With a null context, inflater and types stay null, so getCount is 0 and getView returns
        // the view it was given.
        if (context == null) {
            return;
        }

        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    @Override
    public int getCount() {
        return types == null ? 0 : types.size();
    }

    @Override
    public Object getItem(int position) {
        try {
            return types == null ? null : types.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        try {
            // The type id string is parsed as a long; a non-numeric id, a null list or a bad
            // position yields -1.
            return Long.parseLong(types.get(position).getTypeId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TabViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TabViewHolder();
            if (inflater == null) {
                return convertView;
            }

            // Inflated without a parent; the holder stored in the tag lets recycled rows skip
            // findViewById.
            convertView = inflater.inflate(R.layout.item_feedback, null, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tv_tab_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }

        if (types == null) {
            return convertView;
        }

        AdviseType type = null;
        try {
            type = types.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == null) {
            return convertView;
        }

        viewHolder.label.setText(type.getTypeName());
        if (selectedPosition == position) {
            viewHolder.label.setSelected(true);
        }else {
            viewHolder.label.setSelected(false);
        }

        final TabViewHolder finalViewHolder = viewHolder;
        viewHolder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the row that is already selected does nothing; position is the one
                // captured when this row was last bound.
                if (selectedPosition == position){
                    return;
                }
                finalViewHolder.label.setSelected(true);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * 获取选中的类型ID
     */
    public int getSelectedTypeId(){
        // Gives 0 for an empty list, a null item or an out-of-range position, and 0 is also passed
        // to ParseUtil as its default; for example, a selected id "3" gives 3.
        int index = 0;
        if (types != null && types.size() > 0){
            try {
                if (types.get(selectedPosition) != null){
                    index = ParseUtil.parseInt(types.get(selectedPosition).getTypeId(),0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return index;
    }


    class TabViewHolder {

        public TextView label;

    }


}
