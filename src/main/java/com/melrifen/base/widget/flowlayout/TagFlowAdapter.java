/*
 * Holds the tag data list and produces one view per item through getView. A single package-private
 * listener is called each time notifyDataChanged runs.
 */
package com.melrifen.base.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout 的适配器
 */
public abstract class TagFlowAdapter<T> {
    private List<T> tagDatas;
    private OnDataChangedListener onDataChangedListener;

    public TagFlowAdapter(List<T> datas) {
        tagDatas = datas;
    }

    interface OnDataChangedListener {
        void onChanged();
    }

    /**
     * Only one listener is kept, and setting another replaces it.
     */
    void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }

    public int getCount() {
        // A null data list counts as zero items.
        return tagDatas == null ? 0 : tagDatas.size();
    }

    /**
     * 数据变化后重新生成所有标签
     */
    public void notifyDataChanged() {
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return tagDatas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
