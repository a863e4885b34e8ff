/*
 * CommandState that also carries a result value, used for data-returning loads such as page
 * fetches. success requires data, running takes a default value, and failedWithData and
 * noNetWithData attach data to an error. noNetWork is an alias for noNetWithData. equals and
 * hashCode are inherited, so two states that differ only in data are equal.
 */
package com.melrifen.app.state;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 包含执行结果数据
 */
public class ResourceState<T> extends CommandState {
    @Nullable public final T data;

    private ResourceState(@NonNull Status status,
                          @Nullable CharSequence message,
                          @Nullable T data) {
        super(status, message);
        this.data = data;
    }

    /**
     * Copies status and message from any CommandState and attaches data, turning a plain result
     * into a typed one.
     */
    public static <T> ResourceState<T> fromState(@NonNull CommandState from, @Nullable T data) {
        return new ResourceState<>(from.status, from.message, data);
    }

    public static <T> ResourceState<T> running(@Nullable T defaultValue) {
        return new ResourceState<>(Status.RUNNING, null, defaultValue);
    }

    public static <T> ResourceState<T> success(@NonNull T data) {
        return new ResourceState<>(Status.SUCCESS, null, data);
    }

    public static <T> ResourceState<T> failedWithData(@Nullable CharSequence message, T errorData) {
        return new ResourceState<>(Status.FAILED, message, errorData);
    }
    public static <T> ResourceState<T> noNetWithData(@Nullable CharSequence message, T errorData) {
        return new ResourceState<>(Status.NO_NET, message, errorData);
    }

    public static <T> ResourceState<T> noNetWork(@Nullable CharSequence message, T errorData) {
        return noNetWithData(message, errorData);
    }

    @Override
    public String toString() {
        return "ResourceState{" +
                "status=" + status +
                ", data=" + data +
                ", msg=" + message +
                '}';
    }
}
