/*
 * Base activity for picking, showing and uploading several pictures, up to maxPictures. Tapping
 * the add area opens a bottom dialog; the album path goes through PhotoPicker and comes back in
 * onActivityResult, while the camera path goes through PhotoManager and pickerCallback. Both paths
 * end in addPictures, which appends a display URI to urlMap and the raw path to localPaths. A
 * subclass calls initPictureView first, and later uploadPictures. That compresses localPaths on a
 * background thread, uploads them on the main thread, replaces urlMap with the returned URLs and
 * calls the onPicturesReady hook.
 */
package com.melrifen.app.business.order_detail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.BaseActivity;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.business.order_detail.adpater.PictureGridAdapter;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.business.shopinfo.photo.PhotoListener;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.user.UserSession;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickUtils;
import top.zibin.luban.Luban;

/**
 * 多张图片上传
 * 图片删除 预览 上传
 */
public class SelectPicturesActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.PictureActionListener {
    protected PictureGridAdapter pictureAdapter;
    protected GridView pictureGrid;
    protected View addPicLayout;
    protected Dialog pictureDialog;
    //拍照入口布局
    protected TextView titleView;
    protected TextView cancelView;
    protected TextView takePictureView;
    protected TextView albumView;
    /**
     * Shared PhotoManager instance. Its state is saved and restored with the activity so a camera
     * result can still be read after recreation.
     */
    protected PhotoManager cameraHelper;
    protected UploadImageApi uploadApi;//上传
    //上传成功的URL
    protected ArrayList<String> urlMap = new ArrayList<>();
    //要上传的图片路径
    protected ArrayList<String> localPaths = new ArrayList<>();
    //最大图片数量
    protected int maxPictures = 1;
    /**
     * Files sent in the last upload; onSuccess compares the returned URL count against its size.
     */
    private ArrayList<File> imageFiles;
    /**
     * Passed unchanged to uploadImages with each upload.
     */
    protected String uploadParam = "";

