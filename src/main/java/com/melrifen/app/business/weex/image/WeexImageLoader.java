/*
 * Loads images for Weex image views through the app's image loader and ignores the quality and
 * strategy arguments. setImage posts the work to the main thread. loadImage skips null views,
 * empty urls and views already showing that url, then tags the view with the url and displays the
 * image with a gray placeholder.
 */
package com.melrifen.app.business.weex.image;

import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.util.ObjectsCompat;

import com.melrifen.app.R;
import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.common.image_loader.ImageLoaderUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.LogUtil;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class WeexImageLoader implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view, WXImageQuality quality, WXImageStrategy strategy) {
        // Posted to the main thread because the ImageView is changed there.
        AppGlobal.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadImage(url, view);
            }
        });
    }

    private void loadImage(String url, ImageView view) {
        LogUtil.error(WXSDKManager.TAG, "showImage()", ": url=", url);
        // A null view or empty url only logs and returns, leaving the view untouched.
        if (view == null) {
            LogUtil.error(WXSDKManager.TAG, "showImage()", ": view is null!!!");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            LogUtil.error(WXSDKManager.TAG, "showImage()", ": url is null ");
            return;
        }

        // 同一地址且已有图片时不重复加载
        if (ObjectsCompat.equals(url, view.getTag(R.id.weex_image_tag)) && view.getDrawable() != null) {
            return;
        }
        // The tag stores the last requested url, so a repeat call with the same url skips
        // reloading once a drawable is set.
        view.setTag(R.id.weex_image_tag, url);
        ImageLoaderUtil.getInitializedLoader().displayImage(url, view,
                ImageLoaderUtil.getDisplayOptions(R.drawable.shape_gray_default_image));
    }
}
