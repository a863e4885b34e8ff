/*
 * Drives photo capture and album picking for a screen, and keeps the shared picture-selection
 * lists that other screens read. takePhoto or pickFromAlbum stores the calling activity, the crop
 * aspect and the output size, and raises waitingResult; the activity then passes its results to
 * onActivityResult. On the first result, onActivityResult starts a crop; after that it reports a
 * path or the selection list through an AlbumCallback. Worker threads and the media scanner finish
 * camera results, and dispatchCallback posts the final callback to the main thread. One
 * process-wide instance holds all of this state, so every caller shares it.
 */
package com.melrifen.app.business.shopinfo.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.melrifen.app.common.util.AppCacheDir;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.personal_info.ImageBucket;
import com.melrifen.app.model.personal_info.ImageItem;
import com.melrifen.base.util.DebugLog;
import com.melrifen.base.util.PhotoUtils;
import com.melrifen.base.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ListIterator;

public class PhotoManager {

    private static final String TAG = "PhotoManager";

    /**
     * Created lazily on the first getInstance call and kept for the life of the process; later
     * calls ignore their context argument.
     */
    private static PhotoManager instance;
    /**
     * When an Activity is passed in, its application context is kept instead, so the long-lived
     * singleton does not hold a screen.
     */
    private Context context;
    /**
     * Bound to the main looper, so callbacks posted from worker threads or the media-scanner
     * listener run on the UI thread.
     */
    private Handler handler;

    /**
     * Set by takePhoto or pickFromAlbum and cleared by clearActivity; while it is non-null and
     * waitingResult is true, the next camera or album result is sent to a crop instead of being
     * reported.
     */
    private Activity activity;

    /** 正在等待返回结果 */
    private boolean waitingResult = false;

    /** 照片存放目录 */
    private File photoDir;
    /** 照片 */
    private File photoFile;

    /** 照片或图片选择结果数据 */
    private ArrayList<ImageItem> selectedItems = new ArrayList<>();

    /** 相册内搜索到的图片数据集合 */
    private ArrayList<ImageItem> visibleItems = new ArrayList<>();

    /** 相册内搜到的图片数据集合（只用来记录是否选择图片，不对外） */
    private ArrayList<ImageItem> allItems = new ArrayList<>();

    /** 最大图片选择数,默认为9张 */
    private int maxSelectable = 9;

    /**
     * Decoded once, when the singleton is built, from a drawable resource.
     */
    public static Bitmap placeholderBitmap;
    /**
     * Crop settings stored by takePhoto or pickFromAlbum and passed unchanged to the PhotoUtils
     * crop calls.
     */
    private int cropAspectX;
    private int cropAspectY;
    private int outputWidth;
    private int outputHeight;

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

    private PhotoManager(Context ctx) {
        // Only an Activity is swapped for its application context; any other Context is kept as
        // given.
        if (ctx instanceof Activity) {
            try {
                ctx = ctx.getApplicationContext();
            } catch (Exception e) {
            }
        }
        this.context = ctx;
        handler = new Handler(Looper.getMainLooper());

        placeholderBitmap = BitmapFactory.decodeResource(ctx.getResources(),
                R.drawable.icon_default_image_small);

        // Sets photoDir only when external storage is mounted; otherwise photoDir stays null until
        // createPhotoFile tries again.
        ensurePhotoDirectory();
    }

