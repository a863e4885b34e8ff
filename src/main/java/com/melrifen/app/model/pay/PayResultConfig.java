/*
 * Holds one redirectUrl string, and is Serializable so it can be written with Java serialization.
 */
package com.melrifen.app.model.pay;

import java.io.Serializable;

/**
 * 支付结果页样式，redirectUrl 不为空时显示该页面
 */
public class PayResultConfig implements Serializable {
    private String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
