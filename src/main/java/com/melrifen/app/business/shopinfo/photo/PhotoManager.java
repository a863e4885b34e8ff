/*
 * Drives photo capture and picking for one screen at a time. It launches the system camera, a crop
 * step or the system album with fixed request codes, and onActivityResult maps the returned
 * request and result codes to PhotoListener callbacks. Camera output goes to a timestamped JPEG in
 * the app image directory, held in photoFile. Results that need MediaStore data are scanned and
 * looked up through AlbumHelper off the main thread, then posted back to it. The launcher and crop
 * settings stored by the launching call must still be in place when the result arrives, and the
 * singleton's selectedItems is the list handed to every list callback.
 */
package com.melrifen.app.business.shopinfo.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.personal_info.ImageBucket;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.file.AppFileUtil;
import com.melrifen.base.util.ActivityLauncher;
import com.melrifen.base.util.LogUtil;
import com.melrifen.base.util.PhotoIntentUtil;
import com.melrifen.base.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;
import java.util.Locale;

public class PhotoManager {
    private Context context;
    /**
     * Shared result list passed by reference to listener callbacks. It is rebuilt by
     * copySelectedItems and updateSelectedItems and appended to by scanImage.
     */
    private ArrayList<ImageItem> selectedItems = new ArrayList<ImageItem>();
    private ArrayList<ImageItem> galleryItems = new ArrayList<ImageItem>();
    private ArrayList<ImageItem> previewItems = new ArrayList<ImageItem>();
    /**
     * Current output file for the camera or a crop. It is read later from worker threads and by
     * onActivityResult, and kept across process death by saveState.
     */
    private File photoFile;
    private File photoDir;
    private Handler handler;
    /**
     * True between a crop-enabled launch and the start of its crop step; it decides whether an OK
     * result starts a crop or is delivered directly.
     */
    private boolean cropMode = false;
    /**
     * Launcher used to start the crop step. release clears it, which makes onActivityResult skip
     * cropping.
     */
    private ActivityLauncher host;
    private int outputWidth, outputHeight;
    private int aspectX, aspectY;

    private static PhotoManager instance;

