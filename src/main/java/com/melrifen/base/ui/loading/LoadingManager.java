/*
 * A LoadingHelp subclass with no behaviour of its own. LoadingManagerBuilder overrides newInstance
 * to create LoadingManager objects and narrows build() to return that type. LoadingRetryListener
 * extends ReloadListener and adds no methods.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * LoadingHelp 的旧名字
 */
public class LoadingManager extends LoadingHelp {

    /**
     * Protected, so instances come from the builder or from subclasses.
     */
    protected LoadingManager(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                 int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
        super(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
    }

    public interface LoadingRetryListener extends ReloadListener {
    }

    public static class LoadingManagerBuilder extends LoadingHelp.Builder {

        public LoadingManagerBuilder(@NonNull Context context) {
            super(context);
        }

        @Override
        public LoadingManager build() {
            return (LoadingManager) super.build();
        }

        @Override
        protected LoadingHelp newInstance(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                                          int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
            // Returns the LoadingManager type that build() casts to.
            return new LoadingManager(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }
    }
}
