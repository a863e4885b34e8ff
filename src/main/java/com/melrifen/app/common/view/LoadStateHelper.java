/*
 * Static entry points that forward to ViewStateBinder and hold no state. The three load-state
 * methods all pass their arguments to its three-argument bindLoadState, which treats success with
 * no content as an empty page. observeLoading registers the loading-dialog observer, and
 * observeMessage registers the toast observer, on the given owner.
 */
package com.melrifen.app.common.view;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.melrifen.app.event.SingleEvent;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;

/**
 * 加载状态绑定，见 {@link ViewStateBinder}
 */
public class LoadStateHelper {

    public static void bind(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        ViewStateBinder.bindLoadState(loadingHelp, state, hasContent);
    }

    public static void bindLoadingState(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        ViewStateBinder.bindLoadState(loadingHelp, state, hasContent);
    }

    public static void updateLoadingView(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        ViewStateBinder.bindLoadState(loadingHelp, state, hasContent);
    }

    /**
     * LiveData calls the dialog observer only while owner is at least started, and removes it when
     * owner is destroyed.
     */
    public static void observeLoading(@NonNull LifecycleOwner owner, @NonNull LiveData<Boolean> loading, @Nullable Activity activity) {
        ViewStateBinder.bindLoading(owner, loading, activity);
    }

    public static void observeMessage(@NonNull LifecycleOwner owner, @NonNull LiveData<SingleEvent<CharSequence>> message) {
        ViewStateBinder.bindMessage(owner, message);
    }
}
