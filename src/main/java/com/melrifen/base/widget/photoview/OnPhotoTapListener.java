package com.melrifen.base.widget.photoview;

/**
 * Type for photo-tap listeners; it declares no members.
 */
public interface OnPhotoTapListener {
}
