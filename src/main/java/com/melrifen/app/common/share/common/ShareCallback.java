package com.melrifen.app.common.share.common;

import androidx.annotation.NonNull;

/**
 * 检测点击的是哪个平台的分享按钮
 * ShareCallback
 */
public interface ShareCallback {

    //点击分享按钮
    void onShare(@NonNull String channel, @NonNull String label);
}
