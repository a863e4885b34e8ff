package com.melrifen.app.model.bean;

public class ReceiveWelfareData {
    private String desc;
    private String orderId;
    private String title;
    private String type;

    public String getDesc() {
        return desc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
