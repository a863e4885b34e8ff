/*
 * Supplies wheel items as single-line, centred TextViews. Subclasses provide only the count and
 * the text per index, and getItemView builds or reuses a TextView and fills it. Data-set observers
 * are kept in a list that is created on the first registration.
 */
package com.melrifen.app.business.order_detail.widget.wheel_view.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melrifen.app.business.refund.widget.adapters.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 文字滚轮适配器：每项是一行居中的 TextView，文字由 getItemText 提供。
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /** Default text color */
    private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
    /** Default text size (sp) */
    private static final int DEFAULT_TEXT_SIZE = 18;
    /** Vertical padding of an item (dp) */
    private static final int ITEM_PADDING = 8;

    /**
     * Used to create item views and to read the screen density for their padding.
     */
    protected Context context;
    private List<DataSetObserver> datasetObservers;

    protected AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified item
     */
    protected abstract CharSequence getItemText(int index);

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public abstract int getItemCount();

    @Override
    public int getItemsCount() {
        return getItemCount();
    }

    @Override
    public View getItemView(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0 to count-1 get no view, so WheelView's addViewItem adds nothing for
        // them.
        if (index < 0 || index >= getItemCount()) {
            return null;
        }
        // A recycled TextView keeps the styling it got when it was created, and only its text is
        // replaced. Any other kind of convertView is ignored, and a fresh view is styled instead.
        TextView textView = convertView instanceof TextView ? (TextView) convertView : createTextView();
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // No filler view is provided: beyond the ends of a non-cyclic wheel WheelView receives
        // null here, adds nothing, and those places stay blank.
        return null;
    }

    private TextView createTextView() {
        TextView view = new TextView(context);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
        view.setLines(1);
        // Converts dp to pixels by density and truncates: 8 dp at density 2.75 gives 22 px above
        // and below.
        int padding = (int) (ITEM_PADDING * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, padding, 0, padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The list is created on the first registration, so unregistering before any registration
        // does nothing.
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
}
