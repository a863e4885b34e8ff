/*
 * Lets a list item draw its own decoration. The two calls match RecyclerView.ItemDecoration's
 * onDraw and onDrawOver but are handed the one child they concern.
 */
package com.melrifen.app.common.view;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项自己绘制的装饰，由 {@link DelegateItemDecoration} 调用
 */
public interface ItemDrawDecorator {

    void onDraw(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state);

    void onDrawOver(@NonNull Canvas canvas, @NonNull View childView, @NonNull RecyclerView parent, @NonNull RecyclerView.State state);
}
