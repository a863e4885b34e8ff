/*
 * Adds a raw string data field to BaseResult, and callers compare it themselves.
 */
package com.melrifen.app.model.order_detail;

import com.melrifen.app.model.BaseResult;

/**
 * 申请退款返回对象，data为"1"时成功
 */
public class DrawBackData extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
