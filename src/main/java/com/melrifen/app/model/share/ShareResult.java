/*
 * Extends BaseResult with an untyped Object data field, so callers must cast it themselves.
 */
package com.melrifen.app.model.share;

import com.melrifen.app.model.BaseResult;

/**
 * 分享得积分返回对象
 */
public class ShareResult extends BaseResult {
    private Object data;

    public Object getData() {
        return data;
    }
}
