/*
 * Serializable holder for a single int integral, which reads 0 until setIntegral sets it.
 */
package com.melrifen.app.model.share;

import java.io.Serializable;

public class ShareIntegralData implements Serializable {
    private int integral;   // 分享得到的积分数

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }
}
