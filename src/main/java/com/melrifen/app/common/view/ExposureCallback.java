/*
 * Top-level name for EpoxyPositionUtils.ExposureCallback, with the same constructor and no other
 * changes, so it can be used or subclassed without naming the outer class.
 */
package com.melrifen.app.common.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项曝光，见 {@link EpoxyPositionUtils.ExposureCallback}
 */
public class ExposureCallback extends EpoxyPositionUtils.ExposureCallback {

    public ExposureCallback(@NonNull RecyclerView recyclerView) {
        super(recyclerView);
    }
}
