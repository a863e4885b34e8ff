/*
 * Base for results carrying a typed payload, plus static converters from a NetResult to a
 * ResourceState. Each converter picks one of three states: no-network when hasNoResult is true;
 * success only when the success flag is set and both the result and its payload are non-null;
 * otherwise failed with the net message.
 */
package com.melrifen.app.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.state.ResourceState;
import com.melrifen.base.util.CollectionUtil;

import java.util.List;

/**
 * 带data的接口的基本结构
 */
public abstract class DataResult<T> extends BaseResult {

    @NonNull
    public static <T> ResourceState<T> mapToData(@NonNull NetResult<? extends DataResult<T>> result) {
        ResourceState<T> resourceState;
        if (result.hasNoResult()) {
            resourceState = ResourceState.noNetWithData(result.message, null);
        } else {
            // A success flag with a null payload still lands in the failed branch: success=true
            // but getData()==null gives failedWithData(message, null).
            if (result.success && result.data != null && result.data.getData() != null) {
                resourceState = ResourceState.success(result.data.getData());
            } else {
                resourceState = ResourceState.failedWithData(result.message, null);
            }
        }
        return resourceState;
    }

    /**
     * 把网络结果转换成带result的状态
     */
    @NonNull
    public static <T> ResourceState<DataResult<T>> mapToDataResult(@NonNull NetResult<? extends DataResult<T>> result) {
        ResourceState<DataResult<T>> resourceState;
        // Unlike mapToData, both non-success states keep the whole result as their data, so
        // callers can still read its error code, msg and errorData.
        if (result.hasNoResult()) {
            resourceState = ResourceState.noNetWithData(result.message, result.data);
        } else {
            if (result.success && result.data != null && result.data.getData() != null) {
                resourceState = ResourceState.success(result.data);
            } else {
                resourceState = ResourceState.failedWithData(result.message, result.data);
            }
        }
        return resourceState;
    }

    @Nullable
    public abstract T getData();

    @NonNull
    public static <T> ResourceState<List<T>> mapToList(NetResult<? extends DataResult<? extends List<T>>> result) {
        ResourceState<List<T>> resourceState;
        if (result.hasNoResult()) {
            resourceState = ResourceState.noNetWithData(result.message, null);
        } else {
            if (result.success && result.data != null && result.data.getData() != null) {
                // The list goes through CollectionUtil.nonNullList before being wrapped.
                resourceState = ResourceState.success(CollectionUtil.nonNullList(result.data.getData()));
            } else {
                resourceState = ResourceState.failedWithData(result.message, null);
            }
        }
        return resourceState;
    }
}
