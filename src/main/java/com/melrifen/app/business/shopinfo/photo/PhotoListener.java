/*
 * Callbacks through which PhotoManager reports outcomes: camera, custom-camera, multi-pick and
 * album results arrive as PhotoManager's own selectedItems list, while single album or crop picks
 * arrive as a file path.
 */
package com.melrifen.app.business.shopinfo.photo;

import com.melrifen.app.model.personal_info.ImageItem;

import java.util.ArrayList;

public interface PhotoListener {
    void onCameraImages(ArrayList<ImageItem> selectImages);

    void onMultiPicked(ArrayList<ImageItem> images);

    void onCameraCancelled();

    void onCameraFailed();

    void onCustomCameraPicked(ArrayList<ImageItem> selectImages);

    void onCameraMultiPicked(ArrayList<ImageItem> images);

    void onCustomCameraCancelled();

    void onCustomCameraFailed();

    void onAlbumSelected(ArrayList<ImageItem> selectImages);

    void onAlbumCancelled();

    void onImagePicked(String imagePath);
}
