/*
 * A LoadingHelp subclass with no behaviour of its own. Its Builder overrides newInstance to create
 * LoadingStatusHelper objects and narrows build() to return that type. RetryListener extends
 * ReloadListener and adds no methods.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * LoadingHelp 的旧名字
 */
public class LoadingStatusHelper extends LoadingHelp {

    /**
     * Protected, so instances come from the builder or from subclasses.
     */
    protected LoadingStatusHelper(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                 int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
        super(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
    }

    public interface RetryListener extends ReloadListener {
    }

    public static class Builder extends LoadingHelp.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public LoadingStatusHelper build() {
            return (LoadingStatusHelper) super.build();
        }

        @Override
        protected LoadingHelp newInstance(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                                          int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
            // Returns the LoadingStatusHelper type that build() casts to.
            return new LoadingStatusHelper(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }
    }
}
