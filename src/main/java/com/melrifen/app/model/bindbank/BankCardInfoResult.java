package com.melrifen.app.model.bindbank;

import com.melrifen.app.model.BaseResult;

public class BankCardInfoResult extends BaseResult {
    private BankCardInfo data;

    public BankCardInfo getData() {
        return data;
    }
}
