package com.melrifen.app.common.result;

import android.os.SystemClock;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 标识事件类，用于标识内容是否被使用过
 */
public class Event<T> {

    /**
     * Set on the first read and never cleared, so the content is handed out at most once.
     */
    private boolean handled;
    private final T content;
    private final long timestamp;

    public Event(@NonNull T content) {
        this.content = content;
        timestamp = SystemClock.elapsedRealtime();
    }

    /**
     * Returns the content and prevents its use again.
     */
    @Nullable
    public T getContentIfNotHandled() {
        // Later calls return null even though the content itself is non-null.
        if (handled) {
            return null;
        } else {
            handled = true;
            return content;
        }
    }

    /**
     * Returns whether the content has been handled.
     */
    public boolean hasBeenHandled() {
        return handled;
    }
}
