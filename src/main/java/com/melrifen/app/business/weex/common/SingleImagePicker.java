/*
 * Lets the user pick one image from the camera or the album, crop it, compress it and upload it,
 * then reports the uploaded url or an error through PickerCallback. showPicker sets the title and
 * crop size and opens a bottom dialog. Each choice asks for storage permission and then starts the
 * photo manager. The host must pass its results back through onActivityResult so pickerListener
 * can call uploadImage. The upload compresses on an io thread, sends the request, and ends in
 * onUploadResult on the main thread, tied to the owner's lifecycle. clear, run on ON_DESTROY,
 * dismisses the dialog, stops the upload and drops references.
 */
package com.melrifen.app.business.weex.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.business.shopinfo.photo.PhotoListener;
import com.melrifen.app.business.shopinfo.photo.PhotoManager;
import com.melrifen.app.business.user_home.api.UserInfoApi;
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.AppFileUtil;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.model.personal_info.UploadResultData;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 单张图片选择与上传
 */

public class SingleImagePicker implements LifecycleObserver {
    private Activity activity;
    private ActivityLauncher host;
    private LifecycleOwner lifecycleOwner;
    /**
     * Binds the upload chain in uploadImage to this owner's lifecycle.
     */
    private final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    /**
     * Starts as an empty disposable, so uploadImage can dispose it before the first upload without
     * a null check.
     */
    private io.reactivex.disposables.Disposable disposable = io.reactivex.disposables.Disposables.empty();
    /**
     * Created on the first real upload and cancelled in clear.
     */
    private UserInfoApi userInfoApi;
    private BaseDialog dialog;
    private PickerCallback callback;
    private String title;
    /**
     * First url returned by the last successful upload.
     */
    private String uploadedUrl;
    /**
     * Crop size; it uses the shared dimension resource until showPicker supplies positive values.
     */
    private int cropWidth;
    private int cropHeight;

    public SingleImagePicker(Activity activity, ActivityLauncher host, @NonNull LifecycleOwner lifecycleOwner, PickerCallback callback) {
        this.activity = activity;
        this.cropWidth = ResourceUtil.getDimen(R.dimen.photo_crop_width_height);
        this.cropHeight = ResourceUtil.getDimen(R.dimen.photo_crop_width_height);
        this.host = host;
        this.lifecycleOwner = lifecycleOwner;
        // lifecycleOwner must be non-null, since both the provider and the observer registration
        // use it.
        this.lifecycleProvider = AndroidLifecycle.createLifecycleProvider(lifecycleOwner);
        this.lifecycleOwner.getLifecycle().addObserver(this);
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        AndroidUtil.dismissDialog(dialog);

        if (disposable != null && !disposable.isDisposed()) {
            // Stops a compression or upload still running, so no callback fires after destroy.
            disposable.dispose();
        }

        if (userInfoApi != null) {
            // Cancels outstanding requests made through this api.
            userInfoApi.cancelAll();
            userInfoApi = null;
        }

        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        activity = null;
        callback = null;
    }

    /**
     * Sizes the dialog to 90% of the screen width (972 px on a 1080 px screen), pins it to the
     * bottom with slide animations, then shows it. A null dialog or window leaves nothing shown.
     */
    private static void configureDialog(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (AndroidUtil.getScreenWidth(dialog.getContext()) * 0.9D);
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        AndroidUtil.showDialog(dialog);
    }

    /**
     * Skipped while the activity is finishing. Once permission is granted, the photo manager is
     * asked for a cropped camera photo, with width and height each passed twice.
     */
    private void takePhoto(@NonNull Activity activity, final int width, final int height) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                getPickerManager().takeCroppedPhoto(host, width, height, width, height);
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    public void showPicker(String title, int cropWidth, int cropHeight) {
        this.title = title;
        // Both sizes must be positive to be used; otherwise both fall back to the default. For
        // example, (600, 0) resets to the default square.
        if (cropWidth > 0 && cropHeight > 0) {
            this.cropWidth = cropWidth;
            this.cropHeight = cropHeight;
        } else {
            this.cropWidth = ResourceUtil.getDimen(R.dimen.photo_crop_width_height);
            this.cropHeight = ResourceUtil.getDimen(R.dimen.photo_crop_width_height);
        }
        // After clear the activity is null, so the picker no longer opens.
        if (activity != null) {
            showDialog(activity);
        }
    }

    private void onUploadResult(String path, NetResult<UploadResultData> netResult) {
        // A failed result goes only to onError; no toast is shown.
        if (!netResult.success) {
            if (callback != null) {
                callback.onError(netResult.message);
            }
            return;
        }

        ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.team_rank_photo_upload_success);

        if (netResult.data != null && netResult.data.getData() != null) {
            // Only the first url in the returned list is kept.
            uploadedUrl = netResult.data.getData().get(0);
        }

