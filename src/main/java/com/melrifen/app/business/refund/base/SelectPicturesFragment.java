/*
 * Lets the user gather pictures from the camera or an album, shows them in a grid, and uploads the
 * local ones. Each picked path goes through addPictures, which appends a file URI to pictureUrls
 * and the raw path to localPaths, then redraws through refreshGrid and refreshPictures.
 * uploadPictures shows the shared loading dialog and runs compressPictures on a background thread;
 * that step swaps localPaths for the files it returns and posts startUpload back to the main
 * thread. onSuccess gathers the server URLs for task 6101, replaces pictureUrls with them and
 * calls the onUploadFinished hook once their count matches the files sent. setupViews must run
 * before anything can be shown.
 */
package com.melrifen.app.business.refund.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.app.base.activity.ImageViewerActivity;
import com.melrifen.app.base.fragment.BaseFragment;
import com.melrifen.app.business.refund.api.UploadImageApi;
import com.melrifen.app.business.shopinfo.photo.CameraHelper;
import com.melrifen.app.business.shopinfo.photo.PickerCallback;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResUtil;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.app.repository.AccountRepository;
import com.melrifen.base.util.CommonUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ViewUtil;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.yanzhenjie.permission.e;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b_2;

/**
 * Description : 选择图片列表 <br>
 */
public class SelectPicturesFragment extends BaseFragment implements View.OnClickListener, PictureAdapter.PictureActionListener {

    protected GridView gridView;
    /**
     * Created on the first refreshGrid with a gridView present; refreshPictures does nothing until
     * it exists.
     */
    protected PictureAdapter pictureAdapter;
    protected Dialog pickerDialog;

