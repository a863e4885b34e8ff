package com.melrifen.app.common.view;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyModelGroup;

public abstract class AppHolderEpoxyModel extends EpoxyModelGroup {
    public AppHolderEpoxyModel(int layoutRes, EpoxyModel<?>... models) {
        super(layoutRes, models);
    }
}
