/*
 * Wraps a SignInRemindData payload in a DataResult; getData returns the stored field exactly as
 * set, which may be null.
 */
package com.melrifen.app.model.bean;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class SignInRemindResult extends DataResult<SignInRemindData> {
    private SignInRemindData data;

    public void setData(SignInRemindData data) {
        this.data = data;
    }

    @Nullable
    @Override
    public SignInRemindData getData() {
        return data;
    }
}
