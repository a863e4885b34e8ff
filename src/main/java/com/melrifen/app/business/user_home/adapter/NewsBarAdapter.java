/*
 * Shows official news titles in an AdapterView and refills itself whenever an observed LiveData
 * value changes. Each row shows only the item's mail title, and a click on any row reports to a
 * single NewsClickListener without passing a position.
 */
package com.melrifen.app.business.user_home.adapter;

import androidx.lifecycle.Observer;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrifen.app.R;
import com.melrifen.app.model.messagecenter.OfficialDynamicItem;

import java.util.List;

public class NewsBarAdapter extends ArrayAdapter<OfficialDynamicItem> implements Observer, View.OnClickListener {

    private final LayoutInflater inflater;
    private final NewsClickListener listener;

    public NewsBarAdapter(@NonNull Context context, NewsClickListener listener) {
        // Resource id 0 is never used because getView inflates its own layout.
        super(context, 0);
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public void onChanged(@Nullable Object o) {
        // Unchecked cast: the observed value must be a list of OfficialDynamicItem or null, and
        // null empties the list.
        setItems((List<OfficialDynamicItem>) o);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_user_home_news_bar, parent, false);
        }
        OfficialDynamicItem item = getItem(position);
        convertView.setOnClickListener(this);
        TextView tvNews = (TextView) convertView.findViewById(R.id.tv_news);
        if (item != null) {
            tvNews.setText(item.getMailTitle());
        }
        return convertView;
    }

    /**
     * Turning off notify-on-change keeps clear and addAll from each sending an update; the final
     * notifyDataSetChanged sends one and, as ArrayAdapter does, turns notify-on-change back on.
     */
    public void replaceItems(@Nullable List<OfficialDynamicItem> items) {
        setNotifyOnChange(false);
        clear();
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setItems(@Nullable List<OfficialDynamicItem> items) {
        replaceItems(items);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onNewsClick();
        }
    }

    public interface NewsClickListener {
        void onNewsClick();
    }
}
