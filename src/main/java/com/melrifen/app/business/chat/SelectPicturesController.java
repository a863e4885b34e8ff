/*
 * Drives media picking for chat and turns each outcome into LocalMedia entries in selectedMedia.
 * On API 21 and above showPickDialog goes straight to the camera component; below that it shows a
 * bottom dialog offering photo, video or cancel. Each launch waits for the storage-permission
 * callback and then starts an activity with request code 1001 (camera component), 188 (picture
 * selector) or 909 (video recorder), so the host must forward its onActivityResult here. A stored
 * selection posts false on resultLiveData, and a flow that ends with nothing chosen posts true.
 * Registration as a lifecycle observer lets ON_DESTROY drop the activity reference and dismiss the
 * dialog.
 */
package com.melrifen.app.business.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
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
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import com.melrifen.app.R;
import com.melrifen.app.common.util.CacheDirManager;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.file.MediaSaver;
import com.melrifen.app.permission.PermissionUtils;
import com.melrifen.base.util.DensityUtils;
import com.melrifen.base.util.ListUtils;
import com.melrifen.base.util.NumberParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.media.imagepicker.camera.TakeCameraActivity;
import com.luck.picture.lib.media.model.GLImage;
import com.luck.picture.lib.tools.DateUtils;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.luck.picture.lib.video_record.VideoRecordActivity;
import com.yanzhenjie.permission.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>选择图片
 */
public class SelectPicturesController implements LifecycleObserver {

    /**
     * Observers get true when a flow ends with no new selection (no activity, cancel button,
     * dialog cancel, RESULT_CANCELED). They get false once setSelectedMedia stores a non-empty
     * list.
     */
    private final MediatorLiveData<Boolean> resultLiveData = new MediatorLiveData<>();
    private Activity activity;
    private LifecycleOwner lifecycleOwner;
    /**
     * Used by openCameraPicker and openGallery, both of which ask for request code 188.
     */
    private PictureSelector pictureSelector;

    /** 选中的数据 */
    protected ArrayList<LocalMedia> selectedMedia = new ArrayList<>();
    /** 选中的最大数量 */
    protected int maxSelectNum = 1;

    /**
     * Only created by showPickDialog below API 21; it guards against a second dialog and is
     * dismissed by clear and onDestroy.
     */
    private Dialog dialog;

    /**
     * Directory for the file recordVideo creates. outputVideoPath keeps that file's path so the
     * 909 result can find the recording; it stays empty until recordVideo runs.
     */
    private String cameraDirectory = MediaSaver.getSaveDirPath();
    private String outputVideoPath = "";

