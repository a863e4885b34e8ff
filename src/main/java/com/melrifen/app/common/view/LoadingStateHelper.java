/*
 * Groups two forwarders and one subclass. Applying a CommandState to a LoadingHelp and the
 * prefetch test are passed on unchanged. ScrollHelper is an exposure callback that can also jump
 * to the top.
 */
package com.melrifen.app.common.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyModel;
import com.melrifen.app.state.CommandState;
import com.melrifen.base.ui.loading.LoadingHelp;

/**
 * 加载状态和列表位置，见 {@link ViewStateBinder} 和 {@link EpoxyPositionUtils}
 */
public class LoadingStateHelper {

    public static void applyLoadingState(@Nullable LoadingHelp loadingHelp, @Nullable CommandState state, boolean hasContent) {
        ViewStateBinder.bindLoadingState(loadingHelp, state, hasContent);
    }

    public static boolean shouldPrefetch(@Nullable EpoxyModel<?> model, int position, int lastItemPosition, int prefetchDistance) {
        return EpoxyPositionUtils.shouldLoadMore(model, position, lastItemPosition, prefetchDistance);
    }

    /**
     * 列表项曝光
     */
    public static class ScrollHelper extends EpoxyPositionUtils.ExposureCallback {
        /**
         * A separate reference is needed here because the superclass keeps its own RecyclerView
         * private.
         */
        @NonNull
        private final RecyclerView recyclerView;

        public ScrollHelper(@NonNull RecyclerView recyclerView) {
            super(recyclerView);
            this.recyclerView = recyclerView;
        }

        /**
         * Jumps without a smooth scroll. Unlike EmptyStateHelper, it neither stops a running fling
         * nor checks for items first.
         */
        public void scrollToTop() {
            recyclerView.scrollToPosition(0);
        }
    }
}
