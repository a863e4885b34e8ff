/*
 * Decides when a list is close enough to its end to load the next page, and drives item exposure
 * for Epoxy lists. ExposureCallback attaches an EpoxyVisibilityTracker to the RecyclerView and
 * registers a data observer on the adapter, so each observed data change triggers a visibility
 * check. The static userId is shared by all callbacks. Each callback remembers the user it last
 * checked for, and when setUserId has changed that user it clears the tracker's recorded states
 * before the next check, so every visible item is exposed again.
 */
package com.melrifen.app.common.view;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyVisibilityTracker;

/**
 * 列表位置工具：判断是否接近列表末尾（预加载），以及列表项曝光
 */
public class EpoxyPositionUtils {

    /**
     * 当前曝光统计的用户，用户变化后已曝光的项重新曝光
     */
    @Nullable
    private static String userId;

    /**
     * No callback is told here; each one notices the change in its next exposeFrom.
     */
    public static void setUserId(@Nullable String userId) {
        EpoxyPositionUtils.userId = userId;
    }

    /**
     * 绑定的位置距最后一项不超过 prefetchDistance 时返回true。lastItemPosition 小于0表示还没有最后一项
     */
    public static boolean shouldLoadMore(@Nullable EpoxyModel<?> model, int position, int lastItemPosition, int prefetchDistance) {
        // Example: with lastItemPosition 19 and prefetchDistance 5 this is true for positions 14
        // and up. A lastItemPosition of -1 or a null model always gives false.
        return model != null && lastItemPosition >= 0 && position >= lastItemPosition - prefetchDistance;
    }

    /**
     * isNearEnd, isNearLastItem and isWithinPrefetch return exactly shouldLoadMore's result.
     */
    public static boolean isNearEnd(@Nullable EpoxyModel<?> model, int position, int lastItemPosition, int prefetchDistance) {
        return shouldLoadMore(model, position, lastItemPosition, prefetchDistance);
    }

    public static boolean isNearLastItem(@Nullable EpoxyModel<?> model, int position, int lastItemPosition, int prefetchDistance) {
        return shouldLoadMore(model, position, lastItemPosition, prefetchDistance);
    }

    public static boolean isWithinPrefetch(@Nullable EpoxyModel<?> model, int position, int lastItemPosition, int prefetchDistance) {
        return shouldLoadMore(model, position, lastItemPosition, prefetchDistance);
    }

    /**
     * 列表项曝光：数据变化后检查可见的项，通知 model 的可见状态监听（EpoxyVisibilityTracker）。
     * 重置后已曝光的项可再次曝光。
     */
    public static class ExposureCallback {
        @NonNull
        private final RecyclerView recyclerView;
        private final EpoxyVisibilityTracker tracker = new EpoxyVisibilityTracker();
        /**
         * Holds the user seen at the last check. It starts as the static userId at construction,
         * so only a later setUserId counts as a change.
         */
        @Nullable
        private String exposedUserId;
        private boolean attached;
        @Nullable
        private RecyclerView.Adapter<?> observedAdapter;

        /**
         * Only full changes, insertions and removals trigger a check. Item changes and moves fall
         * through to AdapterDataObserver's empty defaults.
         */
        private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                onDataChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onDataChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onDataChanged();
            }
        };

        public ExposureCallback(@NonNull RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.exposedUserId = userId;
        }

        public void attach(@NonNull EpoxyController controller) {
            attach(controller.getAdapter());
        }

        /**
         * attach may be called repeatedly. The tracker is attached only the first time, and the
         * observer is registered only when the adapter differs from the last one, so the same
         * adapter is not registered twice in a row.
         */
        public void attach(@NonNull RecyclerView.Adapter<?> adapter) {
            if (!attached) {
                tracker.attach(recyclerView);
                attached = true;
            }
            if (observedAdapter != adapter) {
                adapter.registerAdapterDataObserver(dataObserver);
                observedAdapter = adapter;
            }
        }

        public void attachController(@NonNull EpoxyController controller) {
            attach(controller);
        }

        public void bindController(@NonNull EpoxyController controller) {
            attach(controller);
        }

        /**
         * 检查曝光，默认从第一项开始
         */
        protected void onExpose() {
            exposeFrom(0);
        }

        /**
         * 位置小于0时不曝光
         */
        protected void exposeFrom(int position) {
            // Before attach there is no attached tracker, so the call is ignored; a negative
            // position is ignored too.
            if (!attached || position < 0) {
                return;
            }
            // TextUtils.equals treats two nulls as equal, so a null user that stays null clears
            // nothing.
            if (!TextUtils.equals(exposedUserId, userId)) {
                exposedUserId = userId;
                tracker.clearVisibilityStates();
            }
            tracker.requestVisibilityCheck();
        }

        /**
         * This method and the no-argument methods after it all run onExpose, so overriding
         * onExpose changes them all.
         */
        public void onDataChanged() {
            onExpose();
        }

        public void notifyDataChanged() {
            onExpose();
        }

        public void notifyDataSet() {
            onExpose();
        }

        public void refresh() {
            onExpose();
        }

        public void update() {
            onExpose();
        }

        public void checkExposure() {
            onExpose();
        }

        public void recheckExposure() {
            onExpose();
        }

        public void updateFrom(int position) {
            exposeFrom(position);
        }

        /**
         * 清除已曝光的记录，下次检查时重新曝光
         */
        public void reset() {
            tracker.clearVisibilityStates();
        }

        /**
         * resetExposure, clear and clearExposed only call reset.
         */
        public void resetExposure() {
            reset();
        }

        public void clear() {
            reset();
        }

        public void clearExposed() {
            reset();
        }

        /**
         * 下拉刷新成功后重新曝光
         */
        public void onRefreshSuccess() {
            // Clearing first makes the rows already on screen count as newly exposed in the check
            // that follows.
            reset();
            onExpose();
        }
    }
}
