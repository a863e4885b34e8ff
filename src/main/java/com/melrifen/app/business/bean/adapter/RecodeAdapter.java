/*
 * Shows score records as rows of a vertical timeline in an AdapterView. setRecords copies the
 * caller's list and triggers a redraw. getView then inflates or reuses a row and styles it from
 * the record's isSign flag and its neighbours' flags, so a connector segment is pink only between
 * two signed records. Before the first setRecords call the list is null, which getCount treats as
 * empty.
 */
package com.melrifen.app.business.bean.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.JXSGUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.integral.RecodeData;

import java.util.ArrayList;
import java.util.List;

public class RecodeAdapter extends BaseAdapter {

    /**
     * Created on the first setRecords call; after that the same ArrayList is cleared and refilled,
     * not replaced.
     */
    private List<RecodeData> records;

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecodeViewHolder vh;
        // Rows are recycled, so every property set below is set on both the signed and unsigned
        // paths; otherwise a reused row would keep the previous record's styling.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_sign_recode_item, null);
            vh = new RecodeViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (RecodeViewHolder) convertView.getTag();
        }
        RecodeData item = null;
        // A null list or an out-of-range position ends in the catch, and the row is returned
        // unbound.
        try {
            item = records.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item == null) {
            return convertView;
        }
        vh.timeText.setText(item.getAddTime());
        vh.scoreText.setText(item.getBean());
        // The first row hides its bottom line and the last row hides its top line; with one
        // record, both are hidden.
        vh.topLine.setVisibility((position == records.size() - 1) ? View.INVISIBLE : View.VISIBLE);
        vh.bottomLine.setVisibility((position == 0) ? View.INVISIBLE : View.VISIBLE);
        // Both lines start pink, then each is greyed unless the record it leads to is signed:
        // topLine follows position + 1 and bottomLine follows position - 1. With flags [signed,
        // unsigned, signed], row 0 gets a grey topLine and row 2 a grey bottomLine.
        if (item.isSign()) {
            vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
            vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
            if (position == 0) {
                if (position + 1 < records.size() && records.get(position + 1).isSign()) {
                    vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            } else if (position == getCount() - 1) {
                if (records.get(position - 1).isSign()) {
                    vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            } else {
                RecodeData upItem = records.get(position - 1);
                RecodeData nextItem = records.get(position + 1);
                if (upItem.isSign()) {
                    vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
                if (nextItem.isSign()) {
                    vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            }
            vh.roundImage.setEnabled(true);
            vh.timeText.setEnabled(true);
            vh.scoreText.setEnabled(true);
            vh.scoreText.setTextSize(20);
            JXSGUtil.setFakeBoldText(vh.scoreText, true);
        } else {
            vh.roundImage.setEnabled(false);
            vh.timeText.setEnabled(false);
            vh.scoreText.setEnabled(false);
            vh.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
            vh.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
            vh.scoreText.setTextSize(13);
            JXSGUtil.setFakeBoldText(vh.scoreText, false);
        }
        return convertView;
    }

    /**
     * A null or empty list clears all rows, and later changes to the caller's list are not seen
     * until this is called again.
     */
    public void setRecords(List<RecodeData> list) {
        if (records == null) {
            records = new ArrayList<>();
        }
        records.clear();
        if (list != null && list.size() > 0) {
            records.addAll(list);
        }
        notifyDataSetChanged();
    }

    public static class RecodeViewHolder {
        public View root;
        public ImageView roundImage;
        public TextView timeText;
        public TextView scoreText;
        public View container;
        public View topLine;
        public View bottomLine;

        public RecodeViewHolder(View view) {
            root = view;
            roundImage = (ImageView) view.findViewById(R.id.iv_round);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            scoreText = (TextView) view.findViewById(R.id.tv_score);
            container = view.findViewById(R.id.v_container);
            topLine = view.findViewById(R.id.v_line);
            bottomLine = view.findViewById(R.id.v_line2);
        }
    }

}