    /**
     * 选择图片对话框中的视图
     */
    protected TextView titleView, cancelView, takePictureView, albumView;
    /**
     * The shown selection, in grid order; it can hold URLs from the intent as well as file URIs
     * added here, and is replaced by server URLs after an upload.
     */
    protected ArrayList<String> pictureUrls = new ArrayList<>();
    /**
     * 本地选择的图片
     */
    protected ArrayList<String> localPaths = new ArrayList<>();
    protected CameraHelper cameraHelper;
    /**
     * Upper bound on pictures; setupViews turns zero or negative values into 1.
     */
    protected int maxCount = 1;
    /**
     * Files of the current upload; onSuccess compares the URL count against its size.
     */
    private ArrayList<File> uploadFiles;
    protected UploadImageApi uploadApi;
    protected View addPicLayout;
    protected String uploadTag = "";
    /**
     * Only the camera callbacks act: a taken photo is read back from the CameraHelper singleton
     * rather than from resultData, and a ready file path is added as given; all other callbacks do
     * nothing.
     */
    protected PickerCallback pickCallback = new PickerCallback() {
        @Override
        public void onTakePhotoSuccess(ArrayList<ImageItem> resultData) {
            // Passes true to getCameraFile; a null file adds nothing and shows no message.
            File cameraFile = CameraHelper.getInstance(JXSGApplication.getInstance()).getCameraFile(true);
            LogUtil.log("test", "camera :" + (cameraFile != null ? cameraFile.getAbsolutePath() : " file is null"));
            if (cameraFile != null) {
                List<String> filterUrl = new ArrayList<>();
                filterUrl.add(cameraFile.getAbsolutePath());
                addPictures(filterUrl);
            }
        }

        @Override
        public void onTakePhotoFailed() {
            showToast("拍照出现异常");
        }

        @Override
        public void onPickFailed() {

        }

        @Override
        public void onPhotoFileReady(String result) {
            LogUtil.log("test", "file=" + result);
            List<String> filterUrl = new ArrayList<>();
            filterUrl.add(result);
            addPictures(filterUrl);
        }

        @Override
        public void onPickSuccess(ArrayList<ImageItem> resultData) {

        }

        @Override
        public void onCropSuccess(ArrayList<ImageItem> resultData) {

        }

        @Override
        public void onCropFailed() {

        }

        @Override
        public void onCompressSuccess(ArrayList<ImageItem> resultData) {

        }

        @Override
        public void onCompressFailed() {

        }

        @Override
        public void onUploadSuccess(ArrayList<ImageItem> resultData) {

        }

        @Override
        public void onUploadFailed() {

        }
    };
    /**
     * Server URLs gathered across the responses of one upload; startUpload clears it before each
     * new upload.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Lets the background work in compressPictures touch dialogs, toasts and the upload on the
     * main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraHelper = CameraHelper.getInstance((Context) getActivity());
        // The intent is passed for url_map but null for local_paths, so preset URLs can come with
        // the activity while local paths are only taken from saved state.
        pictureUrls = (ArrayList<String>) CommonUtil.getSerializableExtra(savedInstanceState, getActivity().getIntent(), "url_map");
        // Both lists fall back to empty so later add, remove and size calls need no null checks.
        if (pictureUrls == null) {
            pictureUrls = new ArrayList<>();
        }
        localPaths = (ArrayList<String>) CommonUtil.getSerializableExtra(savedInstanceState, null, "local_paths");
        if (localPaths == null) {
            localPaths = new ArrayList<>();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same keys that onCreate reads, so the selection survives recreation.
        outState.putSerializable("url_map", pictureUrls);
        outState.putSerializable("local_paths", localPaths);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops uploads still running so their callbacks do not reach a destroyed fragment.
        if (uploadApi != null) {
            uploadApi.cancelAll();
        }
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        // The loading dialog is a shared singleton, so it is dismissed here in case an upload or
        // compression step was still showing it.
        LoadingDialog.getInstance().dismiss();
        CommonUtil.dismissDialog(pickerDialog);
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult result) {
        super.onFinish(task, result);
        // Runs after every task, so the loading dialog closes whether the request succeeded or
        // failed.
        LoadingDialog.getInstance().dismiss();
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult error) {
        super.onFailure(task, error);
        // Only task id 6101 gets a message; a null task or any other id is left to the base class.
        if (task == null) {
            return;
        }
        if (task.getId() == 6101) {
            showToast(getString(R.string.request_err));
        }
    }

    @Override
    public void onNetUnavailable(boolean hasCache, OKHttpTask task) {
        super.onNetUnavailable(hasCache, task);
        if (task == null) {
            return;
        }
        // Same filter as onFailure, with the no-network message instead.
        if (task.getId() == 6101) {
            showToast(getString(R.string.no_net_tip));
        }
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult result) {
        super.onSuccess(task, result);
        if (task == null) {
            return;
        }
        if (task.getId() == 6101) {
            // Each rejection below shows the same toast and skips onUploadFinished, leaving the
            // pictures as they were.
            if (result == null) {
                return;
            }
            UploadResultData data = (UploadResultData) result.resultObj;
            if (data == null || !data.isSuccess()) {
                showToast("图片上传失败，请重新上传");
                return;
            }
            ArrayList<String> serverUrls = data.getData();
            if (serverUrls == null || serverUrls.size() < 1) {
                showToast("图片上传失败，请重新上传");
                return;
            }
            // Appends instead of replacing, so several responses in one upload add up. For
            // example, 3 files answered one URL at a time reach the size check only on the third
            // response.
            uploadedUrls.addAll(serverUrls);
            LogUtil.log("dada", "jgtjgh");
            // pictureUrls gets a copy, so the clear() in startUpload before a later upload leaves
            // the shown selection as it is. The adapter must be handed the new list through
            // setData.
            pictureUrls = new ArrayList<>(uploadedUrls);
            LogUtil.log("test", uploadFiles.size() + "-----------test" + pictureUrls.size());
            // With equal counts every file has a URL; a shorter total waits for more responses and
            // a longer one never calls the hook.
            if (pictureUrls.size() == uploadFiles.size()) {

                onUploadFinished();
            }
        }
    }

    /**
     * Stores the root view so refreshPictures can call this again later; a maxCount of 0 becomes
     * 1.
     */
    public void setupViews(int maxCount, String uploadTag, View rootView) {
        this.rootView = rootView;
        this.maxCount = maxCount <= 0 ? 1 : maxCount;
        this.uploadTag = uploadTag;
        gridView = (GridView) rootView.findViewById(R.id.gv_pictures);
        addPicLayout = rootView.findViewById(R.id.v_add_pic_layout);
        // Tapping the add button opens the same pick dialog as the grid's add cell.
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickDialog();
            }
        });
        refreshGrid();
    }

    protected void refreshGrid() {
        if (gridView == null) {
            return;
        }
        // The adapter keeps the list it was built with; later calls only update the count, so
        // after pictureUrls is reassigned the adapter sees the change only through setData in
        // refreshPictures.
        if (pictureAdapter == null) {
            ViewUtil.initGridView(gridView);
            pictureAdapter = new PictureAdapter(getActivity(), pictureUrls, maxCount, this);
            pictureAdapter.setPictureCount(pictureUrls.size());
            gridView.setAdapter(pictureAdapter);
        } else {
            pictureAdapter.setPictureCount(pictureUrls.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }

    protected ArrayList<String> getPictureUrls() {
        // Returns null rather than an empty list when nothing is selected.
        if (pictureUrls == null || pictureUrls.size() < 1) {
            return null;
        }
        return pictureUrls;
    }

    // 刷新图片所在的布局
    public void refreshPictures() {
        // Skipped until refreshGrid has built the adapter; setupViews is rerun to find the views
        // and set the add listener again from the stored rootView.
        if (pictureAdapter != null) {
            setupViews(maxCount, uploadTag, rootView);

            // An empty selection shows only the add button; any picture switches to the grid.
            if (pictureUrls.isEmpty()) {
                showAddButton();
            } else {
                showGridView();
            }
            pictureAdapter.setData(pictureUrls);
            pictureAdapter.setPictureCount(pictureUrls.size());
            pictureAdapter.notifyDataSetChanged();
        }
    }

    private View rootView;

    /**
     * 只显示添加按钮
     */
    public void showAddButton() {
        // Both views come from setupViews; before it runs, neither toggle changes anything.
        if (addPicLayout == null || gridView == null) {
            return;
        }
        addPicLayout.setVisibility(View.VISIBLE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * 显示图片列表
     */
    public void showGridView() {
        if (addPicLayout == null || gridView == null) {
            return;
        }
        addPicLayout.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAddPictureClick() {
        showPickDialog();
    }

    /**
     * Example: with 5 URLs of which 2 came from the intent, 3 local paths line up with the last 3.
     * Removing index 3 gives localIndex 3 - (5 - 3) = 1; removing index 1 gives -1, so only the
     * URL is dropped.
     */
    @Override
    public void onPictureRemoved(int index) {
        // addPictures appends to both lists, so localPaths lines up with the tail of pictureUrls.
        // Each list is bounds-checked on its own because URLs passed in the intent have no
        // matching local path.
        int localIndex = index - ((pictureUrls != null ? pictureUrls.size() : 0) - (localPaths != null ? localPaths.size() : 0));
        if (index >= 0 && (pictureUrls != null && pictureUrls.size() > index)) {
            pictureUrls.remove(index);
        }
        if (localIndex >= 0 && (localPaths != null && localPaths.size() > localIndex)) {
            localPaths.remove(localIndex);
        }
        refreshPictures();

    }

    @Override
    public void onPictureClick(int index) {
        // isPreviewable returns false here, so nothing opens unless a subclass overrides it.
        if (!isPreviewable()) {
            return;
        }
        startActivity(ImageViewerActivity.createIntent(getActivity(), pictureUrls, index));
    }

    protected void showPickDialog() {
        // Stops a second tap from stacking another dialog over one already showing.
        if (pickerDialog != null && pickerDialog.isShowing()) {
            return;
        }
        pickerDialog = new Dialog(getActivity(), R.style.MyDialog);
        View view = View.inflate(getActivity(), R.layout.dialog_select_picture, null);
        // These fields are reassigned on every show, so onClick compares against the views of the
        // newest dialog.
        titleView = (TextView) view.findViewById(R.id.tv_title);
        takePictureView = (TextView) view.findViewById(R.id.tv_take_picture);
        albumView = (TextView) view.findViewById(R.id.tv_album);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        titleView.setText(R.string.select_picture);
        takePictureView.setBackgroundResource(R.drawable.selector_dialog_item_no_corner);
        takePictureView.setOnClickListener(this);
        albumView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        pickerDialog.setContentView(view);
        pickerDialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = pickerDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog is 90% of the screen width, e.g. 972 px on a 1080 px screen, anchored to the
        // bottom.
        lp.width = (int) (CommonUtil.getScreenWidth(getActivity()) * 0.9);
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialog_anim_bottom);
        try {
            pickerDialog.show();
        } catch (Exception e) {
            // show() 可能抛出异常
        }
    }

    /**
     * 获取存储图片的Cache目录
     */
    private String getImageCacheDir() {
        // Falls back to the internal cache directory when the external one yields an empty string,
        // and creates the folder if it does not exist.
        String dir = FileUtil.getExternalCacheDir(getActivity(), "/imageCache");
        if (TextUtils.isEmpty(dir)) {
            dir = FileUtil.getInternalCacheDir(getActivity(), "/imageCache");
        }
        File destFile = new File(dir);
        if (!destFile.exists()) {
            destFile.mkdirs();
        }
        return dir;
    }

    /**
     * Null or empty input returns without redrawing. Each path adds two entries in step, a file
     * URI for display and the raw path for upload.
     */
    protected void addPictures(List<String> paths) {
        if (paths == null || paths.size() < 1) {
            return;
        }
        int len = paths.size();
        for (int i = 0; i < len; i++) {
            String filePath = paths.get(i);
            pictureUrls.add(FileUtil.getFileUri(new File(filePath)));
            localPaths.add(filePath);
        }
        // refreshGrid comes first so the adapter exists when refreshPictures checks for it.
        refreshGrid();
        refreshPictures();
    }

    /**
     * 压缩图片
     */
    private void compressPictures() {
        // With no local paths nothing runs and the loading dialog from uploadPictures stays open;
        // uploadPictures avoids this by checking first.
        if (localPaths == null || localPaths.size() < 1) {
            return;
        }
        JXSGApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a background thread; the result is used only when it has exactly one
                    // file per local path, otherwise the loading dialog closes with a failure
                    // toast.
                    final List<File> files = top.zibin.luban.c.a(JXSGApplication.getInstance())
                            .a(localPaths)
                            .a(100)
                            .a(getImageCacheDir())
                            .a();
                    if (files == null || files.size() != localPaths.size()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialog.getInstance().dismiss();
                                showToast("图片上传失败，请重新上传");
                            }
                        });
                        return;
                    }
                    // localPaths is refilled in the order of the returned files, so startUpload
                    // sends these files instead of the originals.
                    localPaths.clear();
                    for (int i = 0; i < files.size(); i++) {
                        localPaths.add(files.get(i).getAbsolutePath());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // startUpload is posted to the main thread since it starts the network
                            // request and reads uploadApi.
                            startUpload();
                        }
                    });
                } catch (Exception e) {
                    // On an exception the dialog closes but no message is shown.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.getInstance().dismiss();
                        }
                    });
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 上传图片到服務器上
     */
    protected void uploadPictures() {
        // uploadApi is created only once and reused; onDestroy cancels it.
        if (uploadApi == null) {
            uploadApi = new UploadImageApi(getActivity(), callback);
        }
        if (localPaths == null || localPaths.size() < 1) {
            // With nothing local to upload, the upload is reported as finished right away, without
            // a loading dialog. URLs without a local file, such as ones passed in the intent, stay
            // in the selection.
            refreshPictures();
            onUploadFinished();
            return;
        }
        // The loading dialog stays up through compression and upload and is closed by onFinish or
        // by the failure paths in compressPictures.
        LoadingDialog.getInstance().show(getContext(), false);
        compressPictures();
    }

    private void startUpload() {
        // Rebuilt from localPaths on each upload, so its size is the target for onSuccess.
        uploadFiles = new ArrayList<>();
        for (String string : localPaths) {
            uploadFiles.add(new File(string));
        }
        // Clearing here keeps URLs from an earlier upload out of the new count.
        uploadedUrls.clear();
        // The request carries the current user id and the uploadTag given to setupViews.
        uploadApi.uploadImages(AccountRepository.getInstance().getUserId(), uploadTag, uploadFiles, uploadCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        LogUtil.log("test", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        // Request code 233 goes to the a_2 handler; every other code goes to cameraHelper with
        // pickCallback.
        if (requestCode == 233) {
            me.iwf.photopicker.a_2.a(requestCode, resultCode, data, new me.iwf.photopicker.a_2.a() {
                @Override
                public void a() {
                }

                @Override
                public void b(ArrayList<String> reault) {
                    List<String> filterUrl = new ArrayList<>();
                    if (reault != null && reault.size() > 0) {
                        for (String string : reault) {
                            File file = new File(string);
                            if (file != null) {
                                filterUrl.add(file.getAbsolutePath());
                            }
                        }
                    }
                    addPictures(filterUrl);
                }

                @Override
                public void a(ArrayList<String> reault) {
                    List<String> filterUrl = new ArrayList<>();
                    if (reault != null && reault.size() > 0) {
                        for (String string : reault) {
                            File file = new File(string);
                            if (file != null) {
                                filterUrl.add(file.getAbsolutePath());
                            }
                        }
                    }
                    addPictures(filterUrl);
                }

                @Override
                public void a(String reault) {
                    // Clears only pictureUrls; localPaths and the grid are left unchanged.
                    pictureUrls.clear();
                }

            });
        } else {
            if (cameraHelper != null) {
                cameraHelper.onActivityResult(pickCallback, requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the pick dialog first, so it is gone before any permission prompt or
        // picker appears.
        if (v == albumView) {
            CommonUtil.dismissDialog(pickerDialog);
            PermissionUtil.getInstance().requestPermission(getActivity(), new com.yanzhenjie.permission.a_2() {
                @Override
                public void a(List<String> permissions) {
                    // The first value passed is the remaining room, maxCount minus the pictures
                    // already chosen, e.g. 3 - 1 = 2.
                    b_2.a()
                            .a(maxCount - pictureUrls.size())
                            .a(false)
                            .b(3)
                            .a(getActivity(), SelectPicturesFragment.this);
                }
            }, ResUtil.getString(R.string.permission_storage_tip), e.a.i);
        } else if (v == takePictureView) {
            CommonUtil.dismissDialog(pickerDialog);
            PermissionUtil.getInstance().requestPermission(getActivity(), new com.yanzhenjie.permission.a_2() {
                @Override
                public void a(List<String> permissions) {
                    // Asks for two permissions here instead of one, and takes the picture through
                    // the CameraHelper singleton with this fragment passed in.
                    CameraHelper.getInstance((Context) getActivity()).takePicture(getActivity(), SelectPicturesFragment.this);
                }
            }, ResUtil.getString(R.string.permission_storage_camera_tip), e.a.i, e.a.b);
        } else if (v == cancelView) {
            CommonUtil.dismissDialog(pickerDialog);
        }
    }

    /**
     * 上传完毕到服务器之后回调
     */
    protected void onUploadFinished() {

    }

    /**
     * @return boolean
     * @function 是否可以预览图片
     */
    public boolean isPreviewable() {
        // Defaults to false, which turns off onPictureClick.
        return false;
    }
}
