/*
 * Holds the outcome of one API call: a success flag, a message for the user, the parsed body and
 * the raw response. The static helpers in ApiResults fill these fields in.
 */
package com.melrifen.app.common.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.app.R;
import com.melrifen.app.model.BaseResult;
import com.melrifen.http.okhttp.callback.OKResponseResult;

@SuppressWarnings("WeakerAccess")
public class ApiResult<T extends BaseResult> {

    public boolean success;
    @Nullable
    public CharSequence message;
    @Nullable
    public T data;
    public OKResponseResult result;

    public boolean hasNoResult() {
        return result == null;
    }

    @NonNull
    public CharSequence getMessageOrDefault() {
        // Falls back to the generic request-error string, so callers always get text to show.
        return message != null ? message : ApiResults.getString(R.string.request_err);
    }

    /**
     * success keeps its default of false and result stays null, so hasNoResult() is true for
     * these.
     */
    public static <T extends BaseResult> ApiResult<T> failure(CharSequence msg) {
        ApiResult<T> result = new ApiResult<>();
        result.message = msg;
        return result;
    }
}
