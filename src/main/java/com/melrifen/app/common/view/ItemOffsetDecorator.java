/*
 * Lets a list item write its own offsets into outRect, taking the same arguments as
 * RecyclerView.ItemDecoration.getItemOffsets.
 */
package com.melrifen.app.common.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项自己决定的偏移，由 {@link DelegateItemDecoration} 调用
 */
public interface ItemOffsetDecorator {

    void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state);
}
