/*
 * Adds a JdUrlData payload, held in data, to BaseResult; getData returns null until something sets
 * it.
 */
package com.melrifen.app.model.rebate;

import com.melrifen.app.model.BaseResult;

/**
 * 京东推广链接接口返回
 */
public class JdUrlResult extends BaseResult {

    private JdUrlData data;

    public JdUrlResult() {
    }

    public JdUrlData getData() {
        return data;
    }

    public void setData(JdUrlData data) {
        this.data = data;
    }
}
