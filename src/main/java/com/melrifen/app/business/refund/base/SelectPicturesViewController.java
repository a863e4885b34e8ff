/*
 * Keeps a list of picked images for a grid and lets the user add, delete and preview them.
 * setupView binds the grid and the add button and builds an adapter over the shared selectedMedia
 * list. The add action asks for storage and camera permissions, then opens the picker for a
 * result. The host must forward that result to onActivityResult, which replaces the list and
 * redraws it through refreshView. saveState and restoreState carry the list across recreation, and
 * getCompressedFiles turns it into files.
 */
package com.melrifen.app.business.refund.base;

import android.app.Activity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.melrifen.app.R;
import com.melrifen.app.business.material.common.SelectPicturesAdapter;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.base.util.AndroidUtils;
import com.melrifen.base.util.CollectionUtils;
import com.melrifen.base.util.ViewUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 图片选择控制器基类 </p>
 */
public class SelectPicturesViewController implements LifecycleObserver, View.OnClickListener, SelectPicturesAdapter.PictureActionListener {
    private LifecycleOwner lifecycleOwner;

    private Activity activity;

    /**
     * Optional; when null, getPictureSelector makes a new selector on the activity at each call.
     */
    private PictureSelector pictureSelector;

    /**
     * 选中的图片资源的返回值
     */
    private static final int WHAT_COMMENT_CHOOSE_PHOTOS = 188;
    /**
     * 选择图片地址的GridView的Adapter
     */
    protected SelectPicturesAdapter adapter;
    /**
     * 选择图片的实体类集合
     */
    protected ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * 最多显示的图片数
     */
    protected int maxSelectNum = 9;

    private boolean locked = false;
    /**
     * 显示上传图片列表
     */
    protected GridView picGridView;
    /**
     * 显示添加图片布局。
     */
    protected View addPicLayout;
    /**
     * Bundle key under which saveState writes the selection and restoreState reads it back.
     */
    protected final static String KEY_MEDIA = ".url_map";

