package com.melrifen.app.model.share;

import com.melrifen.app.model.BaseResult;

/**
 * 分享得积分返回对象
 */
public class ShareResult extends BaseResult {
    private String data;

    public String getData() {
        return data;
    }
}
