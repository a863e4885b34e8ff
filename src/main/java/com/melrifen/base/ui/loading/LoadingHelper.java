/*
 * A LoadingHelp subclass that also implements LoadingTarget. Its Builder overrides newInstance to
 * create LoadingHelper objects and narrows build() to that type. create() builds one with default
 * views and wraps the content view at once. Retry callbacks are adapted to ReloadListener.
 */
package com.melrifen.base.ui.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * LoadingHelp 的旧名字，也可以作为 LoadingTarget 通知状态变化
 */
public class LoadingHelper extends LoadingHelp implements LoadingTarget {

    protected LoadingHelper(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                            int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
        super(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
    }

    /**
     * 用默认的状态 View 包裹 contentView（替换它在 rootView 中的位置），先显示加载中
     */
    public static LoadingHelper create(@NonNull Context context, @NonNull View rootView, @NonNull View contentView) {
        LoadingHelper helper = new Builder(context).build();
        helper.wrapViewDefault(contentView);
        return helper;
    }

    /**
     * Passes the listener on unchanged; a LoadingTarget.Listener is also a LoadingHelp.Listener,
     * so the base class accepts it.
     */
    @Override
    public void addListener(LoadingTarget.Listener listener) {
        super.addListener(listener);
    }

    /**
     * 重试时回调，byPull 固定为 false
     */
    public void setRetryListener(final RetryCallback callback) {
        // A null callback clears the reload listener instead of wrapping null, so onRetry never
        // sees a null callback.
        setReloadListener(callback == null ? null : new ReloadListener() {
            @Override
            public void onRetry() {
                callback.onRetry(false);
            }
        });
    }

    /**
     * 同 {@link #setRetryListener(RetryCallback)}
     */
    public void setOnRetryListener(RetryCallback callback) {
        setRetryListener(callback);
    }

    public interface LoadingRetryListener extends ReloadListener {
    }

    public interface RetryCallback {
        void onRetry(boolean byPull);
    }

    public static class Builder extends LoadingHelp.Builder {

        public Builder(@NonNull Context context) {
            super(context);
        }

        @Override
        public LoadingHelper build() {
            return (LoadingHelper) super.build();
        }

        @Override
        protected LoadingHelp newInstance(Context context, View loadingView, ViewGroup emptyView, ViewGroup errorView, ViewGroup noNetView,
                                          int contentMargin, int emptyMargin, int noNetMargin, int errorMargin) {
            // Returns the LoadingHelper type that build() casts to.
            return new LoadingHelper(context, loadingView, emptyView, errorView, noNetView, contentMargin, emptyMargin, noNetMargin, errorMargin);
        }
    }
}
