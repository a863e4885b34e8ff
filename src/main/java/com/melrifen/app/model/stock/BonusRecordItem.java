/*
 * Holds one bonus record: amount, description and time, all kept as strings, so nothing here
 * formats or sums the amounts.
 */
package com.melrifen.app.model.stock;

import java.io.Serializable;

/**
 * 分红记录
 */
public class BonusRecordItem implements Serializable {
    private String money;//分红金额
    private String desc;//说明
    private String addTime;//时间

    public String getMoney() {
        return money;
    }

    public String getDesc() {
        return desc;
    }

    public String getAddTime() {
        return addTime;
    }
}
