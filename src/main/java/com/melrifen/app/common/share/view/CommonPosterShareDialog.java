/*
 * Concrete poster share dialog that gives the base dialog its layout, the name pattern for saved
 * poster files, and click wiring for the save button and five platform buttons, all routed to the
 * inherited onClick.
 */
package com.melrifen.app.common.share.view;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.sharesdk.framework.PlatformActionListener;

import com.melrifen.app.R;
import com.melrifen.app.common.share.common.ShareCallback;

/**
 * 普通图片海报分享
 */
public class CommonPosterShareDialog extends PosterShareDialog {

    public CommonPosterShareDialog(@NonNull Activity activity, @Nullable String fileKey, final Bitmap poster, ShareCallback shareListener, PlatformActionListener platformListener) {
        super(activity, fileKey, poster, shareListener, platformListener);
    }

    @Override
    protected void initViews() {
        // This runs from the base constructor before fileKey and poster are assigned, so it should
        // only touch views.
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_wx_friends).setOnClickListener(this);
        findViewById(R.id.tv_wx_circle).setOnClickListener(this);
        findViewById(R.id.tv_qq_friends).setOnClickListener(this);
        findViewById(R.id.tv_qq_zone).setOnClickListener(this);
        findViewById(R.id.tv_weibo).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_common_poster_share;
    }

    @Override
    protected String getFileNameFormat() {
        // The %s receives either the hashed file key or a timestamp from buildFileName.
        return "jxsg_common_poster_%s.png";
    }
}
