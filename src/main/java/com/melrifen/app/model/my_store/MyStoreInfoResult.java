/*
 * Response wrapper for a MyStoreInfo payload held in its own field; it reports success only when
 * the inherited check passes and data is non-null.
 */
package com.melrifen.app.model.my_store;

import com.melrifen.app.model.DataResult;

public class MyStoreInfoResult extends DataResult<MyStoreInfo> {

    private MyStoreInfo data;

    @Override
    public MyStoreInfo getData() {
        return data;
    }

    public void setData(MyStoreInfo data) {
        this.data = data;
    }

    @Override
    public boolean isSuccess() {
        return super.isSuccess() && data != null;
    }
}
