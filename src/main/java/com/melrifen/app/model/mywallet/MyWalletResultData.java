/*
 * Adds to BaseResult a data field holding one MyWalletData, null until setData is called or a
 * deserializer fills it.
 */
package com.melrifen.app.model.mywallet;

import com.melrifen.app.model.BaseResult;

import java.io.Serializable;

public class MyWalletResultData extends BaseResult implements Serializable {
    private MyWalletData data;
    public void setData(MyWalletData data) {
        this.data = data;
    }

    public MyWalletData getData() {
        return data;
    }
}