    private PhotoManager(Context context) {
        // An Activity is swapped for its application context so the singleton does not keep the
        // screen alive.
        if (context instanceof Activity) {
            try {
                context = context.getApplicationContext();
            } catch (Exception e) {
                // keep the given context
            }
        }
        this.context = context;
        // Main-thread handler used by postResult, so listener callbacks run on the UI thread even
        // when the result came from a worker thread or the media scanner.
        handler = new Handler(Looper.getMainLooper());

        BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_default_image_small);
        ensurePhotoDir();
    }

    public static PhotoManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoManager.class) {
                if (instance == null) {
                    instance = new PhotoManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stores the pending photo path and the selected items; restoreState reads back only the photo
     * path.
     */
    public void saveState(Bundle outState) {
        if (photoFile != null) {
            outState.putString("photo_file", photoFile.getAbsolutePath());
        }
        outState.putSerializable("selected_items", selectedItems);
    }

    /**
     * Puts back the photo path that saveState stored, so a camera result that reaches a screen
     * recreated in a new process still finds the photo.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.getString("photo_file") != null) {
            photoFile = new File(savedInstanceState.getString("photo_file"));
        }
    }

    /**
     * 拍照
     */
    public void takePhoto(ActivityLauncher activity) {
        if (null == activity) {
            return;
        }

        host = activity;
        cropMode = false;

        // photoFile is replaced before the null check, so a failure here leaves it null and a
        // later camera result delivers nothing. The file is only named here; the camera app writes
        // it through the Uri.
        photoFile = getPhotoFile(false);
        if (photoFile == null) {
            ToastUtil.showSimpleToast("手机没有SD卡或SD卡剩余容量不足");
            return;
        }
        Uri uri = toUri(photoFile);
        LogUtil.error("PhotoManager", "filePath = " + photoFile.getAbsolutePath());
        try {
            // Request code 31 routes the result to the system-camera branch of onActivityResult.
            PhotoIntentUtil.openCamera(activity, uri, 31);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showSimpleToast("手机没有自带的相机应用");
        }
    }

    /**
     * 拍照裁剪
     *
     * @param activity
     * @param width
     * @param height
     * @param aspectX
     * @param aspectY
     */
    public void takeCroppedPhoto(ActivityLauncher activity, int width, int height, int aspectX, int aspectY) {
        if (null == activity) {
            return;
        }

        host = activity;
        // The crop settings are kept until the camera result arrives, where the crop step reads
        // them.
        cropMode = true;
        outputWidth = width;
        outputHeight = height;
        this.aspectX = aspectX;
        this.aspectY = aspectY;

        // The same file serves as camera output and crop output, so the cropped image overwrites
        // the photo.
        photoFile = getPhotoFile(false);
        if (photoFile == null) {
            ToastUtil.showSimpleToast("手机没有SD卡或SD卡剩余容量不足");
            return;
        }
        Uri uri = toUri(photoFile);
        LogUtil.error("PhotoManager", "filePath = " + photoFile.getAbsolutePath());
        try {
            PhotoIntentUtil.openCamera(activity, uri, 31);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showSimpleToast("手机没有自带的相机应用");
        }
    }

    /**
     * 相册选图
     *
     * @param activity
     */
    public void openSystemAlbum(ActivityLauncher activity) {
        if (null == activity) {
            return;
        }

        host = activity;
        cropMode = false;

        // Request code 34 sends the picked image to the system-album branch, and with cropMode
        // false it is delivered without a crop.
        PhotoIntentUtil.openAlbum(activity, 34);
    }

    /**
     * 裁剪相册选图
     *
     * @param activity
     */
    public void cropSystemAlbum(ActivityLauncher activity, int width, int height, int aspectX, int aspectY) {
        if (null == activity) {
            return;
        }

        host = activity;
        // The crop itself is started from onActivityResult, with request 36 and a fresh file,
        // after the album returns.
        cropMode = true;
        outputWidth = width;
        outputHeight = height;
        this.aspectX = aspectX;
        this.aspectY = aspectY;

        PhotoIntentUtil.openAlbum(activity, 34);
    }

    /**
     * Dispatches on requestCode; an unknown code, or a result code that a branch does not handle,
     * does nothing. A null listener only skips the callbacks, while crops, scans and selection
     * updates still run.
     */
    public void onActivityResult(final PhotoListener listener, int requestCode, int resultCode, Intent data) {
        LogUtil.error("PhotoManager", "requestCode=" + requestCode + " ,resultCode=" + resultCode + " ,data=" + data);
        switch (requestCode) {
            // system camera
            case 31:
                if (resultCode == Activity.RESULT_OK) {
                    // Trace for takeCroppedPhoto: the camera returns OK on 31 with cropMode true,
                    // so a crop is launched on the same file under request 31 again. cropMode is
                    // cleared first, so when the crop returns OK on 31 this branch takes the else
                    // path and delivers the file.
                    if (cropMode && host != null) {
                        cropMode = false;
                        Uri uri = toUri(photoFile);

                        PhotoIntentUtil.cropImage(host, uri, Uri.fromFile(photoFile),
                                31, outputWidth, outputHeight, aspectX, aspectY);
                    } else {
                        // deliverImage only checks the path and posts success with the current
                        // selectedItems, which this branch does not change.
                        new Thread() {
                            @Override
                            public void run() {
                                if (photoFile != null) {
                                    deliverImage(photoFile.getAbsolutePath(), listener, 1);
                                }
                            }
                        }.start();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e("PhotoManager", "user cancel take camera picture");
                    if (listener != null) {
                        listener.onCameraCancelled();
                    }
                } else {
                    Log.e("PhotoManager", "take camera picture is failed");
                    if (listener != null) {
                        listener.onCameraFailed();
                    }
                }
                break;
            // custom camera
            case 32:
                if (resultCode == Activity.RESULT_OK) {
                    // getPhotoFile(true) returns the existing photoFile without naming a new one,
                    // so the scanned path is the one set by the last launch or by restoreState.
                    new Thread() {
                        @Override
                        public void run() {
                            photoFile = getPhotoFile(true);
                            if (photoFile != null) {
                                scanImage(photoFile.getAbsolutePath(), listener, 2);
                            }
                        }
                    }.start();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e("PhotoManager", "user cancel take custom camera picture");
                    if (listener != null) {
                        listener.onCustomCameraCancelled();
                    }
                } else {
                    Log.e("PhotoManager", "take custom camera picture is failed");
                    if (listener != null) {
                        listener.onCustomCameraFailed();
                    }
                }
                break;
            case 33:
                // Result 35 hands copies of the selected preview items to onMultiPicked. Result 38
                // makes the same copies, then scans photoFile, whose item is appended to them and
                // reported as type 4. Other result codes are ignored.
                if (resultCode == 35) {
                    copySelectedItems();
                    if (listener != null) {
                        listener.onMultiPicked(selectedItems);
                    }
                } else if (resultCode == 38) {
                    copySelectedItems();
                    new Thread() {
                        @Override
                        public void run() {
                            photoFile = getPhotoFile(true);
                            if (photoFile != null) {
                                scanImage(photoFile.getAbsolutePath(), listener, 4);
                            }
                        }
                    }.start();
                }
                break;
            // system album
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null || data.getData() == null) {
                        ErrorReporter.reportMessage("openSystemAlbum invalid result data: " + data);
                        return;
                    }

                    // path may be null or empty when the Uri has no file path; the Uri from the
                    // intent is then used as the crop source instead.
                    String path = PhotoIntentUtil.getPathFromUri(context, data.getData());
                    Uri uri;
                    if (path != null && !path.isEmpty()) {
                        uri = toUri(new File(path));
                    } else {
                        uri = data.getData();
                    }
                    try {
                        if (cropMode && host != null) {
                            cropMode = false;
                            // The crop output goes to a fresh timestamped file, which case 36
                            // later reports.
                            photoFile = createCropFile();
                            PhotoIntentUtil.cropImage(host, uri, Uri.fromFile(photoFile), 36, outputWidth, outputHeight, aspectX, aspectY);
                            return;
                        }
                    } catch (Exception e) {
                        // If launching the crop throws, control falls through and the uncropped
                        // path is delivered as if no crop had been requested.
                        ErrorReporter.reportThrowableIfNotNull(new RuntimeException("openSystemAlbum error", e));
                    }
                    if (listener != null) {
                        // Can pass a null or empty path when the Uri did not resolve to a file.
                        listener.onImagePicked(path);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (listener != null) {
                        listener.onAlbumCancelled();
                    }
                }
                break;
            case 35:
                // Result 35 rebuilds selectedItems from the gallery selection and reports them;
                // other result codes are ignored.
                if (resultCode == 35) {
                    updateSelectedItems();
                    if (listener != null) {
                        listener.onAlbumSelected(selectedItems);
                    }
                }
                break;
            // crop of an album image
            case 36:
                if (resultCode == Activity.RESULT_OK) {
                    // The crop writes to photoFile and may return no data. Only a result with
                    // neither is reported, and the listener is not called.
                    if (data == null && photoFile == null) {
                        ErrorReporter.reportMessage("cropSystemAlbum result no data");
                        return;
                    }
                    // When data is present but photoFile is null, the listener receives an empty
                    // path.
                    String path = "";
                    try {
                        if (photoFile != null) {
                            path = photoFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (listener != null) {
                        listener.onImagePicked(path);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if (listener != null) {
                        listener.onAlbumCancelled();
                    }
                }
                break;
        }
    }

    /**
     * With check true, returns the current photoFile as it is, possibly null. Otherwise it names a
     * new file photo_<millis>.jpg in the image directory, retrying the directory setup once, and
     * returns null if the directory still does not exist; the file itself is not created here.
     */
    public File getPhotoFile(boolean check) {
        if (check) {
            return photoFile;
        } else {
            if (photoDir == null || !photoDir.exists()) {
                ensurePhotoDir();
            }

            if (photoDir == null || !photoDir.exists()) {
                return null;
            }

            String photoName = "photo_" + System.currentTimeMillis() + ".jpg";
            return new File(photoDir, photoName);
        }
    }

    private File createCropFile() {
        return new File(getPhotoDir(),
                String.format(Locale.getDefault(), "photo_%d.jpg", Long.valueOf(System.currentTimeMillis())));
    }

    /**
     * May return null when external storage is not mounted and no directory was set before.
     */
    public File getPhotoDir() {
        if (photoDir == null || !photoDir.exists()) {
            ensurePhotoDir();
        }

        return photoDir;
    }

    /**
     * Sets photoDir only when external storage is mounted; otherwise any previously set directory
     * is kept. A failed mkdirs is only logged, so callers recheck exists().
     */
    private void ensurePhotoDir() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            photoDir = AppFileUtil.getImageDir();
        }

        if (photoDir != null && !photoDir.exists()) {
            if (!photoDir.mkdirs()) {
                LogUtil.error("PhotoManager", "failed to create photo directory.");
            }
        }
    }

    /**
     * Does not read the image: a non-empty path is enough to post success for the given type, with
     * selectedItems unchanged.
     */
    public void deliverImage(String imagePath, PhotoListener listener, int type) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (TextUtils.isEmpty(imagePath)) {
            LogUtil.error("PhotoManager", "the  imagePath is null");
            return;
        }
        postResult(listener, type, true);
    }

    /**
     * Asks the media scanner to index the JPEG at path. When the scan finishes, the image's
     * MediaStore row is looked up and a selected copy is appended to selectedItems before success
     * is posted. A null Uri from the scanner or a failed lookup posts failure instead, and an
     * empty path returns without calling the listener.
     */
    public void scanImage(final String path, final PhotoListener listener, final int type) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (TextUtils.isEmpty(path)) {
            LogUtil.error("PhotoManager", "the  imagePath is null");
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{"image/jpeg"},
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        LogUtil.error("PhotoManager", "new imageItem callback path =" + s);
                        if (uri != null) {
                            // Runs on the scanner's callback thread, not the main thread, so
                            // selectedItems is changed off the UI thread.
                            ImageItem imageItem = AlbumHelper.getInstance(context).findImageByPath(path);
                            LogUtil.error("PhotoManager", "new imageItem is =" + imageItem);
                            if (imageItem == null) {
                                postResult(listener, type, false);
                            } else {
                                ImageItem item = imageItem.copy();
                                item.isSelected = true;
                                selectedItems.add(item);
                                postResult(listener, type, true);
                            }
                        } else {
                            postResult(listener, type, false);
                        }
                    }
                });
    }

    /**
     * Posts one callback to the main thread. On success, types 1, 2 and 4 map to onCameraImages,
     * onCustomCameraPicked and onCameraMultiPicked with selectedItems; on failure, type 1 maps to
     * onCameraFailed and types 2 and 4 map to onCustomCameraFailed. Any other type, or a null
     * handler or listener, calls nothing.
     */
    private void postResult(final PhotoListener listener, final int type, final boolean success) {
        if (handler != null && listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (success) {
                            switch (type) {
                                case 1:
                                    listener.onCameraImages(selectedItems);
                                    break;
                                case 2:
                                    listener.onCustomCameraPicked(selectedItems);
                                    break;
                                case 4:
                                    listener.onCameraMultiPicked(selectedItems);
                                    break;
                            }
                        } else {
                            switch (type) {
                                case 1:
                                    listener.onCameraFailed();
                                    break;
                                case 2:
                                    listener.onCustomCameraFailed();
                                    break;
                                case 4:
                                    listener.onCustomCameraFailed();
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the selected items from the gallery items, syncs the selection state and
     * bucket counts of the preview items, and drops unselected preview items.
     */
    public void updateSelectedItems() {
        LogUtil.error("PhotoManager", "updateItemsFromSee...");
        // selectedItems receives the gallery items themselves, not copies, so later changes to
        // those items show in the list.
        selectedItems.clear();
        int count = galleryItems.size();
        for (int i = 0; i < count; i++) {
            ImageItem item = galleryItems.get(i);
            if (item != null && item.isSelected) {
                selectedItems.add(item);
            }
        }

        LinkedHashMap<String, ImageBucket> bucketsValue = AlbumHelper.getInstance(context).getBuckets();
        int selectedCountValue = selectedItems.size();
        int totalCountValue = previewItems.size();
        // The first pass clears the selection on every preview item and zeroes selectedCount for
        // each bucket that any preview item belongs to.
        for (int i = 0; i < totalCountValue; i++) {
            ImageItem item = previewItems.get(i);
            if (item != null) {
                if (bucketsValue != null) {
                    ImageBucket bucket = bucketsValue.get(item.bucketId);
                    if (bucket != null) {
                        bucket.selectedCount = 0;
                    }
                }
                item.isSelected = false;
            }
        }
        // The second pass matches each selected item to the first preview item with the same
        // non-empty imageId, copies its flag and counts it in that bucket. Example: gallery items
        // A and B are selected and preview holds A, C and D. Afterwards only A is marked and its
        // bucket's selectedCount is 1; B has no match and is skipped, and the removal below leaves
        // preview as just A.
        for (int i = 0; i < selectedCountValue; i++) {
            ImageItem selectedItem = selectedItems.get(i);
            for (int j = 0; j < totalCountValue; j++) {
                ImageItem item = previewItems.get(j);
                if (TextUtils.isEmpty(selectedItem.imageId) || !selectedItem.imageId.equals(item.imageId)) {
                    continue;
                }
                item.isSelected = selectedItem.isSelected;
                if (bucketsValue != null) {
                    ImageBucket bucket = bucketsValue.get(item.bucketId);
                    if (bucket != null && item.isSelected) {
                        bucket.selectedCount++;
                    }
                }
                break;
            }
        }
        // Removing through the iterator lets the list shrink while it is walked; null entries are
        // dropped too.
        ListIterator<ImageItem> iterator = previewItems.listIterator();
        while (iterator.hasNext()) {
            ImageItem item = iterator.next();
            if (item == null || !item.isSelected) {
                iterator.remove();
            }
        }
    }

    /**
     * Fills selectedItems with copies of the selected preview items, in preview order. These
     * copies are what scanImage later appends to and what listeners receive.
     */
    public void copySelectedItems() {
        selectedItems.clear();
        int previewCount = previewItems.size();
        for (int i = 0; i < previewCount; i++) {
            ImageItem item = previewItems.get(i);
            if (item != null && item.isSelected) {
                selectedItems.add(item.copy());
            }
        }
    }

    /**
     * Falls back to a plain file Uri if the permission library's call throws anything.
     */
    private Uri toUri(File file) {
        try {
            return com.yanzhenjie.permission.AndPermission.getFileUri(AppGlobal.getAppContext(), file);
        } catch (Throwable e) {
            return Uri.fromFile(file);
        }
    }

    /**
     * Only drops the launcher. Pending crop steps are then skipped and results are delivered
     * uncropped, while photoFile and the selected items stay.
     */
    public void release() {
        host = null;
    }
}
