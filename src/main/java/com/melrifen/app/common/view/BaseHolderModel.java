package com.melrifen.app.common.view;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

public abstract class BaseHolderModel<T extends EpoxyHolder> extends EpoxyModelWithHolder<T> {
}