    protected PhotoListener pickerCallback = new PhotoListener() {
        @Override
        public void onCameraImages(ArrayList<ImageItem> items) {
            // The items argument is not used; the picture is read from PhotoManager's photo file
            // instead, and nothing is added when that file is null.
            File file = PhotoManager.getInstance(JXSGApplication.getContext()).getPhotoFile(true);
            LogUtil.d("test", "camera :" + (file != null ? file.getAbsolutePath() : " file is null"));
            if (file != null) {
                List<String> paths = new ArrayList<>();
                paths.add(file.getAbsolutePath());
                addPictures(paths);
            }
        }

        @Override
        public void onAlbumSelected(ArrayList<ImageItem> items) {

        }

        @Override
        public void onCustomCameraFailed() {

        }

        @Override
        public void onCustomCameraPicked(ArrayList<ImageItem> items) {

        }

        @Override
        public void onCustomCameraCancelled() {

        }

        @Override
        public void onMultiPicked(ArrayList<ImageItem> items) {

        }

        @Override
        public void onCameraCancelled() {

        }

        @Override
        public void onCameraMultiPicked(ArrayList<ImageItem> items) {

        }

        @Override
        public void onAlbumCancelled() {

        }

        @Override
        public void onCameraFailed() {
            showToast("拍照出现异常");
        }

        @Override
        public void onImagePicked(String filePath) {
            LogUtil.d("test", "file=" + filePath);
            List<String> paths = new ArrayList<>();
            paths.add(filePath);
            addPictures(paths);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraHelper = PhotoManager.getInstance(this);
        cameraHelper.restoreState(savedInstanceState);
        //恢复数据
        urlMap = (ArrayList<String>) CommonUtil.getSerializableExtra(savedInstanceState, getIntent(), "url_map");
        if (urlMap == null) {
            urlMap = new ArrayList<>();
        }
        // localPaths is read only from saved state (the intent is passed as null), so pre-selected
        // URLs never count as pending uploads.
        localPaths = (ArrayList<String>) CommonUtil.getSerializableExtra(savedInstanceState, null, "local_paths");
        if (localPaths == null) {
            localPaths = new ArrayList<>();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("url_map", urlMap);
        outState.putSerializable("local_paths", localPaths);
        // Must match the restoreState call in onCreate so a pending camera capture survives the
        // activity being recreated.
        cameraHelper.saveState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (uploadApi != null) {
            uploadApi.cancelAll();
        }
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        // The loading dialog is a shared instance, so it is dismissed here in case a compress or
        // upload was still running.
        LoadingDialog.getInstance().dismiss();
        CommonUtil.dismissDialog(pictureDialog);
    }

    @Override
    public void onFinish(OKHttpTask curTask, OKResponseResult result) {
        super.onFinish(curTask, result);
        // Runs for every finished task, successful or not, which hides the loading dialog shown by
        // uploadPictures.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask curTask, OKResponseResult result) {
        super.onFailure(curTask, result);
        if (curTask == null) return;
        // Only tasks with id 6101 get the upload-failure toast; other tasks fall through to the
        // base handling.
        if (curTask.getId() == 6101) {
            showToast(getString(R.string.no_net_tip) + " " + getString(R.string.order_comment_upload_failure_tip));
        }
    }

    @Override
    public void onNetUnavailable(boolean cache, OKHttpTask curTask) {
        super.onNetUnavailable(cache, curTask);
        if (curTask == null) return;
        if (curTask.getId() == 6101) {
            showToast(getString(R.string.no_net_tip) + " " + getString(R.string.order_comment_upload_failure_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask curTask, OKResponseResult result) {
        super.onSuccess(curTask, result);
        if (curTask == null) return;
        if (curTask.getId() == 6101) {
            // The checks run in order: no result returns silently, no data or an empty URL list
            // shows the generic failure toast, and an unsuccessful result shows the server's own
            // message.
            if (result == null) return;
            UploadResultData data = (UploadResultData) result.resultObj;
            if (data == null) {
                showToast(getString(R.string.order_comment_upload_failure_tip));
                return;
            }
            if (!data.isSuccess()) {
                showToast(data.getMsg());
                return;
            }
            ArrayList<String> filePaths = data.getData();
            if (filePaths == null || filePaths.size() < 1) {
                showToast(getString(R.string.order_comment_upload_failure_tip));
                return;
            }

            if (filePaths != null && filePaths.size() >= 1) {
                uploadedUrls.addAll(filePaths);
                LogUtil.d("dada", "jgtjgh");
                // urlMap gets a copy, so the clear in uploadToServer before a later upload leaves
                // the shown selection as it is.
                urlMap = new ArrayList<>(uploadedUrls);
                LogUtil.d("test", imageFiles.size() + "-----------test" + urlMap.size());
                // onPicturesReady fires only when every file sent got a URL back; for example, 3
                // files and 3 URLs calls it, while 3 files and 2 URLs leaves the activity waiting.
                if (urlMap.size() == imageFiles.size()) {
                    onPicturesReady();
                }
            }
        }
    }

    //添加图片服务并显示
    public void initPictureView(int maxPics, String param) {
        // A zero or negative maximum becomes 1, which keeps the picker count in onClick from
        // starting at or below zero.
        maxPictures = maxPics > 0 ? maxPics : 1;
        uploadParam = param;
        pictureGrid = (GridView) findViewById(R.id.gv_pictures);
        addPicLayout = findViewById(R.id.v_add_pic_layout);
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });
        //显示适配器
        refreshAdapter();
    }

    protected void refreshAdapter() {
        // Does nothing until initPictureView has looked up the grid, so pictures added earlier
        // only show once the view is initialised.
        if (pictureGrid == null) {
            return;
        }
        // The adapter is built once, over the current urlMap list; later calls only update the
        // count and redraw.
        if (pictureAdapter == null) {
            ViewUtil.initGridView(pictureGrid);
            pictureAdapter = new PictureGridAdapter(this, urlMap, maxPictures, this);
            pictureAdapter.setPictureCount(urlMap.size());
            pictureGrid.setAdapter(pictureAdapter);
        } else {
            pictureAdapter.setPictureCount(urlMap.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }

    protected ArrayList<String> getSelectedUrls() {
        // Returns null rather than an empty list when nothing is selected, so callers must check
        // for null.
        if (urlMap == null || urlMap.size() < 1) {
            return null;
        }
        return urlMap;
    }

    public void refreshPictures() {
        // Only acts once the adapter exists. It re-runs initPictureView, which here only rebinds
        // the click listener and redraws, then hands the adapter the current urlMap because
        // onSuccess may have replaced that list.
        if (pictureAdapter != null) {
            //初始化
            initPictureView(maxPictures, uploadParam);
            // With no pictures, the add area is shown and the grid hidden; otherwise the reverse.
            if (urlMap.isEmpty()){
                showEmptyState();
            }else {
                showPictureGrid();
            }
            pictureAdapter.setData(urlMap);
            pictureAdapter.setPictureCount(urlMap.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }

    public void showEmptyState() {
        if (addPicLayout == null || pictureGrid == null) {
            return;
        }
        addPicLayout.setVisibility(View.VISIBLE);
        pictureGrid.setVisibility(View.GONE);

    }

    public void showPictureGrid() {
        if (addPicLayout == null || pictureGrid == null) {
            return;
        }
        addPicLayout.setVisibility(View.GONE);
        pictureGrid.setVisibility(View.VISIBLE);
    }
    //----进入弹框页面
    @Override
    public void onAddPictureClick() {
        showPictureDialog();
    }
    //删除图片
    @Override
    public void removePicture(int index) {
        // addPictures appends to both lists, so localPaths lines up with the tail of urlMap (URLs
        // passed in the intent have no local path). An out-of-range index leaves that list
        // unchanged.
        int localIndex = index - ((urlMap != null ? urlMap.size() : 0) - (localPaths != null ? localPaths.size() : 0));
        if (index >= 0 && urlMap != null && urlMap.size() > index) {
            urlMap.remove(index);
        }
        if (localIndex >= 0 && localPaths != null && localPaths.size() > localIndex) {
            localPaths.remove(localIndex);
        }
        refreshPictures();
    }
    //预览图片
    @Override
    public void previewPicture(int index) {
        // canPreviewPictures returns false here, so previewing does nothing unless a subclass
        // overrides it.
        if (!canPreviewPictures()) {
            return;
        }
        startActivity(ImageViewerActivity.newIntent(this, urlMap, index));
    }

    //----dialog
    protected void showPictureDialog() {
        // Returns early while the dialog is visible, so repeated taps never stack a second dialog.
        if (pictureDialog != null && pictureDialog.isShowing()) {
            return;
        }
        pictureDialog = new Dialog(this, R.style.MyDialog);
        View view = View.inflate(this, R.layout.dialog_select_picture, null);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        takePictureView = (TextView) view.findViewById(R.id.tv_take_picture);
        albumView = (TextView) view.findViewById(R.id.tv_album);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        titleView.setText(R.string.select_picture);
        takePictureView.setBackgroundResource(R.drawable.selector_dialog_item_no_corner);
        takePictureView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        pictureDialog.setContentView(view);
        pictureDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = pictureDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog takes 95% of the screen width, for example 1026 px on a 1080 px screen, and
        // sits at the bottom.
        lp.width = (int) (CommonUtil.getScreenWidth(this) * 0.95);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        CommonUtil.showDialog(pictureDialog);
    }

    private String getImageCacheDir() {
        // Prefers the external app directory and falls back to internal storage when the external
        // path is empty, creating the directory if needed.
        String path = FileUtil.getExternalDirPath(this, "/imageCache");
        if (TextUtils.isEmpty(path)) {
            path = FileUtil.getInternalDirPath(this, "/imageCache");
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 压缩图片
     */
    private void compressAndUpload() {
        // The failure toast shows here while the loading dialog stays up; uploadPictures only
        // reaches this point when localPaths is non-empty.
        if (localPaths == null || localPaths.size() < 1) {
            showToast(getString(R.string.order_comment_upload_failure_tip));
            return;
        }
        JXSGApplication.runInBackground(new PictureCompressTask());
    }

    private int retryCount = 0;

    private class PictureCompressTask implements Runnable {
        @Override
        public void run() {
            try {
                // Blocking compression, which is why it runs in a background Runnable.
                // ignoreBy(100) sets Luban's size threshold in KB, below which a file is not
                // compressed.
                List<File> files = Luban.with(JXSGApplication.getContext())
                        .load(localPaths)
                        .ignoreBy(100)
                        .setTargetDir(getImageCacheDir())
                        .get();
                // A missing list or a count mismatch ends the upload before anything is sent;
                // localPaths keeps the original paths.
                if (files == null || files.size() != localPaths.size()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                            showToast(getString(R.string.order_comment_upload_failure_tip));
                        }
                    });
                    return;
                }
                // localPaths is replaced in place by the compressed files, so uploadToServer sends
                // these instead of the originals.
                localPaths.clear();
                for (int i = 0; i < files.size(); i++) {
                    localPaths.add(files.get(i).getAbsolutePath());
                }
                // The upload is started through mainHandler, so it begins on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadToServer();
                    }
                });
            } catch (Exception e) {
                // An exception only hides the loading dialog, with no toast, and localPaths is
                // left as it was at that point.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.getInstance().dismiss();
                    }
                });
                e.printStackTrace();
            }
        }
    }

