/*
 * Binds sign-in records to the rows of a vertical timeline. Each row shows a record's time and
 * bean amount, plus two connector lines whose visibility and colour depend on the row's position
 * and on whether the neighbouring records were signed. setRecords copies the given records into
 * the adapter's own list and asks the list to redraw. getView reads only that copy, so later
 * changes to the caller's list don't show until setRecords is called again.
 */
package com.melrifen.app.business.bean.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CommonHelper;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.integral.RecodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 签到记录adapter
 */

public class SignRecodeAdapter extends BaseAdapter {

    /**
     * Adapter-owned copy of the records; it is null until the first setRecords, and getCount
     * reports 0 while it is null.
     */
    private List<RecodeData> records;

    public void setRecords(List<RecodeData> records) {

        if (this.records == null) {
            this.records = new ArrayList<>();
        }

        // The same list is cleared and refilled on each call, so passing null or an empty list
        // empties the timeline.
        this.records.clear();

        if (records != null && records.size() > 0) {
            this.records.addAll(records);
        }

        notifyDataSetChanged();
    }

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

        ViewHolder holder;
        // Rows are recycled: a fresh view gets a ViewHolder stored in its tag, and a recycled view
        // reuses that holder instead of repeating findViewById.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_sign_recode_item, null);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecodeData recodeData = null;
        try {
            recodeData = records.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An out-of-range position is caught above and leaves recodeData null, so the view is
        // returned without being bound.
        if (recodeData == null) {
            return convertView;
        }

        holder.timeText.setText(recodeData.getAddTime());
        holder.scoreText.setText(recodeData.getBean());

        int count = getCount();
        // topLine joins a row to the next index and bottomLine joins it to the previous one, so
        // the last row hides topLine and the first row hides bottomLine; with 3 rows, row 0 shows
        // only topLine, row 1 shows both and row 2 shows only bottomLine.
        holder.topLine.setVisibility(position == count - 1 ? View.INVISIBLE : View.VISIBLE);
        holder.bottomLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        // For a signed row both lines start pink, then each line that reaches a neighbour turns
        // grey if that neighbour isn't signed, so a segment is pink only when both ends are
        // signed; for [signed, unsigned, signed] every visible line ends up grey.
        if (recodeData.isSign()) {
            // 处理横线颜色问题
            holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
            holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));

            if (count == 1) {
                // A single row has no neighbour to link to, and both of its lines are hidden.
            } else if (position == 0) {
                // The first row has no previous record and its bottomLine is hidden, so only the
                // next record is checked.
                RecodeData nextRecord = records.get(position + 1);
                if (nextRecord.isSign()) {
                    holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            } else if (position == getCount() - 1) {
                // The last row has no next record and its topLine is hidden, so only the previous
                // record is checked.
                RecodeData previousRecord = records.get(position - 1);
                if (previousRecord.isSign()) {
                    holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            } else {
                RecodeData previousRecord = records.get(position - 1);
                RecodeData nextRecord = records.get(position + 1);
                if (previousRecord.isSign()) {
                    holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }

                if (nextRecord.isSign()) {
                    holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.brand_pink));
                } else {
                    holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
                }
            }

            // Each branch sets the enabled state, line colours, score size and boldness, so a
            // recycled view never keeps the style of the row it last showed; signed rows get a
            // bold score at size 20, unsigned rows a plain one at 13.
            holder.roundIcon.setEnabled(true);
            holder.timeText.setEnabled(true);
            holder.scoreText.setEnabled(true);
            holder.scoreText.setTextSize(20);
            CommonHelper.setBoldText(holder.scoreText, true);
        } else {
            holder.roundIcon.setEnabled(false);
            holder.timeText.setEnabled(false);
            holder.scoreText.setEnabled(false);
            holder.topLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
            holder.bottomLine.setBackgroundColor(ResourceUtil.getColorRes(R.color.col_eaeaea));
            holder.scoreText.setTextSize(13);
            CommonHelper.setBoldText(holder.scoreText, false);
        }

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated.
     */
    public static class ViewHolder {
        public ImageView roundIcon;

        public TextView timeText;

        public TextView scoreText;

        public View topLine;
        public View bottomLine;

        public ViewHolder(View convertView) {
            roundIcon = (ImageView)convertView.findViewById(R.id.iv_round);
            timeText = (TextView)convertView.findViewById(R.id.tv_time);
            scoreText = (TextView)convertView.findViewById(R.id.tv_score);
            convertView.findViewById(R.id.v_container);
            topLine = convertView.findViewById(R.id.v_line);
            bottomLine = convertView.findViewById(R.id.v_line2);
        }
    }
}
