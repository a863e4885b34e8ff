/*
 * Declares one callback that receives the tapped ImageView and tap coordinates.
 */
package com.melrifen.base.widget.photoview;

import android.widget.ImageView;

/**
 * 点击到图片上时回调，x、y 为点击位置在图片上的比例（0 到 1）
 */
public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
