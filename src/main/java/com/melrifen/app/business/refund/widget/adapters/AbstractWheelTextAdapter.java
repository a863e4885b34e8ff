/*
 * Abstract wheel adapter that turns indexed text from a subclass into item views. getItemView
 * inflates the item layout when no view is recycled, finds the text view in it, fills it from
 * getItemText and sizes it by whether the index equals currentIndex. Each text view it touches is
 * recorded once in itemViews so callers can restyle them later. Registered observers hear of data
 * changes only when a subclass calls notifyDataChanged.
 */
package com.melrifen.app.business.refund.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮文字适配器：每项从 itemResource 布局生成，文字写入 itemTextResource 对应的 TextView。
 * 当前项用大号字，其余用小号字；生成过的文字 View 都保存在 getItemViews() 里，供对话框按选中文字重新设置样式。
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    // 项布局
    protected int itemResourceId;
    // 项布局中显示文字的 TextView id
    protected int itemTextResourceId;
    // 初始选中项
    protected int currentIndex;
    // 选中项字号
    protected int maxsize;
    // 普通项字号
    protected int minsize;
    // 已生成的文字 View
    private final ArrayList<View> itemViews = new ArrayList<View>();
    /**
     * Created on first registration, so notifying or unregistering before any registration does
     * nothing.
     */
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
                                       int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified item
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * 已生成的所有文字 View（每个 View 只记一次）
     */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // An out-of-range index gets null rather than an inflated view; with 5 items, both -1 and
        // 5 return null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            convertView = inflater.inflate(itemResourceId, parent, false);
        }
        TextView textView = getTextView(convertView);
        if (textView != null) {
            // A recycled convertView brings back the same TextView, so this check keeps the list
            // free of duplicates; the list only grows with distinct views.
            if (!itemViews.contains(textView)) {
                itemViews.add(textView);
            }
            CharSequence text = getItemText(index);
            // Null text becomes an empty string, so a recycled view never keeps the previous
            // item's text.
            textView.setText(text == null ? "" : text);
            // The size is set on every call because a recycled view may still carry the large size
            // from the current item; this plain float overload of setTextSize uses sp units.
            textView.setTextSize(index == currentIndex ? maxsize : minsize);
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No empty rows: the wheel keeps its first and last items centred by itself.
        return null;
    }

    private TextView getTextView(View view) {
        // With an id of 0, an inflated root that is itself a TextView is used directly.
        if (itemTextResourceId == 0 && view instanceof TextView) {
            return (TextView) view;
        }
        View textView = view.findViewById(itemTextResourceId);
        // Null when no TextView has that id; getItemView then returns the view without text or
        // size set.
        return textView instanceof TextView ? (TextView) textView : null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if (datasetObservers == null) {
            datasetObservers = new LinkedList<DataSetObserver>();
        }
        datasetObservers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (datasetObservers != null) {
            datasetObservers.remove(observer);
        }
    }

    /**
     * Notifies observers about data changing
     */
    protected void notifyDataChanged() {
        if (datasetObservers != null) {
            for (DataSetObserver observer : datasetObservers) {
                observer.onChanged();
            }
        }
    }
}
