/*
 * Abstract adapter that holds a list of items and has a subclass create and bind item views for a
 * VerticalBannerView; when setData swaps the list, the single registered listener is told through
 * notifyChanged.
 */
package com.melrifen.app.business.groupshopping.view;

import android.view.View;

import java.util.List;

public abstract class BaseBannerAdapter<T> {

    private List<T> items;
    private OnDataChangedListener listener;

    /**
     * Rejects a null or empty list with a RuntimeException; setData has no such check, so getCount
     * can later return 0.
     */
    public BaseBannerAdapter(List<T> items) {
        this.items = items;
        if (this.items == null || this.items.isEmpty()) {
            throw new RuntimeException("nothing to show");
        }
    }

    public void setData(List<T> items) {
        this.items = items;
        notifyChanged();
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public int getSize() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * The listener is used with no null check, so setOnDataChangedListener must be called before
     * any setData.
     */
    void notifyChanged() {
        listener.onDataChanged();
    }

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T data);

    public T getItem(int index) {
        return this.items.get(index);
    }

    interface OnDataChangedListener {
        void onDataChanged();
    }
}
