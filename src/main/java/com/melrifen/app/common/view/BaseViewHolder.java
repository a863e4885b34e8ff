/*
 * Epoxy holder that keeps the view it was bound to in a public field, so models and subclasses can
 * reach it after binding.
 */
package com.melrifen.app.common.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.airbnb.epoxy.EpoxyHolder;

public class BaseViewHolder extends EpoxyHolder {

    public View view;

    @Override
    @CallSuper
    protected void bindView(@NonNull View itemView) {
        this.view = itemView;
    }
}