    public void saveState(Bundle outState) {
        // The photo path is written only when a photo file exists; restoreState reads it back
        // under the same "photo_file" key.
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
     * Request codes 31 to 36 and the result codes 35 and 38 are values shared with the launching
     * code and the screens that return results here.
     */
    public void onActivityResult(final AlbumCallback callback, int requestCode, int resultCode, Intent data) {
        DebugLog.logError(TAG, "requestCode=" + requestCode +
                " ,resultCode=" + resultCode + " ,data=" + data);

        switch (requestCode) {
            // 手机相机返回
            case 31:
                // 拍摄图片成功
                if (resultCode == Activity.RESULT_OK) {
                    // First camera result after takePhoto: waitingResult is cleared before
                    // cropping, so the crop's result, which also arrives as 31, takes the
                    // reporting path below.
                    if(waitingResult && activity != null){
                        waitingResult = false;
                        // With true, createPhotoFile just returns the current photoFile, so the
                        // photo the camera wrote is the crop's input.
                        File file = createPhotoFile(true);
                        PhotoUtils.cropImage(activity, Uri.fromFile(file), 31, cropAspectX, cropAspectY, outputWidth, outputHeight);
                        return;
                    }

                    // onImagePicked only posts a callback; the thread reads photoFile, which may
                    // be null after a restart without restoreState, and then nothing is reported.
                    new Thread() {
                        @Override
                        public void run() {
                            if (photoFile != null) {
                                onImagePicked(photoFile.getAbsolutePath(), callback, 1);
                            }
                        }
                    }.start();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e(TAG, "user cancel take camera picture");
                    if (callback != null) {
                        callback.onLoadEnd();
                    }
                } else {
                    Log.e(TAG, "take camera picture is failed");
                    if (callback != null) {
                        // A failed camera result reports through onLoadStart, the same method
                        // dispatchCallback uses for a failed request type 1.
                        callback.onLoadStart();
                    }
                }
                break;
            // 自创建相机返回
            case 32:
                // 拍摄图片成功
                if (resultCode == Activity.RESULT_OK) {
                    new Thread() {
                        @Override
                        public void run() {
                            // 往多媒体数据库添加数据并回调
                            photoFile = createPhotoFile(true);
                            if (photoFile != null) {
                                scanAndCallback(photoFile.getAbsolutePath(), callback, 2);
                            }
                        }
                    }.start();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    Log.e(TAG, "user cancel take custom camera picture");
                    if (callback != null) {
                        callback.onError();
                    }
                } else {
                    Log.e(TAG, "take custom camera picture is failed");
                    if (callback != null) {
                        callback.onClearSelection();
                    }
                }
                break;

            // 图片展示页返回
            case 33:
                if (resultCode == 35) {
                    // Display page returned 35: selectedItems is rebuilt as copies of the selected
                    // entries in allItems, then reported.
                    snapshotSelection();
                    if (callback != null) {
                        callback.onRemoveSelected(selectedItems);
                    }
                    break;
                } else if (resultCode == 38) {
                    // Result 38 takes the same snapshot first, so the photo scanAndCallback
                    // appends lands after the current selection and is reported with request type
                    // 4.
                    snapshotSelection();
                    new Thread() {
                        @Override
                        public void run() {
                            // 往多媒体数据库添加数据并回调
                            photoFile = createPhotoFile(true);
                            if (photoFile != null) {
                                scanAndCallback(photoFile.getAbsolutePath(), callback, 4);
                            }
                        }
                    }.start();
                }
                break;

            // 相册选择返回
            case 34:
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent or URI only sends an error report; no callback is called in
                    // that case.
                    if (data != null && data.getData() != null) {
                        String picturePath = "";
                        try {
                            picturePath = PhotoUtils.getPathFromUri(context, data.getData());

                            // Cropping happens only when a path was resolved and pickFromAlbum
                            // armed it; an empty path falls through and reports an empty path.
                            if(waitingResult && activity != null && !TextUtils.isEmpty(picturePath)){
                                waitingResult = false;
                                // The crop output keeps the source file name in the image temp
                                // dir: "/sdcard/DCIM/a.jpg" gives "/a.jpg", and File(dir,
                                // "/a.jpg") resolves to dir/a.jpg. A path with no slash makes
                                // substring(-1) throw, which the catch below reports.
                                photoFile = new File(AppCacheDir.getInstance().getImageTempDir(), picturePath.substring( picturePath.lastIndexOf("/")));
                                Uri outputUri = Uri.fromFile(photoFile);
                                Uri inputUri = Uri.fromFile(new File(picturePath));
                                PhotoUtils.cropImageTo(activity, inputUri, outputUri, 36, cropAspectX, cropAspectY, outputWidth, outputHeight);
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ErrorReporter.reportWrappedError(new RuntimeException("openSystemAlbum error", e));
                        }

                        // 当我们截至该异常时优先调用回调，因为我们期待拿到图片路径
                        if (callback != null) {
                            callback.onPathPicked(picturePath);
                        }
                    } else {
                        ErrorReporter.reportMessage("openSystemAlbum invalid result data: " + data);
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    if(callback != null){
                        // Cancelling the album reports through onSelectAll, as a cancelled crop
                        // does further down.
                        callback.onSelectAll();
                    }
                }
                break;
            // 图片列表页返回
            case 35:
                if (resultCode == 35) {
                    // List page returned 35: the selection is rebuilt from visibleItems and
                    // allItems is trimmed before the list is reported.
                    syncSelection();
                    if (callback != null) {
                        callback.onListFiltered(selectedItems);
                    }
                }
                break;
            //截取图片结果
            case 36:
                if (resultCode == Activity.RESULT_OK) {
                    // A crop result without data and without an output file returns without any callback.
                    if (data == null && photoFile == null) {
                        ErrorReporter.reportMessage("cropSystemAlbum result no data");
                        return;
                    }
                    // 当我们截至该异常时优先调用回调，因为我们期待拿到图片路径
                    // 显示截图处理
                    String picturePath = "";
                    try {
                        if(photoFile != null){
                            // photoFile here is the crop output that the album branch set, so the
                            // path points into the image temp dir.
                            picturePath = photoFile.getAbsolutePath();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onPathPicked(picturePath);
                    }
                }else if(resultCode == Activity.RESULT_CANCELED){
                    if(callback != null){
                        callback.onSelectAll();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建拍照时保存的文件
     *
     * @return 文件
     */
    public File createPhotoFile(boolean createOnly) {
        // Returns the current photoFile, which may be null, without touching the directory or
        // making a new name.
        if (createOnly) {
            return photoFile;
        }

        // 检测目录是否存在，不存在就创建（如果不存在，会导致写文件失败）
        if (photoDir == null || !photoDir.exists()) {
            ensurePhotoDirectory();
        }

        // The second check covers storage not mounted and a failed mkdirs; either way the caller
        // gets null.
        if (photoDir == null || !photoDir.exists()) {
            return null;
        }

        // Builds only a File object; nothing is written to disk here, and two calls in the same
        // millisecond yield the same name.
        String filename = "photo_" + System.currentTimeMillis() + ".jpg";
        return new File(photoDir, filename);
    }

    /**
     * 确保拍照使用的目录存在
     */
    private void ensurePhotoDirectory() {
        // 创建拍照存储的目录
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, photoDir keeps whatever value it had before, which is null
        // on the first call.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            DebugLog.logError(TAG, "Environment.DIRECTORY_DCIM = " + Environment.DIRECTORY_DCIM);
            photoDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM), "/Camera");
        }

        // If mkdirs fails, photoDir stays set but does not exist, so createPhotoFile's second
        // existence check returns null.
        if (photoDir != null && !photoDir.exists()) {
            boolean mkdirs = photoDir.mkdirs();
            if (!mkdirs) {
                DebugLog.logError(TAG, "failed to create photo directory.");
                return;
            }
        }
    }

    /**
     * 同步当前页面所有选中状态（即通过选择/取消,选择完成/清空所有同步到其它页面集合中）
     */
    public void syncSelection() {
        DebugLog.logError(TAG, "updateItemsFromSee...");

        // selectedItems is refilled with the selected entries of visibleItems themselves, not
        // copies, so later flag changes show in both lists.
        selectedItems.clear();

        int visibleTotal = visibleItems.size();
        for (int i = 0; i < visibleTotal; i++) {
            ImageItem item = visibleItems.get(i);
            if (item != null && item.isSelected) {
                selectedItems.add(item);
            }
        }

        ImageBucket imageBucket;
        LinkedHashMap<String, ImageBucket> albums = AlbumHelper.getInstance(context).getBuckets();

        // 全相册所有数据集合
        int selectedTotal = selectedItems.size();
        int allTotal = allItems.size();


        // 相册数据清零
        for (int i = 0; i < allTotal; i++) {
            ImageItem im = allItems.get(i);
            if (im == null) {
                continue;
            }
            if (albums != null) {
                imageBucket = albums.get(im.bucketId);
                if (imageBucket != null) {
                    imageBucket.selectedCount = 0;
                }
            }
            im.isSelected = false;
        }

        // 再更新所有数据选择状态
        for (int i = 0; i < selectedTotal; i++) {
            ImageItem item = selectedItems.get(i);
            for (int j = 0; j < allTotal; j++) {
                ImageItem all = allItems.get(j);
                if (!TextUtils.isEmpty(item.imageId) && item.imageId.equals(all.imageId)) {
                    all.isSelected = item.isSelected;
                    if (albums != null) {
                        imageBucket = albums.get(all.bucketId);
                        if (imageBucket != null) {
                            if (all.isSelected) {
                                imageBucket.selectedCount++;
                            }
                        }
                    }

                    break;
                }
            }
        }

        // 清除所有未选中的图片
        for (ListIterator<ImageItem> iter = allItems.listIterator(); iter.hasNext(); ) {
            ImageItem allItem = iter.next();
            if (allItem == null || !allItem.isSelected) {
                iter.remove();
                continue;
            }
        }
    }

    /**
     * 用allItems中已选中图片的副本刷新selectedItems数据集合，使其和allItems数据一致
     */
    public void snapshotSelection() {
        // Copies are stored, so edits to selectedItems do not change the flags in allItems until
        // syncSelection runs.
        selectedItems.clear();

        int allTotal = allItems.size();
        for (int i = 0; i < allTotal; i++) {
            ImageItem item = allItems.get(i);
            if (item != null && item.isSelected) {
                ImageItem copyItem = item.copy();
                selectedItems.add(copyItem);
            }
        }

    }

    public void scanAndCallback(final String imagePath, final AlbumCallback callback, final int requestType) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // An empty path returns without calling the callback at all.
        if (TextUtils.isEmpty(imagePath)) {
            DebugLog.logError(TAG, "the  imagePath is null");
            return;
        }

        // The listener can run off the main thread; selectedItems is changed there and the
        // callback is then posted to the handler.
        MediaScannerConnection.scanFile(context, new String[]{imagePath},
                new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        DebugLog.logError(TAG, "new imageItem callback path =" + path);
                        // A null URI means the scanner did not add the file, which is reported as
                        // a failure for the request type.
                        if (uri != null) {
                            // 显示该添加的图片
                            ImageItem newImageItem = AlbumHelper.getInstance(context).findImageByPath(imagePath);
                            DebugLog.logError(TAG, "new imageItem is =" + newImageItem);
                            if (newImageItem == null) {
                                dispatchCallback(callback, requestType, false);
                                return;
                            } else {
                                ImageItem copyItem = newImageItem.copy();
                                // The new photo is appended as a selected copy before dispatch, so
                                // the callback's list already contains it.
                                copyItem.isSelected = true;
                                selectedItems.add(copyItem);
                                dispatchCallback(callback, requestType, true);
                            }
                        } else {
                            dispatchCallback(callback, requestType, false);
                        }
                    }
                });
    }

    /**
     * No scan and no change to selectedItems; for request type 1 it posts onListLoaded with the
     * current selection.
     */
    public void onImagePicked(final String imagePath, final AlbumCallback callback, final int requestType) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        if (TextUtils.isEmpty(imagePath)) {
            DebugLog.logError(TAG, "the  imagePath is null");
            return;
        }

        dispatchCallback(callback, requestType, true);
    }

