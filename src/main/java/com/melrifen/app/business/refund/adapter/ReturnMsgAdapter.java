/*
 * Displays a list of message strings, one row per string, in a list view. setMessages copies the
 * given strings into the adapter's own list, stores a type code and refreshes the view. getView
 * then colors every row by that single type.
 */
package com.melrifen.app.business.refund.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrifen.app.R;

import java.util.ArrayList;
import java.util.List;

public class ReturnMsgAdapter extends BaseAdapter {

    private List<String> messages;

    private String msgType;

    public ReturnMsgAdapter(){

    }

    @Override
    public int getCount() {
        // Until setMessages is first called the list is null, so the view shows no rows.
        return messages == null? 0 : messages.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if(view == null){
            view = View.inflate(viewGroup.getContext(), R.layout.item_return_buyer, null);
        }
        TextView msgView = (TextView)view.findViewById(R.id.tv_msg);
        String log = null;
        // Any error while reading the entry is printed and leaves log null, so the row is returned
        // without new text or color.
        try {
            log = messages.get(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(log == null){
            return view;
        }

        // Type "1" picks gray4 for all rows; any other value, null included, picks col_ad7c45.
        if(TextUtils.equals(msgType, "1")){
            msgView.setTextColor(viewGroup.getResources().getColor(R.color.gray4));
        }else{
            msgView.setTextColor(viewGroup.getResources().getColor(R.color.col_ad7c45));
        }
        msgView.setText(log);

        return view;
    }

    public void setMessages(List<String> msgs, String type){
        msgType = type;
        // The list is created once and then cleared and refilled, so later changes to the caller's
        // list do not reach the adapter.
        if(messages == null){
            messages = new ArrayList<>();
        }
        messages.clear();
        if(msgs != null && msgs.size() > 0){
            messages.addAll(msgs);
        }
        notifyDataSetChanged();
    }
}