    /**
     * Registering here is what lets the owner's ON_DESTROY reach onDestroy.
     */
    public SelectPicturesController(Activity activity, @NonNull PictureSelector pictureSelector, @NonNull LifecycleOwner lifecycleOwner) {
        this.activity = activity;
        this.pictureSelector = pictureSelector;
        this.lifecycleOwner = lifecycleOwner;
        if (this.lifecycleOwner != null) {
            this.lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    /**
     * 访问相机进行拍照
     */
    private void takePhoto() {
        // With no activity nothing can be launched, so true is posted at once and observers are
        // not left waiting.
        if (activity == null) {
            resultLiveData.setValue(true);
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                // Activity is checked again because onDestroy may have nulled it while the
                // permission prompt was up.
                if (activity != null) {
                    Intent intent = new Intent(activity, TakeCameraActivity.class);
                    // Request code 1001 is handled in onActivityResult, which reads the
                    // "extra_result_items" list.
                    activity.startActivityForResult(intent, 1001);
                }
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    /**
     * 访问相机选择图片
     */
    private void openCameraPicker() {
        // Unlike takePhoto, this returns without posting a result.
        if (activity == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                if (activity != null) {
                    // 打开相机
                    pictureSelector.openCamera(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_white_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .maxSelectVideoNum(1)// 最大视频选择数量
                        .selectionMedia(selectedMedia)// 是否传入已选图片
                        .imageFormat(".png")// 拍照保存图片格式后缀
                        .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                        .compress(true)// 是否压缩
                        .setOutputCameraPath(MediaSaver.getSaveDirPath())// 自定义相机保存文件路径
                        .compressSavePath(CacheDirManager.getInstance().getImageTempDir().getAbsolutePath())// 文件压缩后保存路径
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用
                        .recordVideoSecond(15)//录制视频秒数
                        .forResult(188);//结果回调onActivityResult code
                }
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    /**
     * Removing the observer and nulling the owner makes a second call harmless. Nulling activity
     * makes pending permission callbacks skip their launch.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(this);
            lifecycleOwner = null;
        }
        activity = null;
        DensityUtils.dismissDialog(dialog);
    }

    /**
     * 拍视频
     */
    private void recordVideo() {
        if (activity == null) {
            resultLiveData.setValue(true);
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                if (activity != null) {
                    Intent intent = new Intent(activity, VideoRecordActivity.class);
                    // The recorder is launched only if some activity resolves the intent;
                    // otherwise nothing is posted.
                    if (intent.resolveActivity(activity.getPackageManager()) != null) {
                        File vergeFile = PictureFileUtils.createCameraFile(activity, 2, cameraDirectory, "");
                        // The path must be stored before launch because the 909 branch of
                        // onActivityResult builds the result from outputVideoPath.
                        outputVideoPath = vergeFile.getAbsolutePath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputVideoPath);
                        // The 15-second limit matches videoMaxSecond and recordVideoSecond in the
                        // picker setups. A quality extra of 1 asks for high quality under the
                        // MediaStore convention.
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
                        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                        activity.startActivityForResult(intent, 909);
                    }
                }
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    public void postResult(boolean result) {
        resultLiveData.setValue(result);
    }

    public LiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Scans in selection order and returns the first non-null entry whose picture type is a video.
     * It returns null for an empty selection or when no entry is a video.
     */
    public LocalMedia getFirstVideo() {
        if (ListUtils.isEmpty(selectedMedia)) {
            return null;
        }
        for (LocalMedia localMedia : selectedMedia) {
            if (localMedia != null && PictureMimeType.isVideo(localMedia.getPictureType())) {
                return localMedia;
            }
        }
        return null;
    }

    /**
     * 访问相册选择图片
     */
    public void openGallery() {
        if (activity == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, new Action<List<String>>() {
            @Override
            public void onAction(List<String> strings) {
                if (activity != null) {
                    // 进入相册
                    pictureSelector.openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_white_style)// 主题样式设置 具体参考 values/styles
                        .maxSelectNum(maxSelectNum)// 最大图片选择数量
                        .maxSelectVideoNum(1)// 最大视频选择数量
                        .selectionMedia(selectedMedia)// 是否传入已选图片
                        .imageFormat(".png")// 拍照保存图片格式后缀
                        .videoMaxSecond(15)// 显示多少秒以内的视频or音频也可适用
                        .compress(true)// 是否压缩
                        .setOutputCameraPath(MediaSaver.getSaveDirPath())// 自定义相机保存文件路径
                        .compressSavePath(CacheDirManager.getInstance().getImageTempDir().getAbsolutePath())// 文件压缩后保存路径
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .videoMinSecond(1)// 显示多少秒以内的视频or音频也可适用
                        .recordVideoSecond(15)//录制视频秒数
                        .forResult(188);//结果回调onActivityResult code
                }
            }
        }, PermissionUtils.getStorageTip(), PermissionUtils.getStoragePermissions());
    }

    /**
     * 从相册中选择
     * @see #openGallery()
     */
    public void selectFromGallery() {
        openGallery();
    }

    /**
     * 打开选择图片的操作界面 - 拍照 | 视频 | 取消
     */
    public void showPickDialog() {
        //拍照或者录像
        if (dialog != null && dialog.isShowing()) {
            // A dialog already on screen blocks a second one, and nothing is posted.
            return;
        }
        if (activity == null) {
            resultLiveData.setValue(true);
            return;
        }
        //21及以上使用相机组件,以下使用选择弹窗
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ the camera component opens directly and no dialog is built.
            takePhoto();
        } else {
            dialog = new Dialog(activity, R.style.MyDialog);
            View view = View.inflate(activity, R.layout.dialog_select_picture_camera, null);
            TextView tv_photo = (TextView) view.findViewById(R.id.tv_photo);
            TextView tv_video = (TextView) view.findViewById(R.id.tv_video);
            TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            dialog.setContentView(view);
            tv_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the dialog first so it is not left on screen behind
                    // the launched activity.
                    DensityUtils.dismissDialog(dialog);
                    openCameraPicker();
                }
            });
            tv_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.dismissDialog(dialog);
                    recordVideo();
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DensityUtils.dismissDialog(dialog);
                    resultLiveData.setValue(true);
                }
            });
            // Back or outside-touch cancel posts true, just like the cancel button.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    resultLiveData.setValue(true);
                }
            });
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Full screen width plus bottom gravity makes the dialog sit as a sheet along the
            // screen's bottom edge.
            wl.width = DensityUtils.getScreenWidth(AppGlobal.getAppContext());
            window.setAttributes(wl);
            //显示在底部
            window.setGravity(Gravity.BOTTOM);
            DensityUtils.showDialog(dialog);
        }
    }

    /**
     * A null or empty list is ignored: the previous selection stays and nothing is posted.
     * Otherwise the contents are replaced in place and false is posted.
     */
    protected void setSelectedMedia(List<LocalMedia> selectedMedia) {
        if (ListUtils.isEmpty(selectedMedia)) {
            return;
        }
        if (this.selectedMedia != null) {
            this.selectedMedia.clear();
        }
        this.selectedMedia.addAll(selectedMedia);

        if (this.selectedMedia != null) {
            this.resultLiveData.setValue(false);
        }
    }

    /**
     * Returns null when nothing is selected. Each non-null entry contributes its compressed path
     * when present, else its original path. Example: an entry with compress path /c/a.jpg and one
     * with only path /p/b.mp4 give [/c/a.jpg, /p/b.mp4].
     */
    public ArrayList<String> getSelectedPaths() {
        if (ListUtils.isEmpty(selectedMedia)) {
            return null;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : selectedMedia) {
            if (media != null) {
                if (!TextUtils.isEmpty(media.getCompressPath())) {
                    paths.add(media.getCompressPath());
                } else {
                    paths.add(media.getPath());
                }
            }
        }
        return paths;
    }

    /**
     * Only RESULT_OK and RESULT_CANCELED are handled, so any other result code posts nothing. With
     * RESULT_OK, unknown request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    setSelectedMedia(PictureSelector.obtainMultipleResult(data));
                    break;
                case 909:
                    // 视频录制回调
                    List<LocalMedia> selectionMedias = new ArrayList<>();
                    // If nothing exists at the expected path, the EXTRA_OUTPUT path returned by
                    // the recorder is used instead, but only when that file exists.
                    File file = new File(outputVideoPath);
                    if (!file.exists()) {
                        if (data != null && data.getStringExtra(MediaStore.EXTRA_OUTPUT) != null) {
                            try {
                                String dataPath = data.getStringExtra(MediaStore.EXTRA_OUTPUT);
                                if (!TextUtils.isEmpty(dataPath)) {
                                    File outputFile = new File(dataPath);
                                    if (outputFile.exists()) {
                                        file = outputFile;
                                        outputVideoPath = outputFile.getAbsolutePath();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // A media-scanner broadcast asks the system to index the new file.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    String mimeType = PictureMimeType.fileToType(file);
                    // The file is rewritten only when its recorded rotation is positive (see
                    // rotatePicture).
                    int degree = PictureFileUtils.readPictureDegree(file.getAbsolutePath());
                    rotatePicture(degree, file);
                    LocalMedia media = new LocalMedia();
                    media.setPath(outputVideoPath);
                    boolean isVideo = false;
                    int duration = 0;
                    // The file's MIME type picks the branch. A video gets its duration read and a
                    // video picture type; anything else gets an image type and a duration of 0.
                    if (mimeType.startsWith("video")) {
                        duration = PictureMimeType.getLocalVideoDuration(outputVideoPath);
                        media.setPictureType(PictureMimeType.createVideoType(outputVideoPath));
                        isVideo = true;
                    } else {
                        media.setPictureType(PictureMimeType.createImageType(outputVideoPath));
                    }
                    media.setDuration(duration);
                    media.setMimeType(PictureMimeType.ofVideo());
                    selectionMedias.add(media);
                    setSelectedMedia(selectionMedias);

                    // After the selection is stored, the newest media-store row under the DCIM
                    // camera path is looked up. A result of -1 returns early and nothing is
                    // deleted.
                    int id = queryLastCapturedId(isVideo);
                    if (id == -1) {
                        return;
                    }

                    deleteMedia(id, isVideo);
                    break;
                case 1001:
                    // 相机组件回调
                    if (data == null) {
                        return;
                    }
                    // A missing result list returns without posting anything.
                    if (data.getSerializableExtra("extra_result_items") == null) {
                        return;
                    }
                    ArrayList<GLImage> imgData = (ArrayList) data.getSerializableExtra("extra_result_items");
                    List<LocalMedia> localMedias = new ArrayList<>();
                    if (ListUtils.size(imgData) > 0) {
                        for (int i = 0; i < imgData.size(); i++) {
                            GLImage glImage = imgData.get(i);
                            LocalMedia localMedia = new LocalMedia();
                            if (glImage.isVideo()) {
                                localMedia.setDuration(glImage.getDuration());
                            }
                            localMedia.setHeight(glImage.getHeight());
                            // The GLImage MIME string is parsed to an int, falling back to 0, and
                            // the same string is kept as the picture type.
                            localMedia.setMimeType(NumberParser.parseInt(glImage.getMimeType(), 0));
                            localMedia.setNum(1);
                            localMedia.setPath(glImage.getPath());
                            localMedia.setWidth(glImage.getWidth());
                            // Position is the index in the returned list, so order follows the
                            // camera component's result.
                            localMedia.setPosition(i);
                            localMedia.setPictureType(glImage.getMimeType());
                            localMedias.add(localMedia);
                        }
                    }
                    // An empty imgData leaves localMedias empty, which setSelectedMedia ignores,
                    // so nothing is posted.
                    setSelectedMedia(localMedias);
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            resultLiveData.setValue(true);
        }
    }


    /**
     * 查询相机目录下最近拍摄的媒体id，30秒以外的返回-1
     */
    protected int queryLastCapturedId(boolean isVideo) {
        // Queries rows whose DATA starts with the DCIM camera path, ordered by _ID descending, so
        // the first row is the newest. Its id is returned only when DateUtils.dateDiffer on the
        // chosen column (DATE_ADDED for images, DURATION for videos) is at most 30. Example: 12
        // gives the id and 45 gives -1. No row or any exception also gives -1.
        int id = -1;
        try {
            Cursor cursor;
            String[] selectionArg = {PictureFileUtils.getDCIMCameraPath() + "%"};
            if (isVideo) {
                cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " like ?", selectionArg,
                        MediaStore.Images.Media._ID + " DESC");
            } else {
                cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Images.Media.DATA + " like ?", selectionArg,
                        MediaStore.Images.Media._ID + " DESC");
            }
            if (cursor != null && cursor.moveToFirst()) {
                int idindex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                if (isVideo) {
                    idindex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
                }
                int id1 = cursor.getInt(idindex);
                int galleryIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED);
                if (isVideo) {
                    galleryIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
                }
                long galleryId = cursor.getLong(galleryIndex);
                int diffSecond = DateUtils.dateDiffer(galleryId);
                cursor.close();
                if (diffSecond <= 30) {
                    id = id1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;// 出异常返回，不继续下面的事情
        }
        return id;
    }

    /**
     * 从媒体库中删除指定id的记录
     */
    protected void deleteMedia(int id, boolean isVideo) {
        // Deletes the row with this _ID from the video or image table. Failures are printed and
        // swallowed.
        try {
            Uri rowUri;
            if (isVideo) {
                rowUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else {
                rowUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            ContentResolver mContentResolver = activity.getContentResolver();
            mContentResolver.delete(rowUri,
                    MediaStore.Images.Media._ID + "=?",
                    new String[]{Long.toString(id)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties the selection without posting anything, then dismisses any open dialog.
     */
    public void clear() {
        if (selectedMedia != null) {
            selectedMedia.clear();
        }
        DensityUtils.dismissDialog(dialog);
    }

    /**
     * Only positive degrees trigger a rewrite. The file is decoded at inSampleSize 2 and
     * overwritten with the rotated bitmap, so each dimension is halved: a 4000x3000 image is saved
     * as 2000x1500. Errors are printed and the file is left as is.
     */
    protected void rotatePicture(int degree, File file) {
        if (degree > 0) {
            try {
                // 针对相片有旋转问题的处理方式
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                Bitmap rotaingImageView = PictureFileUtils.rotaingImageView(degree, bitmap);
                PictureFileUtils.saveBitmapFile(rotaingImageView, file);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