    /**
     * 上传至服务器
     */
    private void uploadToServer() {
        // uploadApi must already exist; it is created in uploadPictures, which is the only path
        // here that leads to this call.
        imageFiles = new ArrayList<>();
        for (String path : localPaths) {
            imageFiles.add(new File(path));
        }
        // The buffer is cleared before each upload, so onSuccess only counts URLs from this
        // request.
        uploadedUrls.clear();
        uploadApi.uploadImages(UserSession.getInstance().getAccessToken(), uploadParam, imageFiles, httpCallback);
    }

    private ArrayList<String> uploadedUrls = new ArrayList<String>();

    //添加PICS拍照完成后出现的
    protected void addPictures(List<String> files) {
        // Null or empty input is ignored, so a cancelled pick with no paths changes nothing.
        if (files == null || files.size() < 1) {
            return;
        }
        for (int i = 0; i < files.size(); i++) {
            String path = files.get(i);
            // The display URI is appended to urlMap and the raw path to localPaths.
            String fileStr = FileUtil.getFileUri(new File(path));
            urlMap.add(fileStr);
            localPaths.add(path);
        }
        //显示
        refreshAdapter();
        refreshPictures();
    }

    protected void uploadPictures() {
        if (uploadApi == null) {
            // Created lazily on the first upload, and cancelled in onDestroy if it exists.
            uploadApi = new UploadImageApi(this, instanceTag);
        }
        //选取的本地路径
        if (localPaths != null && localPaths.size() >= 1) {
            LoadingDialog.getInstance().show(this);
            //调用压缩
            compressAndUpload();
        } else {
            //更新适配器
            refreshPictures();
            onPicturesReady();
        }
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtil.d("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        // Results with request code 233 go to PhotoPickUtils; every other code is passed to
        // cameraHelper, which reports through pickerCallback.
        if (requestCode == 233) {
            //返回本地图片路径 显示出来
            PhotoPickUtils.onActivityResult(requestCode, resultCode, data, new PhotoPickUtils.PickHandler() {
                @Override
                public void onPickSuccess(ArrayList<String> photos) {
                    List<String> paths = new ArrayList<>();
                    if (photos != null && photos.size() > 0) {
                        for (String photo : photos) {
                            File file = new File(photo);
                            if (file != null) {
                                paths.add(file.getAbsolutePath());
                            }
                        }
                    }
                    addPictures(paths);
                }

                @Override
                public void onPreviewBack(ArrayList<String> absolutePaths) {
                    List<String> paths = new ArrayList<>();
                    if (absolutePaths != null && absolutePaths.size() > 0) {
                        for (String photo : absolutePaths) {
                            File file = new File(photo);
                            if (file != null) {
                                paths.add(file.getAbsolutePath());
                            }
                        }
                    }
                    addPictures(paths);
                }

                @Override
                public void onPickFail(String error) {
                    //清空已选图片
                    urlMap.clear();
                }

                @Override
                public void onPickCancle() {
                }
            });
        } else {
            if (cameraHelper != null) {
                cameraHelper.onActivityResult(pickerCallback, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == albumView) {
            CommonUtil.dismissDialog(pictureDialog);
            PermissionUtil.getInstance().requestPermissionGroups(this, new Action<List<String>>() {
                @Override
                public void onAction(List<String> permissions) {
                    PhotoPicker.builder()
                            .setPhotoCount(maxPictures - urlMap.size())
                            .setShowCamera(false)
                            .setGridColumnCount(3)
                            .start(SelectPicturesActivity.this);
                }
            }, ResourceUtils.getString(R.string.permission_storage_tip), Permission.Group.STORAGE);
        } else if (v == takePictureView) {
            CommonUtil.dismissDialog(pictureDialog);
            // The camera path asks for both the storage and camera permission groups, while the
            // album path asks only for storage.
            PermissionUtil.getInstance().requestPermissionGroups(this, new Action<List<String>>() {
                @Override
                public void onAction(List<String> strings) {
                    PhotoManager.getInstance((Context) SelectPicturesActivity.this).takePhoto(ActivityLauncher.ofActivity(SelectPicturesActivity.this));
                }
            }, ResourceUtils.getString(R.string.permission_storage_camera_tip), Permission.Group.STORAGE, Permission.Group.CAMERA);
        } else if (v == cancelView) {
            CommonUtil.dismissDialog(pictureDialog);
        }
    }

    /**
     * Hook for subclasses, called when uploads finish or when there is nothing to upload; urlMap
     * then holds the usable URLs.
     */
    protected void onPicturesReady() {
    }

    public boolean canPreviewPictures() {
        return false;
    }
}
