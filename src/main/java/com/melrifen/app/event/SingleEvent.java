/*
 * Wraps a value so it is handed out once: the first read marks it handled, and every later read
 * gets null.
 */
package com.melrifen.app.event;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SingleEvent<T> {
    private final T content;

    private boolean handled;

    public SingleEvent(@NonNull T content) {
        this.content = content;
        handled = false;
        SystemClock.elapsedRealtime();
    }

    @Nullable
    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        } else {
            handled = true;
            return content;
        }
    }

    @Nullable
    public T getContent() {
        // Delegates to getContentIfNotHandled, so calling this also consumes the event, and so
        // does consume below.
        return getContentIfNotHandled();
    }

    @Nullable
    public T consume() {
        return getContentIfNotHandled();
    }

    public boolean hasBeenHandled() {
        return handled;
    }
}