    /**
     * Registers itself as an observer, so onDestroy runs when the owner is destroyed and releases
     * the references held here.
     */
    public SelectPicturesViewController(Activity activity, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.lifecycleOwner = lifecycleOwner;
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * The picker is opened through the given selector, so its result reaches the host that made
     * it (a fragment gets it in its own onActivityResult).
     */
    public SelectPicturesViewController(Activity activity, @NonNull PictureSelector pictureSelector, @NonNull LifecycleOwner lifecycleOwner) {
        this(activity, lifecycleOwner);
        this.pictureSelector = pictureSelector;
    }

    private PictureSelector getPictureSelector() {
        return pictureSelector != null ? pictureSelector : PictureSelector.create(activity);
    }

    /**
     * Appends rather than replaces, so calling it twice, or after items were picked, duplicates
     * entries. It must run while activity is still set, because its intent is passed to the
     * lookup. Items added before setupView are counted by the adapter at setup; later calls need
     * refreshView to show.
     */
    public void restoreState(Bundle savedInstanceState) {
        ArrayList<LocalMedia> mediaList = (ArrayList<LocalMedia>) AndroidUtils.getSerializableExtra(
                savedInstanceState, activity.getIntent(), KEY_MEDIA);
        if (!CollectionUtils.isEmpty(mediaList)) {
            selectedMedia.addAll(mediaList);
        }
    }

    /**
     * Stores the live list object; a null bundle is ignored.
     */
    public void saveState(Bundle outState) {
        if (outState == null) {
            return;
        }
        outState.putSerializable(KEY_MEDIA, selectedMedia);
    }

    /**
     * Drops the owner and the activity so the controller no longer holds them; afterwards
     * onAddClick and onPreviewClick return early.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        activity = null;
    }

    public void setupView(View rootView, int maxSelectNum) {
        if (rootView == null) {
            return;
        }

        // Values below 1 are clamped, e.g. 0 or -3 become 1, while 9 stays 9.
        this.maxSelectNum = maxSelectNum > 0 ? maxSelectNum : 1;
        picGridView = (GridView) rootView.findViewById(R.id.gv_pictures);
        addPicLayout = rootView.findViewById(R.id.v_add_pic_layout);
        addPicLayout.setOnClickListener(this);
        ViewUtils.disableOverScroll(picGridView);
        // The adapter gets the same selectedMedia list, so later changes to it show once
        // refreshView runs.
        adapter = new SelectPicturesAdapter(activity, selectedMedia, this.maxSelectNum, this);
        adapter.setMediaCount(selectedMedia.size());
        picGridView.setAdapter(adapter);
    }

    /**
     * Shows the add button or the grid depending on whether the list is empty, then pushes the
     * list and its count to the adapter. If setupView never built an adapter, one is built here on
     * the existing grid.
     */
    public void refreshView() {
        if (adapter != null) {
            if (selectedMedia.isEmpty()) {
                showEmptyState();
            } else {
                showGridState();
            }
            adapter.setMedia(selectedMedia);
            adapter.setMediaCount(selectedMedia.size());
            adapter.notifyDataSetChanged();
        } else {
            adapter = new SelectPicturesAdapter(activity, selectedMedia, this.maxSelectNum, this);
            adapter.setMediaCount(selectedMedia.size());
            picGridView.setAdapter(adapter);
        }
    }

    public void showEmptyState() {
        ViewUtils.setVisible(addPicLayout, true);
        ViewUtils.setVisible(picGridView, false);
    }

    public void showGridState() {
        ViewUtils.setVisible(addPicLayout, false);
        ViewUtils.setVisible(picGridView, true);
    }


    @Override
    public void onAddClick() {
        if (locked) {
            return;
        }
        if (activity == null) {
            return;
        }
        // The picker opens only after the permission helper grants both groups; that callback may
        // run later, so activity is checked again inside it.
        PermissionUtil.getInstance()
                .requestPermissionGroups(activity,
                        new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                if (activity != null) {
                                    // Passing the current list makes the picker start with these
                                    // items ticked; its result then replaces the whole list in
                                    // onActivityResult.
                                    getPictureSelector()
                                            .openGallery(PictureMimeType.ofImage())
                                            .theme(R.style.picture_white_style)// 主题样式设置
                                            .maxSelectNum(maxSelectNum)// 最大图片选择数量
                                            .selectionMedia(selectedMedia)// 是否传入已选图片
                                            .imageFormat(".png")// 拍照保存图片格式后缀
                                            .compress(true)// 是否压缩
                                            .minimumCompressSize(100)
                                            .forResult(WHAT_COMMENT_CHOOSE_PHOTOS);
                                }
                            }
                        }, ResourceUtils.getString(R.string.permission_storage_camera_tip), Permission.Group.STORAGE, Permission.Group.CAMERA);
    }


    @Override
    public void onDeleteClick(int position) {
        if (locked) {
            return;
        }
        // Out-of-range positions are ignored, e.g. position 3 with three items removes nothing,
        // but the view is still refreshed.
        if (position >= 0 && CollectionUtils.size(selectedMedia) > position) {
            selectedMedia.remove(position);
        }
        refreshView();
    }

    @Override
    public void onPreviewClick(int position) {
        if (!canPreview()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Videos are played by path in an external player; other items open the preview of the
        // whole list at the tapped position. A null item, such as one for an out-of-range
        // position, falls through to the image preview branch.
        LocalMedia media = CollectionUtils.getItem(selectedMedia, position);
        if (media != null && PictureMimeType.isVideo(media.getPictureType())) {
            getPictureSelector().externalPictureVideo(media.getPath());
        } else {
            getPictureSelector()
                    .themeStyle(R.style.picture_white_style)// xml设置主题
                    .openExternalPreview(position, selectedMedia);
        }
    }

    /**
     * Returns true here, so every preview is allowed; onPreviewClick consults it first, and a
     * subclass can override it.
     */
    public boolean canPreview() {
        return true;
    }

    protected void replaceMedia(List<LocalMedia> list) {
        // An empty or null picker result is skipped, so the previous selection stays instead of
        // being cleared.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        selectedMedia.clear();
        selectedMedia.addAll(list);
        refreshView();
    }

    /**
     * 图片选择回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with this controller's request code is handled; other results
        // are left untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case WHAT_COMMENT_CHOOSE_PHOTOS:// 图片选择结果回调
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    replaceMedia(list);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_add_pic_layout) {
            onAddClick();
        }
    }

    /**
     * Returns null, not an empty list, when nothing is selected. Each item gives its compressed
     * path if set, else its original path; items with neither are skipped, so the result can be
     * shorter than the selection.
     */
    public ArrayList<File> getCompressedFiles() {
        if (CollectionUtils.isEmpty(selectedMedia)) {
            return null;
        }
        ArrayList<File> files = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            if (media != null) {
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    files.add(new File(media.getCompressPath()));
                } else if (!TextUtils.isEmpty(media.getPath())) {
                    files.add(new File(media.getPath()));
                }
            }

        }
        return files;
    }
}
