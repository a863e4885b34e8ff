/*
 * Crops images to a circle with a border whose width is given in dp and turned into pixels by
 * AndroidUtil.dpToPxSystem before it reaches CircleBitmapDisplayer.
 */
package com.melrifen.app.common.image;

import android.content.Context;

import com.melrifen.base.util.AndroidUtil;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

/**
 * 圆形图片（头像），带指定宽度(dp)和颜色的描边
 */
public class RoundedDisplayer extends CircleBitmapDisplayer {

    public RoundedDisplayer(Context context, int borderWidthDp, int borderColor) {
        super(borderColor, AndroidUtil.dpToPxSystem(borderWidthDp));
    }
}
