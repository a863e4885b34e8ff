/*
 * Shows the elements of an array on a wheel, one item per element, in array order.
 */
package com.melrifen.app.business.order_detail.widget.wheel_view.adapters;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelAdapter {

    // items
    private T[] items;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // CharSequence elements come back unchanged and keep any styling. Other elements use
        // toString, a null element becomes an empty string, and an index outside the array gives
        // null.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item == null ? "" : item.toString();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // items must not be null, since the count is read from its length.
        return items.length;
    }
}
