/*
 * Counts image loads reported to a universal-image-loader listener and tells a LoadListener about
 * each item. Once every started load has ended, it reports whether all of them succeeded.
 * addPending raises the started count, and each complete, failed or cancelled callback raises its
 * own counter under the same lock. The callback whose count brings the three to the started total
 * is the last, and onAllComplete fires only if every ended load completed.
 */
package com.melrifen.app.common.share.view;

import android.graphics.Bitmap;
import android.view.View;

import com.melrifen.app.tracer.ErrorReporter;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Desc: 图片加载监听器
 *
 */

public class ShareImageLoadingListener extends SimpleImageLoadingListener {

    /*
     * 监听器回调接口
     */

    public interface LoadListener {
        /**
         * Called for each successful load before any onAllComplete for the same batch.
         */
        void onItemComplete(ShareImageLoadingListener listener, String imageUri, Bitmap loadedImage);

        /**
         * 加载项被Cancel或发生Failure都会回调此方法
         */
        void onItemCancelledOrFailed(ShareImageLoadingListener listener, String imageUri);

        void onAllComplete(ShareImageLoadingListener listener);
    }

    private int cancelledCount;
    private int failedCount;
    private int completedCount;
    private final LoadListener callback;
    private int startedCount;

    public ShareImageLoadingListener(String imageUri, LoadListener callback) {
        super();
        this.imageUri = imageUri;
        this.callback = callback;
    }

    /**
     * Counts one pending load itself, so with begin plus two addPending calls, three ends are
     * awaited.
     */
    public ShareImageLoadingListener begin() {
        addPending("");
        return this;
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        // Counters are read inside the lock, but the listener callbacks run outside it.
        boolean isFinish = false;
        boolean isLast;
        synchronized (this) {
            cancelledCount++;
            // With started 3, completed 2 and cancelled 1, this call is the last and isFinish is
            // false, so onAllComplete is not called.
            isLast = (startedCount == completedCount + failedCount + cancelledCount);
            if (isLast) {
                isFinish = startedCount == completedCount;
            }
        }

        if (callback != null) {
            callback.onItemCancelledOrFailed(this, imageUri);
        }

        if (isLast) {
            notifyFinished(isFinish);
        }
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        boolean isFinish = false;
        boolean isLast;
        synchronized (this) {
            completedCount++;
            isLast = (startedCount == completedCount + failedCount + cancelledCount);
            if (isLast) {
                isFinish = startedCount == completedCount;
            }
        }

        if (callback != null) {
            callback.onItemComplete(this, imageUri, loadedImage);
        }

        if (isLast) {
            notifyFinished(isFinish);
        }
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        boolean isFinish = false;
        boolean isLast;
        synchronized (this) {
            failedCount++;
            isLast = (startedCount == completedCount + failedCount + cancelledCount);
            if (isLast) {
                isFinish = startedCount == completedCount;
            }
        }

        // 上报图片加载失败地址
        ErrorReporter.reportImageLoadFailure(this.imageUri, imageUri, failReason);

        if (callback != null) {
            callback.onItemCancelledOrFailed(this, imageUri);
        }

        if (isLast) {
            notifyFinished(isFinish);
        }
    }

    /**
     * 全部加载成功时通知监听器
     */
    protected void notifyFinished(boolean isFinish) {
        // A batch with any cancel or failure ends silently here; those items were only signalled
        // through onItemCancelledOrFailed.
        if (isFinish) {
            if (callback != null) {
                callback.onAllComplete(this);
            }
        }
    }


    public ShareImageLoadingListener addPending(String uri) {
        synchronized (this) {
            startedCount++;
        }

        return this;
    }


    /**
     * Set in the constructor and used only in failure reports.
     */
    private String imageUri;
}
