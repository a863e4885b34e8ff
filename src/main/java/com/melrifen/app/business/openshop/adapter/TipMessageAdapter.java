/*
 * Feeds a ListView with one red text row per tip string, and each string is rendered as HTML.
 */
package com.melrifen.app.business.openshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.base.util.AndroidUtil;

import java.util.ArrayList;

/**
 * 开店页暂停入驻的提示信息列表，每条一行
 */
public class TipMessageAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Kept by reference; null yields zero rows.
     */
    private ArrayList<String> messages;

    public TipMessageAdapter(Context context, ArrayList<String> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void setData(ArrayList<String> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public String getItem(int position) {
        return messages == null ? null : messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // Any recycled view that is a TextView is reused as it is, keeping the padding and colour
        // set when it was made.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(context);
            int padding = AndroidUtil.dpToPxSystem(10);
            // Vertical padding is half the horizontal padding: if 10dp is 30px, the sides get 30px
            // and the top and bottom 15px.
            textView.setPadding(padding, padding / 2, padding, padding / 2);
            textView.setTextColor(Color.parseColor("#FD4001"));
        }
        String msg = getItem(position);
        // An empty or null message clears the row; otherwise its HTML tags are parsed into styled
        // text.
        textView.setText(TextUtils.isEmpty(msg) ? "" : Html.fromHtml(msg));
        return textView;
    }
}
