/*
 * Copies an image file into shared media storage and shows a toast with the outcome. saveImage
 * picks the path by API level. From Android Q it registers a Uri callback on CommonViewModel,
 * starts DocumentActivity with a JPEG intent, and copies the file into the Uri that comes back.
 * Below Q it copies into DCIM through FileUtil. In both paths the copy and media scan run on the
 * RxJava io scheduler, and the toast is shown on the main thread.
 */
package com.melrifen.app.file;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.melrifen.app.R;
import com.melrifen.app.business.file.DocumentActivity;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.common.viewmodel.CommonViewModel;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.IoUtil;
import com.melrifen.base.util.ToastUtil;
import com.tencent.bugly.crashreport.BuglyLog;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class MediaSaver {
    /**
     * NewApi is suppressed because saveImageScoped needs API 29, and isScopedStorage gates the
     * call on that same level.
     */
    @SuppressLint("NewApi")
    @AnyThread
    public static void saveImage(Context context, File src,  String filename) {
        try {
            if (isScopedStorage()) {
                saveImageScoped(src, filename);
            } else {
                saveImageLegacy(context, src, filename);
            }
        } catch (Throwable e) {
            // Failures while starting either path are reported, not thrown, so the caller is not
            // interrupted on any thread.
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    @SuppressLint("CheckResult")
    private static void saveImageLegacy(Context context, File src,  String filename) {
        // A missing context, a missing source file or an empty name returns with no toast.
        if (context == null || src == null
                || !src.exists() || TextUtils.isEmpty(filename)) {
            return;
        }
        Observable.create((ObservableOnSubscribe<File>) subscriber -> {
            File f = FileUtil.copyFileToDcim(context, src, filename);
            if (f != null) {
                FileUtil.scanMediaFile(context, Uri.fromFile(f));
            }
            // A null copy result goes to onError, so the failure branch shows its toast; the scan
            // runs only for a copied file.
            if (f != null) {
                subscriber.onNext(f);
                subscriber.onComplete();
            } else {
                subscriber.onError(new Throwable("saveToDCIMOldVersion() file : file is null"));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((File out1) -> {
                    AppGlobal.runOnMainThread(() -> ToastUtil.showSimpleToast(ResourceUtil.getStringRes(out1 != null
                            ? R.string.goods_detail_poster_save_success : R.string.save_image_fail)));
                }, (Throwable er) -> {
                    //保存失败后的提示
                    BuglyLog.d("test", "errorInfo :" + er);
                    // A new exception is reported here, not the one received, so the report
                    // carries this path's fixed message.
                    ErrorReporter.reportThrowableIfNotNull(
                            new RuntimeException("saveToDCIMOldVersion() file error"));
                    AppGlobal.runOnMainThread(() -> ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.save_image_fail)));
                });
    }

    @SuppressLint("CheckResult")
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private static void saveImageScoped(File src, String filename) {
        if (src == null || !src.exists() || TextUtils.isEmpty(filename)) {
            return;
        }
        // The callback is registered before the document activity starts; a null Uri ends the save
        // with no copy and no toast.
        CommonViewModel.getInstance().observeUri(uri -> {
            if (uri == null) {
                return;
            }
            Observable.create((ObservableOnSubscribe<Boolean>) subscriber -> {
                //保存文件
                boolean br = copyFileToUri(src, uri);
                if (br) {
                    FileUtil.scanMediaFile(AppGlobal.getApplication(), uri);
                }
                // The boolean is boxed with Boolean.valueOf, which gives the canonical
                // Boolean.TRUE instance, so the success check below can compare with ==.
                subscriber.onNext(br);
                subscriber.onComplete();
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Boolean out) -> {
                        AppGlobal.runOnMainThread(() -> ToastUtil.showSimpleToast(
                                ResourceUtil.getStringRes(out == Boolean.TRUE ? R.string.save_image_success : R.string.save_image_fail)));
                    }, (Throwable er) -> {
                        //保存失败后的提示
                        BuglyLog.d("test", "errorInfo :" + er);
                        ErrorReporter.reportThrowableIfNotNull(
                                new RuntimeException("saveToDCIMNewVersion() file error"));
                        AppGlobal.runOnMainThread(() ->  ToastUtil.showSimpleToast(ResourceUtil.getStringRes(R.string.save_image_fail)));
                    });
        });
        // The activity is started from the application context, with the intent DocumentActivity
        // builds for this file name.
        Intent intent = DocumentActivity.createJpegIntent(AppGlobal.getApplication(), filename);
        AppGlobal.getApplication().startActivity(intent);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static boolean copyFileToUri(@NonNull File src, @NonNull Uri uri) {
        ParcelFileDescriptor srcPfd = null;
        ParcelFileDescriptor dstPfd = null;
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            // The source file is turned into a Uri so both ends can be opened as descriptors
            // through the ContentResolver.
            Uri srcUri = AndPermission.getFileUri(AppGlobal.getApplication(), src);
            srcPfd = openUriDescriptor(srcUri, false);
            dstPfd = openUriDescriptor(uri, true);
            // If either descriptor fails to open, this returns false without copying.
            if (srcPfd == null || dstPfd == null) {
                return false;
            }
            input = new FileInputStream(srcPfd.getFileDescriptor());
            output = new FileOutputStream(dstPfd.getFileDescriptor());
            IoUtil.copy(input, output);
            return true;
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
            return false;
        } finally {
            IoUtil.closeQuietly(srcPfd);
            IoUtil.closeQuietly(dstPfd);
            IoUtil.closeQuietly(input);
            IoUtil.closeQuietly(output);
        }
    }

    @Nullable
    public static ParcelFileDescriptor openUriDescriptor(Uri uri, boolean persist) {
        if (uri == null) {
            return null;
        }
        try {
            ContentResolver resolver = AppGlobal.getApplication().getContentResolver();
            // Only the destination is opened with persist true, which takes persistent read and
            // write permission first; if that call throws, the catch returns null and nothing is
            // opened.
            if (persist && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                resolver.takePersistableUriPermission(uri,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Source and destination are both opened in "rw" mode.
            return resolver.openFileDescriptor(uri, "rw");
        } catch (Throwable e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
        return null;
    }

    @Nullable
    public static String getSaveDirPath() {
        // From Android Q this returns the video temp directory's path; on older versions it
        // returns an empty string.
        return isScopedStorage() ? CacheDirManager.getInstance().getVideoTempDir().getAbsolutePath() : "";
    }

    public static boolean isScopedStorage() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
