/*
 * Shows financial records in a list: each row shows the change description, the change time, and a
 * signed amount, green for a negative amount and pink otherwise. The adapter keeps its own
 * ArrayList and copies whatever setData and addData receive. Changes the caller later makes to its
 * own list therefore do not reach the rows until that list is passed in again.
 */
package com.melrifen.app.business.financial_statement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.model.financial.FinancialItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 财务记录列表适配器
 */
public class FinancialLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * Never null, so getCount and getItem need no null check; only the adapter's own methods
     * change it.
     */
    private ArrayList<FinancialItem> items = new ArrayList<>();

    public FinancialLogAdapter(Context context, ArrayList<FinancialItem> items) {
        this.context = context;
        // Goes through setData so that a null argument yields an empty list.
        setData(items);
    }

    public void setData(ArrayList<FinancialItem> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(ArrayList<FinancialItem> list) {
        // Appends without removing duplicates, and ignores a null list apart from the refresh.
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_financial, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        FinancialItem item = items.get(position);
        vh.titleView.setText(item.getChangeDesc());
        // changeTime 为秒
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
        // A new formatter is built for every row and uses the device's default time zone; seconds
        // are multiplied by 1000 into milliseconds, e.g. "90" becomes 90000, and a null or
        // non-numeric changeTime makes Long.parseLong throw NumberFormatException.
        vh.timeView.setText(sdf.format(new Date(Long.parseLong(item.getChangeTime()) * 1000)));
        String amount = item.getUserMoney();
        // Any "-" marks an outflow and substring(1) drops the first character, e.g. "-12.50" shows
        // as "-¥12.50" and "12.50" as "+¥12.50"; a null amount throws NullPointerException.
        if (amount.contains("-")) {
            vh.priceView.setText("-¥" + amount.substring(1));
            vh.priceView.setTextColor(ResourceUtil.getColorRes(R.color.col_18ad18));
        } else {
            vh.priceView.setText("+¥" + amount);
            vh.priceView.setTextColor(ResourceUtil.getColorRes(R.color.brand_pink));
        }
        return convertView;
    }

    /**
     * Static, so it holds no adapter reference; its views are looked up once per inflated row and
     * reused through the row's tag.
     */
    static class ViewHolder {
        TextView priceView;
        TextView titleView;
        TextView timeView;

        ViewHolder(View view) {
            priceView = (TextView) view.findViewById(R.id.tv_price);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            timeView = (TextView) view.findViewById(R.id.tv_time);
        }
    }
}
