/*
 * Holds the outcome of parsing one HTTP response: a success flag, an error code, an optional
 * user-facing message, the parsed entity and the raw response object.
 */
package com.melrifen.app.common.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.callback.OKResponseResult;

/**
 * Http 请求结果的数据解析结果
 *
 */
public class NetResult<T extends BaseResult> {
    // 是否成功
    public boolean success;
    // 错误码
    public int error;
    // 错误信息
    @Nullable
    public CharSequence message;
    // 解析后的对象
    @Nullable
    public T data;
    // Http请求返回的原始数据信息
    public OKResponseResult result;

    @NonNull
    public CharSequence getErrorMessage() {
        // When no message was set, falls back to the generic request-error string, so callers
        // always get displayable text.
        return message != null ? message : NetResultHelper.getStringRes(R.string.request_err);
    }

    public boolean hasNoResult() {
        return result == null;
    }

    /**
     * Only the message is set; success stays false, error 0, and data and the raw result stay
     * null, so hasNoResult() reports true.
     */
    public static <T extends BaseResult> NetResult<T> ofMessage(CharSequence message) {
        final NetResult<T> obj = new NetResult<>();
        obj.message = message;
        return obj;
    }
}
