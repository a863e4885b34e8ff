/*
 * Wraps one ShareInfo as the payload of a DataResult; getData returns the stored field, which may
 * be null.
 */
package com.melrifen.app.model.share;

import androidx.annotation.Nullable;

import com.melrifen.app.model.DataResult;

public class ShareInfoResult extends DataResult<ShareInfo> {

    private ShareInfo data;

    public void setData(ShareInfo data) {
        this.data = data;
    }

    @Nullable
    @Override
    public ShareInfo getData() {
        return data;
    }
}
