/*
 * Pairs a Status with an optional value. The private constructor leaves success as the only
 * factory, so every instance carries Status.SUCCESS, while data may still be null.
 */
package com.melrifen.app.repository.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.state.Status;

/**
 * Result of one finished action of a repository (e.g. a page load), with the value it produced.
 */
public class ActionResult<T> {
    @NonNull
    public final Status status;
    @Nullable
    public final T data;

    private ActionResult(@NonNull Status status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> ActionResult<T> success(@Nullable T data) {
        return new ActionResult<>(Status.SUCCESS, data);
    }
}
