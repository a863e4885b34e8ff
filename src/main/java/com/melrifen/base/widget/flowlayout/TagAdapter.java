/*
 * Keeps the older adapter name, where subclasses implement createView. getView forwards its
 * arguments to createView, so TagFlowAdapter callers reach the subclass method.
 */
package com.melrifen.base.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowAdapter 的旧名字，子类实现 createView
 */
public abstract class TagAdapter<T> extends TagFlowAdapter<T> {

    public TagAdapter(List<T> datas) {
        super(datas);
    }

    public abstract View createView(FlowLayout parent, int position, T t);

    @Override
    public View getView(FlowLayout parent, int position, T t) {
        return createView(parent, position, t);
    }
}