        if (callback != null) {
            callback.onSuccess(uploadedUrl);
        }
    }

    private void showDialog(@NonNull final Activity activity) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // Closes a dialog left from an earlier call, so only one picker dialog is open.
        AndroidUtil.dismissDialog(dialog);

        final BaseDialog dialog = new BaseDialog(activity, R.style.MyDialog);

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvTakePicture = (TextView) view.findViewById(R.id.tv_take_picture);
        TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);

        // An empty title falls back to the default "select picture" text.
        tvTitle.setText(TextUtils.isEmpty(title) ? ResourceUtil.getStringRes(R.string.select_picture) : title);

        tvTakePicture.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            // The crop fields are read at click time, so the sizes from the latest showPicker
            // apply.
            takePhoto(activity, cropWidth, cropHeight);
        });

        tvAlbum.setOnClickListener(v -> {
            AndroidUtil.dismissDialog(dialog);
            pickAlbum(activity, cropWidth, cropHeight);
        });

        tvCancel.setOnClickListener(v -> AndroidUtil.dismissDialog(dialog));

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        configureDialog(dialog);

        // Saved only after configureDialog has shown it, so clear and the next showDialog can
        // dismiss it.
        this.dialog = dialog;
    }

    /**
     * Same as takePhoto, but the tip comes from a string resource, the storage permission group is
     * requested, and the image is cropped from the system album.
     */
    private void pickAlbum(@NonNull Activity activity, final int width, final int height) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> data) {
                getPickerManager().cropSystemAlbum(host, width, height, width, height);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void uploadImage(@NonNull Activity activity, final String path) {
        if (AndroidUtil.isActivityFinishing(activity)) {
            return;
        }

        // An empty path is reported as an error and nothing is uploaded.
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onError(ResourceUtil.getStringRes(R.string.select_picture_path_empty));
            }
            return;
        }

        // Cancels any earlier upload, so only the latest image's result reaches the callback.
        disposable.dispose();
        ToastUtil.showToastResource(AppGlobal.getApplication(), R.string.team_rank_photo_upload_start);

        // 先压缩图片，再上传压缩后的文件
        disposable = io.reactivex.Observable.fromCallable(() -> {
            // Runs on the io scheduler. The file name includes the current time in milliseconds,
            // such as user_image_12345.jpg. A null file becomes an empty string, because RxJava
            // does not allow fromCallable to emit null.
            File file = AppFileUtil.saveCompressImage(path, String.format(Locale.getDefault(), "user_image_%d.jpg", System.currentTimeMillis()));
            return file != null ? file.getAbsolutePath() : "";
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .flatMap(filePath -> {
                    io.reactivex.Observable<NetResult<UploadResultData>> stream;
                    // Uploads only when compression left an existing file; otherwise the stream
                    // stays empty.
                    if (!TextUtils.isEmpty(filePath) && new File(filePath).isFile()) {
                        File file = new File(filePath);
                        if (userInfoApi == null) {
                            userInfoApi = new UserInfoApi(AppGlobal.getApplication(), SingleImagePicker.class.getSimpleName());
                        }
                        stream = userInfoApi.observeUploadAvatar(file).doOnNext(netResult ->{
                                    // Any response that failed or holds no urls becomes a failure:
                                    // hasNoResult gives the network-error message, anything else
                                    // the generic failure message. As a result, onUploadResult
                                    // only sees success with at least one url.
                                    if (!netResult.success
                                            || netResult.data == null || netResult.data.getData() == null || netResult.data.getData().isEmpty()) {
                                        netResult.success = false;
                                        if (netResult.hasNoResult()) {
                                            netResult.message = ResourceUtil.getStringRes(R.string.team_rank_photo_upload_network_error);
                                        } else {
                                            netResult.message = ResourceUtil.getStringRes(R.string.team_rank_photo_upload_fail);
                                        }
                                    }
                                });
                    } else {
                        stream = io.reactivex.Observable.empty();
                    }
                    // An empty stream, from failed compression, becomes a failure result, so the
                    // callback always hears something. onUploadResult runs on the main thread
                    // because of observeOn above.
                    return stream.defaultIfEmpty(NetResult.ofMessage(
                            ResourceUtil.getStringRes(R.string.team_rank_photo_upload_fail)))
                            .doOnNext(netResult -> onUploadResult(filePath, netResult));
                }).compose(lifecycleProvider.bindToLifecycle()).subscribe();
    }

    /**
     * Fetched on each use from PhotoManager.getInstance with the application context.
     */
    PhotoManager getPickerManager() {
        return PhotoManager.getInstance(AppGlobal.getApplication());
    }

    /**
     * Receives the results that onActivityResult dispatches. Only the camera result, camera
     * failure and picked image act; the other events are ignored.
     */
    private final PhotoListener pickerListener = new PhotoListener() {
        @Override
        public void onCameraImages(ArrayList<ImageItem> files) {
            // The image list is not read; the photo manager's own camera file is what gets
            // uploaded.
            File file = getPickerManager().getPhotoFile(true);
            LogUtil.error("test", "camera :" + (file != null ? file.getAbsolutePath() : " file is null"));
            if (file != null) {
                uploadImage(activity, file.getAbsolutePath());
            }
        }

        @Override
        public void onCameraFailed() {
            if (callback != null) {
                // Camera failure goes to onError with a fixed message.
                callback.onError(ResourceUtil.getStringRes(R.string.select_picture_camera_photo_fail));
            }
        }

        @Override
        public void onImagePicked(String filePath) {
            LogUtil.error("test", "file=" + filePath);
            // Album images arrive here already as a file path and are uploaded directly.
            uploadImage(activity, filePath);
        }

        @Override
        public void onAlbumCancelled() {

        }

        @Override
        public void onCameraCancelled() {

        }

        @Override
        public void onAlbumSelected(ArrayList<ImageItem> items) {

        }

        @Override
        public void onMultiPicked(ArrayList<ImageItem> items) {

        }

        @Override
        public void onCameraMultiPicked(ArrayList<ImageItem> items) {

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
    };

    /**
     * Must be called from the host's onActivityResult, or camera and album results never reach
     * pickerListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getPickerManager().onActivityResult(pickerListener, requestCode, resultCode, data);
    }

    /**
     * onSuccess gets the uploaded url; onError gets a readable message for a failed upload, a
     * camera failure or an empty path.
     */
    public interface PickerCallback {
        void onSuccess(String url);
        void onError(CharSequence message);
    }
}
