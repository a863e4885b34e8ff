package com.melrifen.app.model.commission;

public class CommissionInfo {
    private String money;
    private String time;

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }
}
