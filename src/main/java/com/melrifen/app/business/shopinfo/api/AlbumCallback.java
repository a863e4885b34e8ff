/*
 * Declares the callbacks of an image album workflow: load start and end, the loaded or filtered
 * image list, selection changes and clearing, removed images, errors, ready images and a picked
 * path.
 */
package com.melrifen.app.business.shopinfo.api;

import com.melrifen.app.model.personal_info.ImageItem;

import java.util.ArrayList;

public interface AlbumCallback {
    void onLoadStart();

    void onListLoaded(ArrayList<ImageItem> images);

    void onListFiltered(ArrayList<ImageItem> images);

    void onSelectAll();

    void onSelectionChanged(ArrayList<ImageItem> selectedList);

    void onClearSelection();

    void onRemoveSelected(ArrayList<ImageItem> removedList);

    void onError();

    void onImagesReady(ArrayList<ImageItem> images);

    void onPathPicked(String path);

    void onLoadEnd();
}