    /**
     * On success, type 1 calls onListLoaded, type 2 onSelectionChanged and type 4 onImagesReady.
     * On failure, type 1 calls onLoadStart, and types 2 and 4 call onClearSelection. Other types
     * do nothing, and the live selectedItems is read only when the runnable runs.
     */
    private void dispatchCallback(final AlbumCallback callback, final int requestType, final boolean returnResult) {
        if (handler == null || callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    if (returnResult) {
                        // 拍照返回
                        if (requestType == 1) {
                            callback.onListLoaded(selectedItems);
                            // 自创建拍照返回
                        } else if (requestType == 2) {
                            callback.onSelectionChanged(selectedItems);
                            // 大图预览页拍照返回
                        } else if (requestType == 4) {
                            callback.onImagesReady(selectedItems);
                        }
                    } else {
                        // 拍照返回
                        if (requestType == 1) {
                            callback.onLoadStart();
                            // 自创建拍照返回
                        } else if (requestType == 2) {
                            callback.onClearSelection();
                            // 大图预览页拍照返回
                        } else if (requestType == 4) {
                            callback.onClearSelection();
                        }
                    }
                }
            }
        });
    }

    /**
     * State is stored before the camera opens, so onActivityResult can crop the result with these
     * settings.
     */
    public void takePhoto(Activity activity, int cropAspectX, int cropAspectY, int outputWidth, int outputHeight){
        if(activity == null){
            return;
        }
        this.activity = activity;
        this.waitingResult = true;
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;

        photoFile = createPhotoFile(false);
        // With no output file, a message is shown and the method returns with waitingResult still
        // true.
        if (photoFile == null) {
            ToastUtils.show("\u624b\u673a\u6ca1\u6709SD\u5361\u6216SD\u5361\u5269\u4f59\u5bb9\u91cf\u4e0d\u8db3");
            return;
        }

        Uri outputFileUri = Uri.fromFile(photoFile);
        DebugLog.logError(TAG, "filePath = " + photoFile.getAbsolutePath());
        try {
            // The camera writes to photoFile's URI, and its result returns under request code 31;
            // a launch failure shows a different message.
            PhotoUtils.openCamera(activity, outputFileUri, 31);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("\u624b\u673a\u6ca1\u6709\u81ea\u5e26\u7684\u76f8\u673a\u5e94\u7528");
        }
    }
    /**
     * No file is made here; the chosen picture returns under request code 34, and the crop output
     * file is named in onActivityResult.
     */
    public void pickFromAlbum(Activity activity, int cropAspectX, int cropAspectY, int outputWidth, int outputHeight){
        if(activity == null){
            return;
        }
        this.activity = activity;
        this.waitingResult = true;
        this.cropAspectX = cropAspectX;
        this.cropAspectY = cropAspectY;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        PhotoUtils.openAlbum(activity, 34);
    }

    /**
     * With activity null, later camera and album results are reported instead of cropped;
     * waitingResult is left unchanged.
     */
    public void clearActivity(){
        activity = null;
    }
}
