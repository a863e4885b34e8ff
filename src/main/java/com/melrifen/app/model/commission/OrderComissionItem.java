package com.melrifen.app.model.commission;

/**
 * 订单佣金记录
 */
public class OrderComissionItem {
    private String logTime;
    private String mobilePhone;
    private String money;
    private String orderSn;
    private String userName;

    public String getLogTime() {
        return logTime;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMoney() {
        return money;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getUserName() {
        return userName;
    }
}
