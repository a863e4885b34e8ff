/*
 * Saves an image, given as a network URL or a base64 data URL, into device storage and reports the
 * outcome through an optional SaveCallback, or with toasts when there is none.
 * saveImageWithPermission decodes data URLs on an IO thread after a storage permission request.
 * Network URLs follow the OS level: on API 29 and above the user picks a target through
 * DocumentActivity and the download streams into the returned URI. Below that, after a storage
 * permission request, the file downloads into the public DCIM directory. ImageDownloadCallback
 * writes the body and reports success when progress reaches the total.
 */
package com.melrifen.app.base.fragment.image;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.lifecycle.Observer;

import com.melrifen.app.R;
import com.melrifen.app.business.file.DocumentActivity;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.MediaSaver;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.IoUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.watchman.report.ErrorReporter;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * A util for app to {@link ImageSaver#saveImage(String)}
 */

public class ImageSaver {

    private ImageSaver() {

    }

    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static ImageSaver instance;

    public static ImageSaver getInstance() {
        if (instance == null) {
            synchronized (ImageSaver.class) {
                if (instance == null) {
                    instance = new ImageSaver();
                }
            }
        }
        return instance;
    }

    /**
     * Goes straight to the network route with no callback, so a data URL is not decoded here and
     * any reported outcome is a toast.
     */
    @SuppressWarnings("unused")
    public void saveImage(String url) {
        saveImageByApi(url, null);
    }


    /**
     * An empty URL fails at once; anything that does not parse into a non-empty type and payload
     * is handled as a network URL.
     */
    public void saveImageWithPermission(final String url, final SaveCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final Pair<String, String> base64Info = parseBase64Image(url);
        if (base64Info == null || TextUtils.isEmpty(base64Info.first) || TextUtils.isEmpty(base64Info.second)) {
            saveImageByApi(url, callback);
            return;
        }
        // Decoding starts only from the granted-permission action.
        PermissionUtil.getInstance().requestPermissions(
                AppGlobal.getApplication(),
                new com.yanzhenjie.permission.Action<List<String>>() {
                    @Override
                    public void onAction(List<String> grantedPermissions) {
                        if (base64Info != null) {
                            saveBase64Image(base64Info.first, base64Info.second, callback);
                        }
                    }
                },
                ResourceUtil.getStringRes(R.string.permission_storage_tip),
                com.yanzhenjie.permission.runtime.Permission.Group.STORAGE
        );
    }

    /**
     * Registers for the URI that DocumentActivity produces, then launches it with a suggested file
     * name; a null URI is ignored. An empty URL returns without calling the callback.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void saveImageViaMediaStore(final String url, @Nullable final SaveCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonViewModel.getInstance().observeUri(new Observer<Uri>() {
            @Override
            public void onChanged(Uri uri) {
                if (uri != null) {
                    downloadImageToDcim(url, uri, callback);
                }
            }
        });
        AppGlobal.getApplication().startActivity(DocumentActivity.createJpegIntent(AppGlobal.getApplication(), buildImageFileName(url)));
    }

    /**
     * Route used below API 29: once storage permission is granted, the image downloads into DCIM
     * with no target URI. An empty URL returns silently.
     */
    public void saveImageViaDownload(final String url, @Nullable final SaveCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        PermissionUtil util = PermissionUtil.getInstance();
        util.requestPermissions(AppGlobal.getApplication(), new com.yanzhenjie.permission.Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                downloadImageToDcim(url, null, callback);
            }
        }, ResourceUtil.getStringRes(R.string.permission_storage_tip), com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    /**
     * The same URL always yields the same name, and the hash may be negative, e.g. a hash of -42
     * gives jxsg_-42.jpg.
     */
    @NonNull
    private String buildImageFileName(@NonNull String url) {
        return String.format(Locale.getDefault(), "jxsg_%d.jpg", url.hashCode());
    }

    /**
     * Returns (type, payload), e.g. data:image/png;base64,<data> gives (png, <data>), or null when
     * nothing matches. The type runs up to the first semicolon and cannot contain a slash or
     * backslash. Every occurrence of the prefix is removed, so any text before it stays in the
     * payload. Exceptions are reported and yield null.
     */
    private Pair<String, String> parseBase64Image(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try {
            Pattern pattern = Pattern.compile("data:image/([^;/\\\\]*);base64,");
            Matcher matcher = pattern.matcher(imageUrl);
            if (matcher.find()) {
                String pre = matcher.group(0);
                if (TextUtils.isEmpty(pre)) {
                    return null;
                }
                String base64 = imageUrl.replace(pre, "");
                return new Pair<>(matcher.group(1), base64);
            }
        } catch (Throwable t) {
            ErrorReporter.report(t);
        }
        return null;
    }


    /**
     * API 29 is Q.
     */
    public void saveImageByApi(final String url, @Nullable final SaveCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            saveImageViaMediaStore(url, callback);
        } else {
            saveImageViaDownload(url, callback);
        }
    }
    
    /**
     * Needs mounted external storage; otherwise a toast is shown and the callback is not called.
     * The URL's hash is the task id and also names the file, so repeated saves of one URL share
     * both.
     */
    private void downloadImageToDcim(@NonNull String imageUrl, Uri uri, SaveCallback callback) {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (file == null) {
                return;
            }
            OKHttpTask okHttpTask = new OKHttpTask(imageUrl.hashCode());
            okHttpTask.setUrl(imageUrl);
            // 存下tag
            okHttpTask.setTag("saveImage");
            // 设置下载回调
            String name = buildImageFileName(imageUrl);
            okHttpTask.setCallback(new ImageDownloadCallback(file.getAbsolutePath(), name, uri, callback));
            OkHttpUtils.getInstance(AppGlobal.getApplication()).downloadFileGET(okHttpTask);
        } else {
            ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.sdcard_is_unmounted), 0);
        }
    }

    /**
     * The file is written on an IO thread and the result is delivered on the main thread. The
     * callback is held weakly, so the outcome is dropped if nothing else keeps it alive. The
     * subscription is not kept, so the save cannot be cancelled.
     */
    @SuppressLint({"CheckResult"})
    private void saveBase64Image(@NonNull final String imageType, @NonNull final String imageData, SaveCallback callback) {
        if (TextUtils.isEmpty(imageType) || TextUtils.isEmpty(imageData)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final WeakReference<SaveCallback> callbackRef = new WeakReference<>(callback);
        Observable
                .create((ObservableOnSubscribe<File>) emitter -> {
                    // A timestamp name such as jxsg_<millis>.png differs on each call, unlike the
                    // hash-based name used for downloads.
                    File imageFile = FileUtil.saveBase64ToDcim(AppGlobal.getApplication(), imageData,
                            String.format(Locale.getDefault(), "jxsg_%d.%s", System.currentTimeMillis(), imageType));
                    if (imageFile != null) {
                        // 通知更新
                        FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(imageFile));
                    }
                    // A null or absent file becomes an error, so onError fires.
                    if (FileUtil.isExistingFile(imageFile)) {
                        emitter.onNext(imageFile);
                        emitter.onComplete();
                    } else {
                        emitter.onError(new Throwable("base64 image save fail"));
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((io.reactivex.functions.Consumer<File>) file -> {
                    if (FileUtil.isExistingFile(file)) {
                        if (callbackRef != null && callbackRef.get() != null) {
                            callbackRef.get().onSuccess();
                        }
                    }
                }, throwable -> {
                    if (callbackRef != null && callbackRef.get() != null) {
                        callbackRef.get().onError();
                    }
                });
    }

    /**
     * Download listener for one save. destFileDir and destFileName come from FileCallBack.
     * targetUri is set only on the API 29 route, where it decides where the bytes go.
     */
    private class ImageDownloadCallback extends FileCallBack {
        private final WeakReference<SaveCallback> callbackRef;
        private Uri targetUri;

        public ImageDownloadCallback(String destFileDir, String destFileName, Uri targetUri, SaveCallback callback) {
            super(destFileDir, destFileName);
            this.targetUri = targetUri;
            callbackRef = new WeakReference<>(callback);
        }

        /**
         * Prefers the caller's callback; the toast is the fallback when none was given or it has
         * been collected.
         */
        private void notifyFailure() {
            if (callbackRef != null && callbackRef.get() != null) {
                callbackRef.get().onError();
                return;
            }
            ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.save_image_fail), 0);
        }

        @Override
        public void onFailure(OKHttpTask task, OKResponseResult result) {
            notifyFailure();
        }

        @Override
        public void onNetUnavailable(boolean onInit, OKHttpTask task) {
            notifyFailure();
        }

        /**
         * Posted through the handler for each chunk, so it can run many times, but only a call at
         * or past the total reports success. A total of 0 or less never reports, e.g. an empty
         * body posted as (0, 0).
         */
        @Override
        public void onProgress(OKHttpTask task, long currentPosition, long totalLength) {
            LogUtil.error("test", "onProgress()>>>> current thread is:" + Thread.currentThread().getName());
            LogUtil.error("test", "onProgress()>>>> bytesWritten:" + currentPosition + ", totalSize:" + totalLength);
            // Success, meaning a media scan plus the callback or a toast, fires once the reported
            // position reaches a known total.
            if (totalLength > 0 && currentPosition >= totalLength) {
                // 通知更新
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(new File(this.destFileDir, this.destFileName)));
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onSuccess();
                    return;
                }
                ToastUtil.showToast(AppGlobal.getApplication(), AppGlobal.getApplication().getString(R.string.save_image_success), 0);
            }
        }

        /**
         * Synchronized on this callback. API 29 and above streams into targetUri; older versions
         * let FileCallBack write the DCIM file.
         */
        @Override
        public synchronized File saveFile(final Response response) throws IOException {
            if (Build.VERSION.SDK_INT >= 29) {
                return saveToMediaStore(response);
            } else {
                final File file = super.saveFile(response);
                // With an unknown length the chunks never reach the total, so completion is
                // reported once here, as saveToMediaStore does.
                if (response.body().contentLength() <= 0 && file != null && getHandler() != null) {
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(getTask(), file.length(), file.length());
                        }
                    });
                }
                return file;
            }
        }

        /**
         * Copies the body into the descriptor opened for targetUri in 2048-byte reads, posting the
         * running total after each chunk. For 5000 bytes with a length of 5000 and full reads, the
         * posts are 2048, 4096 and 5000, and the last reports success. A null descriptor returns
         * with no report. It returns null because the data sits behind the URI, not in a File.
         */
        @RequiresApi(api = Build.VERSION_CODES.Q)
        private File saveToMediaStore(final Response response) throws IOException {
            long totalSize;
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;
            ParcelFileDescriptor parcelFileDescriptor = null;
            try {
                parcelFileDescriptor = MediaSaver.openUriDescriptor(targetUri, true);
                if (parcelFileDescriptor == null) {
                    return null;
                }
                totalSize = response.body().contentLength();
                inputStream = response.body().byteStream();
                fileOutputStream = new FileOutputStream(parcelFileDescriptor.getFileDescriptor());
                byte[] bytes = new byte[2048];
                int length;
                long writeLen = 0;
                while ((length = inputStream.read(bytes)) != -1) {
                    // Copied into a final local because the Runnable runs later on the handler
                    // while writeLen keeps advancing.
                    final long newTotalSize = writeLen + length;
                    fileOutputStream.write(bytes, 0, length);
                    //更新下载进度
                    if (getHandler() != null) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                onProgress(getTask(), newTotalSize, totalSize);
                            }
                        });
                    }
                    writeLen = newTotalSize;
                }
                fileOutputStream.flush();
                // An unknown length (-1) gets one last post with the byte count as both values, so
                // the same completion rule applies.
                if (totalSize <= 0 && getHandler() != null) {
                    final long doneLen = writeLen;
                    getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(getTask(), doneLen, doneLen);
                        }
                    });
                }
            } finally {
                IoUtil.closeQuietly(parcelFileDescriptor);
                IoUtil.closeQuietly(inputStream);
                IoUtil.closeQuietly(fileOutputStream);
            }
            return null;
        }
    }

    /**
     * On the base64 route results arrive on the main thread; when the caller no longer holds the
     * callback, the weak references let the report be skipped.
     */
    public interface SaveCallback {
        void onSuccess();
        void onError();
    }
}
