package com.melrifen.app.model.bindbank;

/**
 * 银行
 */
public class Bank {
    private int bankId;
    private String bankName;

    public int getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }
}
