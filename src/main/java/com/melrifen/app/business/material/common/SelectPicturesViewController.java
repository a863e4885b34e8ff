/*
 * Keeps the list of media picked for a post and shows it either as an empty "add" layout or as a
 * thumbnail grid. initGrid must be called first: it binds the grid and the add layout from the
 * activity and builds the adapter on the shared selectedMedia list. Taps come back from the
 * adapter as add, delete or item callbacks. Add asks for permissions and opens the picker. The
 * picker's result has to be forwarded to handleActivityResult by the host, which replaces the
 * selection and calls refreshGrid. saveState and restoreState carry the selection across
 * recreation. lockSelection freezes further changes, and onDestroy clears the activity reference
 * that the callbacks check before acting.
 */
package com.melrifen.app.business.material.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.MediaSaver;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.base.util.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片选择
 */
public class SelectPicturesViewController implements LifecycleObserver, View.OnClickListener,
        PictureGridAdapter.OnPictureActionListener {

    private Activity activity;
    private LifecycleOwner owner;
    private PictureSelector pictureSelector;

    protected GridView picturesGrid;
    protected View addPicLayout;
    protected PictureGridAdapter adapter;
    /**
     * The same list instance is handed to the adapter and to the picker, so in-place changes here
     * are what they show after a refresh.
     */
    protected ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Replaced by initGrid, which clamps the value to at least 1.
     */
    protected int maxSelectNum = 9;
    private boolean checkVideoDuration = false;
    /**
     * Once set by lockSelection it is never cleared, so add and delete stay disabled for the rest
     * of this controller's life.
     */
    private boolean locked = false;

    /**
     * The lifecycle observer is added only when an owner is given; otherwise onDestroy will not
     * run on its own.
     */
    public SelectPicturesViewController(Activity activity, @NonNull PictureSelector pictureSelector, @NonNull LifecycleOwner owner) {
        this.activity = activity;
        this.pictureSelector = pictureSelector;
        this.owner = owner;
        if (owner != null) {
            owner.getLifecycle().addObserver(this);
        }
    }

    /**
     * 获取本地图片路径，优先使用压缩图片
     */
    public ArrayList<String> getCompressedPaths() {
        // Returns null, not an empty list, when nothing is selected. Null entries are skipped, so
        // the result can be shorter than the selection.
        if (CollectionUtil.isEmpty(selectedMedia)) {
            return null;
        }
        ArrayList<String> localPicList = new ArrayList<>();
        for (LocalMedia image : selectedMedia) {
            if (image == null) {
                continue;
            }
            if (!TextUtils.isEmpty(image.getCompressPath())) {
                localPicList.add(image.getCompressPath());
            } else {
                localPicList.add(image.getPath());
            }
        }
        return localPicList;
    }

    public LocalMedia getFirstVideo() {
        if (CollectionUtil.isEmpty(selectedMedia)) {
            return null;
        }
        // Returns the first video in selection order, or null when the selection has no video.
        for (LocalMedia image : selectedMedia) {
            if (image == null) {
                continue;
            }
            if (PictureMimeType.isVideo(image.getPictureType())) {
                return image;
            }
        }
        return null;
    }

    /**
     * 显示图片预览
     */
    public void showPictureGrid() {
        ViewUtils.setVisibleOrGone(addPicLayout, false);
        ViewUtils.setVisibleOrGone(picturesGrid, true);
    }

    /**
     * 显示空视图
     */
    public void showEmptyState() {
        ViewUtils.setVisibleOrGone(addPicLayout, true);
        ViewUtils.setVisibleOrGone(picturesGrid, false);
    }

    /**
     * The else branch uses picturesGrid, so it relies on initGrid having run first.
     */
    public void refreshGrid() {
        if (adapter != null) {
            if (selectedMedia.isEmpty()) {
                showEmptyState();
            } else {
                showPictureGrid();
            }
            adapter.setMedia(selectedMedia);
            adapter.updateSelectedCount(selectedMedia.size());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new PictureGridAdapter(activity, selectedMedia, maxSelectNum, this);
            adapter.updateSelectedCount(selectedMedia.size());
            picturesGrid.setAdapter(adapter);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_add_pic_layout) {
            onAddClick();
        }
    }

    /**
     * Clearing activity makes onAddClick, onItemClick and the pending permission callback return
     * early from now on.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (owner != null) {
            owner.getLifecycle().removeObserver(this);
            owner = null;
        }
        activity = null;
    }

    @Override
    public void onItemClick(int position) {
        // Public hook that always returns true here; a subclass can override it to turn off
        // previews.
        if (!isItemClickable()) {
            return;
        }
        if (activity == null) {
            return;
        }
        LocalMedia media = CollectionUtil.get(selectedMedia, position);
        // Videos open in the external player by path; anything else opens the image preview at
        // that position over the whole selection.
        if (media != null && PictureMimeType.isVideo(media.getPictureType())) {
            pictureSelector.externalPictureVideo(media.getPath());
        } else {
            pictureSelector.themeStyle(R.style.picture_white_style).openExternalPreview(position, selectedMedia);
        }
    }

    @SuppressWarnings("unchecked")
    public void restoreState(Bundle savedInstanceState) {
        // Reads the list under ".url_map", the same key saveState writes. The result is appended,
        // so calling this twice duplicates entries. It uses activity.getIntent(), so it must run
        // before onDestroy.
        ArrayList<LocalMedia> mediaList = (ArrayList<LocalMedia>) AndroidUtil.getSerializableExtra(savedInstanceState, activity.getIntent(), ".url_map");
        if (!CollectionUtil.isEmpty(mediaList)) {
            selectedMedia.addAll(mediaList);
        }
    }

    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        // The whole list is stored as one Serializable.
        outState.putSerializable(".url_map", selectedMedia);
    }

    public boolean isItemClickable() {
        return true;
    }

    public void initGrid(int maxSelectNum) {
        // Clamp example: 0 or -3 become 1, and 6 stays 6.
        this.maxSelectNum = maxSelectNum <= 0 ? 1 : maxSelectNum;
        picturesGrid = activity.findViewById(R.id.gv_pictures);
        addPicLayout = activity.findViewById(R.id.v_add_pic_layout);
        addPicLayout.setOnClickListener(this);
        ViewUtils.disableOverScroll(picturesGrid);
        adapter = new PictureGridAdapter(activity, selectedMedia, this.maxSelectNum, this);
        adapter.updateSelectedCount(selectedMedia.size());
        picturesGrid.setAdapter(adapter);
    }

    @Override
    public void onAddClick() {
        if (locked) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The picker opens only from the permission-granted action, with the record-audio tip and
        // permissions.
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> list) {
                        // Checked again because onDestroy may run while the permission dialog is
                        // open.
                        if (activity == null) {
                            return;
                        }
                        // The current selection is passed in, so the picker's result is a full
                        // replacement list rather than an addition.
                        pictureSelector.openGallery(PictureMimeType.ofAll())
                                .theme(R.style.picture_white_style)// 主题样式设置
                                .maxSelectNum(maxSelectNum)// 最大图片选择数量
                                .maxSelectVideoNum(1)//最大视频选择数量
                                .selectionMedia(selectedMedia)// 是否传入已选图片
                                .imageFormat(".png")
                                .videoMaxSecond(15)
                                .compress(true)// 是否压缩
                                .setOutputCameraPath(MediaSaver.getSaveDirPath())// 自定义相机输出目录
                                .compressSavePath(CacheDirManager.getInstance().getImageTempDir().getAbsolutePath())// 压缩图片保存地址
                                .minimumCompressSize(100)// 小于100kb的图片不压缩
                                .videoMinSecond(1)//最小1秒
                                .recordVideoSecond(15)//最大15秒
                                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
                    }
                },
                PermissionUtils.getRecordAudioTip(), PermissionUtils.getRecordPermissions()
        );
    }

    @Override
    public void onDeleteClick(int position) {
        if (locked) {
            return;
        }
        // Out-of-range positions remove nothing, but the grid is still refreshed.
        if (position >= 0 && CollectionUtil.size(selectedMedia) > position) {
            selectedMedia.remove(position);
        }
        refreshGrid();
    }

    public void lockSelection() {
        locked = true;
        // Hides the add layout and switches the adapter to delete mode, which hides both the add
        // tile and the delete buttons.
        ViewUtils.setVisibleOrGone(addPicLayout, !locked);
        if (adapter != null) {
            adapter.setDeleteMode(locked);
        }
    }

    protected void setSelectedMedia(List<LocalMedia> selected) {
        // An empty or null result returns without clearing, so the previous selection is kept.
        if (CollectionUtil.isEmpty(selected)) {
            return;
        }
        selectedMedia.clear();
        selectedMedia.addAll(selected);
        refreshGrid();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for PictureConfig.CHOOSE_REQUEST is handled; anything else
        // leaves the selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // The duration scan runs only when checkVideoDuration is true. It stops at the first
            // non-video item, so only videos before any image are checked.
            if (checkVideoDuration && !CollectionUtil.isEmpty(selectList)) {
                for (LocalMedia image : selectList) {
                    if (image == null) {
                        continue;
                    }
                    if (PictureMimeType.isVideo(image.getPictureType())) {
                        // The limit is in milliseconds: a 2500 ms video is under 3 * 1000, so a
                        // toast is shown and the whole result is dropped.
                        if (image.getDuration() < 3 * 1000) {
                            ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.material_publish_image_video_duration_tip);
                            return;
                        }
                    } else {
                        break;
                    }
                }
            }
            setSelectedMedia(selectList);
        }
    }
}
