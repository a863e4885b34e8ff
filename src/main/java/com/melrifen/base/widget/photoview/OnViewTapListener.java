/*
 * Callback receiving the tapped view and the tap's pixel coordinates.
 */
package com.melrifen.base.widget.photoview;

import android.view.View;

/**
 * 点击到 View 上（图片以外的区域）时回调，x、y 为点击位置的像素坐标
 */
public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
