/*
 * Shows a bottom dialog that offers camera, album or cancel. It asks for permissions, then starts
 * the capture or album pick through PhotoManager. PhotoManager sends results back to
 * pickerListener, but only after the host forwards onActivityResult. A picked image is compressed
 * on an IO thread, and the outcome goes to PickerCallback on the main thread. There are three
 * possible outcomes: onSuccess with a path (empty if compression produced no file), onFail
 * followed by onDismiss(true), or onDismiss(false) on cancellation. ON_DESTROY of the owner calls
 * clear(), which stops pending work and drops the callback, so later events do nothing.
 */
package com.melrifen.app.common.view.webview;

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
import com.melrifen.app.common.dialog.BaseDialog;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtils;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.AppFileUtil;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.LogUtils;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.yanzhenjie.permission.Action;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SingleImagePicker implements LifecycleObserver {
    private Activity activity;
    private ActivityLauncher activityStarter;
    private PickerCallback callback;
    /**
     * Ties the compression subscription to the owner's lifecycle, so it ends together with the
     * owner.
     */
    private final com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private LifecycleOwner lifecycleOwner;
    /**
     * Starts out empty so that doSelectPhoto can call dispose() before any compression has run.
     */
    private io.reactivex.disposables.Disposable disposable = io.reactivex.disposables.Disposables.empty();

    private String title;
    /**
     * The dialog shown last. It is kept so that clear() and the next show() can dismiss it.
     */
    private BaseDialog dialog;

    public SingleImagePicker(Activity activity, ActivityLauncher launcher, @NonNull LifecycleOwner owner, PickerCallback callback) {
        this.activity = activity;
        this.activityStarter = launcher;
        this.lifecycleOwner = owner;
        this.lifecycleProvider = AndroidLifecycle.createLifecycleProvider(owner);
        // The owner must be non-null. It drives both the Rx binding and the ON_DESTROY call to
        // clear().
        this.lifecycleOwner.getLifecycle().addObserver(this);
        this.callback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        DensityUtils.dismissDialog(dialog);

        if (this.disposable != null && !disposable.isDisposed()) {
            this.disposable.dispose();
        }
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().removeObserver(this);
            this.lifecycleOwner = null;
        }
        this.activity = null;
        // Every listener path checks callback first, so nulling it turns any later result into a
        // no-op.
        this.callback = null;
    }

    private void requestCamera(@NonNull Activity activity) {
        if (DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        // The Action starts the camera through PhotoManager. The permissions requested are the
        // storage set from PermissionUtils, with its tip text.
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                getImagePicker().takePhoto(activityStarter);
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    /**
     * With no activity, which is the case after clear(), nothing is shown and no callback fires.
     */
    public void show(String title) {
        this.title = title;
        if (activity != null) {
            showSelectDialog(activity);
        }
    }

    private static void configureDialog(BaseDialog dialog) {
        if (dialog == null) {
            return;
        }
        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams params = win.getAttributes();
        // The dialog is 90% of the screen width; on a 1080 px screen that is 972 px.
        params.width = (int) (DensityUtils.getScreenWidth(dialog.getContext()) * 0.9);
        win.setAttributes(params);
        win.setGravity(Gravity.BOTTOM);

        dialog.setAnimations(R.style.dialog_anim_bottom, R.style.dialog_anim_bottom_out);
        DensityUtils.showDialog(dialog);
    }

    private void requestAlbum(@NonNull Activity activity) {
        if (DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        // Same flow as requestCamera, but it opens the system album. It uses the library's storage
        // permission group and a tip from the string resources.
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                getImagePicker().openSystemAlbum(activityStarter);
            }
        }, ResourceUtils.getString(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void showSelectDialog(@NonNull Activity activity) {
        if (DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        // Closes any earlier dialog so that repeated show() calls do not stack dialogs.
        DensityUtils.dismissDialog(dialog);
        // This local dialog shadows the field. The click lambdas capture this instance, not
        // whatever the field later holds.
        final BaseDialog dialog = new BaseDialog(activity, R.style.MyDialog);
        View showView = activity.getLayoutInflater().inflate(R.layout.dialog_select_picture, null);
        TextView tvTitle = showView.findViewById(R.id.tv_title);
        TextView tvTakePicture = showView.findViewById(R.id.tv_take_picture);
        TextView tvAlbum = showView.findViewById(R.id.tv_album);
        TextView tvCancel = showView.findViewById(R.id.tv_cancel);
        tvTitle.setText(TextUtils.isEmpty(this.title) ? ResourceUtils.getString(R.string.select_picture) : this.title);
        // Camera and album do not call onDismiss here. Their outcome arrives later through
        // pickerListener.
        tvTakePicture.setOnClickListener(v -> {
            DensityUtils.dismissDialog(dialog);
            requestCamera(activity);
        });
        tvAlbum.setOnClickListener(v -> {
            DensityUtils.dismissDialog(dialog);
            requestAlbum(activity);
        });
        tvCancel.setOnClickListener(v -> {
            DensityUtils.dismissDialog(dialog);
            if (callback != null) {
                callback.onDismiss(false);
            }
        });
        dialog.setContentView(showView);
        // Back press or a touch outside cancels the dialog, which is reported the same way as the
        // Cancel button.
        dialog.setOnCancelListener(dialogInterface -> {
            if (callback != null) {
                callback.onDismiss(false);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        configureDialog(dialog);
        this.dialog = dialog;
    }

    private void doSelectPhoto(@NonNull Activity activity, String filePath) {
        if (DensityUtils.isActivityInvalid(activity)) {
            return;
        }
        // An empty path is reported as a failure, followed by onDismiss(true), matching the other
        // failure paths.
        if (TextUtils.isEmpty(filePath)) {
            if (this.callback != null) {
                this.callback.onFail(ResourceUtils.getString(R.string.select_picture_path_empty));
                this.callback.onDismiss(true);
            }
            return;
        }

        // Any earlier compression is stopped so that only the latest pick reports a result.
        disposable.dispose();
        disposable = Observable.fromCallable(() -> {
           // Writes a compressed copy named user_image_ plus the current time in milliseconds. A
           // null file becomes "" so the success path still runs.
           File file = AppFileUtil.saveCompressImage(filePath, String.format(Locale.getDefault(), "user_image_%d.jpg", System.currentTimeMillis()), 2048);
          return file != null ? file.getAbsolutePath() : "";
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).compose(this.lifecycleProvider.bindToLifecycle()).subscribe((resultPath) -> {
            if (this.callback != null) {
                this.callback.onSuccess(resultPath);
            }
        }, (e) -> {
            if (this.callback != null) {
                // Errors become onFail with the throwable's localized message, or a fixed text,
                // then onDismiss(true).
                this.callback.onFail((e != null) ? e.getLocalizedMessage() : "doSelectPhoto() fail");
                this.callback.onDismiss(true);
            }
        });
    }

    PhotoManager getImagePicker() {
        return PhotoManager.getInstance(AppGlobal.getContext());
    }

    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // PhotoManager decides which pickerListener method matches the request and result codes.
        getImagePicker().onActivityResult(pickerListener, requestCode, resultCode, data);
    }

    /**
     * Only camera captures, single album picks, cancellations and camera failure lead to
     * callbacks. The multi-pick, album-selected and custom-camera events do nothing.
     */
    private final PhotoListener pickerListener = new PhotoListener() {
        @Override
        public void onAlbumSelected(ArrayList<ImageItem> images) {}

        @Override
        public void onMultiPicked(ArrayList<ImageItem> images) {}

        @Override
        public void onCustomCameraPicked(ArrayList<ImageItem> images) {}

        @Override
        public void onCameraImages(ArrayList<ImageItem> images) {
            // The path comes from the picker's camera file, not from the images list. If that file
            // is null, it is reported as a camera failure.
            File cameraFile = getImagePicker().getPhotoFile(true);
            LogUtils.d("test", "camera :" + (cameraFile != null ? cameraFile.getAbsolutePath()
                    : " file is null"));
            if (cameraFile != null) {
                doSelectPhoto(activity, cameraFile.getAbsolutePath());
            } else {
                onCameraFailed();
            }
        }

        @Override
        public void onAlbumCancelled() {
            if (callback != null) {
                callback.onDismiss(false);
            }
        }

        @Override
        public void onCustomCameraFailed() {}

        @Override
        public void onCameraCancelled() {
            if (callback != null) {
                callback.onDismiss(false);
            }
        }

        @Override
        public void onCustomCameraCancelled() {
            if (callback != null) {
                callback.onDismiss(false);
            }
        }

        @Override
        public void onCameraFailed() {
            // Camera failure follows the same order as other failures: onFail, then
            // onDismiss(true).
            if (callback != null) {
                callback.onFail(ResourceUtils.getString(R.string.select_picture_camera_photo_fail));
                callback.onDismiss(true);
            }
        }

        @Override
        public void onImagePicked(String path) {
            LogUtils.d("test", "file=", path);
            doSelectPhoto(activity, path);
        }

        @Override
        public void onCameraMultiPicked(ArrayList<ImageItem> images) {

        }
    };

    /**
     * onSuccess is never followed by onDismiss. onDismiss gets true after a failure and false on a
     * cancel.
     */
    public interface PickerCallback {

        void onFail(CharSequence msg);

        void onDismiss(boolean saveBtnClicked);

        void onSuccess(String filePath);
    }
}
