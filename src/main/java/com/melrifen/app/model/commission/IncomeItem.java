package com.melrifen.app.model.commission;

public class IncomeItem {
    private String date;
    private String money;

    public String getDate() {
        return date;
    }

    public String getMoney() {
        return money;
    }
}
