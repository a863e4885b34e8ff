/*
 * Loads the poster list from the network, keeps the images and share domain, and hands the raw
 * result to the UI through posterResult. Each image gets one bitmap LiveData, keyed by its
 * hashCode, that banner image views observe through bindBitmap and that generated bitmaps are
 * posted to. The generate, send and share actions first ask for storage permission, then reuse a
 * cached bitmap or build one with InvitePosterController; send and share also write the bitmap to
 * a file off the main thread and report it to the listener. setActivity, setLifecycleOwner,
 * setLifecycleProvider and setListener must be called before any action, since processAction and
 * savePoster give up or report failure while those are null.
 */
package com.melrifen.app.business.popularize.poster;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.melrifen.app.R;
import com.melrifen.app.business.popularize.api.MyPopularizeApi;
import com.melrifen.app.business.popularize.view.InvitePosterController;
import com.melrifen.app.common.net.NetResult;
import com.melrifen.app.common.util.PermissionUtil;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.popularize.PosterListData;
import com.melrifen.app.model.popularize.PosterListResult;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.ActivityStack;
import com.melrifen.base.util.AndroidUtil;
import com.melrifen.base.util.CollectionUtil;
import com.melrifen.base.util.FileUtil;
import com.melrifen.base.util.LoadingDialog;
import com.melrifen.base.util.LogUtil;
import com.tencent.bugly.crashreport.BuglyLog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PosterBannerViewModel extends ViewModel {
    private final static String TAG = PosterBannerViewModel.class.getSimpleName();

    private com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> lifecycleProvider;
    private LifecycleOwner lifecycleOwner;
    /**
     * Filled only through updateImages under lock; selectPosition reads it through wrapIndex.
     */
    private final ArrayList<PosterListData.Image> images = new ArrayList<>();
    /**
     * Maps cacheKey strings to bitmap LiveData; entries are created on demand by getBitmapLiveData
     * and all are dropped whenever the image list is replaced.
     */
    private final ArrayMap<String, MutableLiveData<Bitmap>> bitmapCache = new ArrayMap<>();
    private final Object lock = new Object();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<NetResult<PosterListResult>> posterResult = new MediatorLiveData<>();
    private MyPopularizeApi api;
    private String shareDomain;
    /**
     * Set from the list size on every successful load and used as the modulus in wrapIndex.
     */
    private int imageCount = 0;
    private PosterListData.Image currentImage;
    private Activity activity;
    private PosterActionListener listener;

    public PosterBannerViewModel() {
        api = new MyPopularizeApi(AppGlobal.getApplication(), TAG);
    }

    private void loadPosters() {
        // The response is moved to an io thread, so the list bookkeeping in doOnNext runs there
        // and the result reaches posterResult through postValue.
        disposables.add(api.getPosterList()
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .doOnNext((Consumer<NetResult<PosterListResult>>) data1 -> {
                    // An unsuccessful or empty response clears the images and bitmap cache but
                    // still flows to posterResult, so observers see the failed result.
                    if (data1 != null && data1.success && data1.data != null && data1.data.getData() != null) {
                        PosterListData data2 = data1.data.getData();
                        PosterBannerViewModel.this.shareDomain = data2.getShareUserDomain();
                        imageCount = CollectionUtil.size(data2.getImgList());
                        final List<PosterListData.Image> tmpImages = data2.getImgList();
                        updateImages(tmpImages);
                    } else {
                        updateImages(null);
                    }
                })
                .subscribe((Consumer<NetResult<PosterListResult>>) posterResult::postValue, ErrorReporter.fatalErrorHandler));
    }

    public MutableLiveData<NetResult<PosterListResult>> getPosterResult() {
        return posterResult;
    }

    public void setActivity(Activity value) {
        activity = value;
    }

    public void setLifecycleOwner(LifecycleOwner value) {
        lifecycleOwner = value;
    }

    public void setLifecycleProvider(com.trello.rxlifecycle3.LifecycleProvider<Lifecycle.Event> value) {
        lifecycleProvider = value;
    }

    public void setListener(PosterActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Drops the image list and every cached bitmap LiveData before the pending requests are
        // disposed and cancelled.
        updateImages(null);
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
        lifecycleProvider = null;
        activity = null;
        lifecycleOwner = null;
        if (api != null) {
            api.cancelAll();
            api = null;
        }
        // Observers of posterResult receive null once the ViewModel is cleared and must handle it.
        posterResult.postValue(null);
        listener = null;
        shareDomain = null;
        currentImage = null;
        imageCount = 0;
    }

    public void setCurrentImage(PosterListData.Image value) {
        currentImage = value;
    }

    /**
     * 当前位置对应的图片可以保存和加载
     */
    public void selectPosition(int position) {
        currentImage = CollectionUtil.get(images, wrapIndex(position));
    }

    public int wrapIndex(int realPosition) {
        // Wraps a banner page index onto the list, for example page 9 with 4 images gives index 1;
        // with no images every page maps to 0.
        return imageCount <= 0 ? 0 : realPosition % imageCount;
    }

    public void refresh() {
        loadPosters();
    }

    public void bindBitmap(ObserverRoundedImageView imageView, PosterListData.Image image) {
        // Binding is skipped until setLifecycleOwner has been called; images with equal hashCode
        // share one LiveData and so show the same bitmap.
        if (imageView != null && lifecycleOwner != null) {
            imageView.bindLifecycle(lifecycleOwner, getBitmapLiveData(cacheKey(image)));
        }
    }

    @AnyThread
    private void publishBitmap(PosterListData.Image image, Bitmap bitmap) {
        // postValue lets this run from any thread, and a missing key creates a new LiveData, so
        // the bitmap reaches views that bind later.
        final MutableLiveData<Bitmap> liveData = getBitmapLiveData(cacheKey(image));
        if (liveData != null) {
            liveData.postValue(bitmap);
        }
    }

    public void generateCurrent() {
        generateImage(currentImage);
    }

    public void generateImage(PosterListData.Image item) {
        // Action codes: 1 generates, 2 sends and 3 shares. Action 1 only makes sure the bitmap is
        // generated and published. Only 2 and 3 write a file and call onSaved.
        actionWithPermission(1, "", item);
    }

    public void sendToChannel(String type) {
        actionWithPermission(2, type, currentImage);
    }

    public void shareToChannel(String type) {
        actionWithPermission(3, type, currentImage);
    }

    public void actionWithPermission(final int action, final String type, PosterListData.Image item) {
        // Permission is requested against the top visible activity, while processAction later
        // checks and uses the activity given to setActivity.
        final Activity activity = ActivityStack.getInstance().getTopVisibleActivity();
        if (activity == null) {
            return;
        }
        PermissionUtil.getInstance().requestPermissions(activity, permissions -> processAction(action, type, item),
                ResourceUtil.getStringRes(R.string.permission_storage_tip),
                com.yanzhenjie.permission.runtime.Permission.Group.STORAGE);
    }

    private void processAction(final int actionType, String type, PosterListData.Image imageData) {
        // Nothing happens, not even onStart, while the stored activity is finishing, no lifecycle
        // owner is set, or there is no image.
        if (AndroidUtil.isActivityFinishing(activity) || lifecycleOwner == null || imageData == null) {
            return;
        }
        final PosterActionListener listener = this.listener;
        if (listener != null) {
            listener.onStart(actionType);
        }
        // A bitmap already in the cache is reused and posted again instead of generating the
        // poster a second time.
        final LiveData<Bitmap> liveData = getBitmapLiveData(cacheKey(imageData));
        if (liveData != null && liveData.getValue() != null) {
            publishBitmap(imageData, liveData.getValue());
            // Generate-only requests end here after closing the loading dialog; send and share go
            // on to save the file.
            if (actionType == 1) {
                LoadingDialog.getInstance().dismissLoading();
                return;
            } else {
                savePoster(actionType, type, liveData.getValue(), imageData);
            }
        } else {
            final InvitePosterController poster = new InvitePosterController(activity, lifecycleOwner);
            poster.setCallback(new InvitePosterController.PosterCallback() {
                @Override
                public void onImageUrlReady(String url) {
                    // If the controller only reports an image URL, the action is reported as
                    // failed and generation is stopped.
                    if (PosterBannerViewModel.this.listener != null) {
                        PosterBannerViewModel.this.listener.onFail(actionType);
                    }
                    poster.stop();
                }

                @Override
                public void onPosterReady(Bitmap bitmap) {
                    // A freshly built bitmap is cached under the image's key first, so later
                    // actions on the same image take the cached path.
                    publishBitmap(imageData, bitmap);
                    if (actionType == 1) {
                        LoadingDialog.getInstance().dismissLoading();
                        return;
                    } else {
                        savePoster(actionType, type, bitmap, imageData);
                    }
                }
            });
            poster.generatePoster(imageData, shareDomain);
        }

    }

    private void savePoster(final int actionType, final String type,
                             final Bitmap bitmap, final PosterListData.Image item) {
        // Missing lifecycle provider, bitmap or image is reported as onFail without touching
        // storage.
        if (lifecycleProvider == null || bitmap == null || item == null) {
            if (listener != null) {
                listener.onFail(actionType);
            }
            return;
        }

        disposables.add(io.reactivex.Observable
                .fromCallable(() -> saveBitmapToFile(bitmap, buildFileName(item)))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnTerminate(() -> {
                    LogUtil.error("test", " ===== doOnTerminate");
                    LoadingDialog.getInstance().dismissLoading();
                } )
                .compose(lifecycleProvider.bindUntilEvent(Lifecycle.Event.ON_DESTROY))
                .subscribe((Consumer<File>) file -> {
                    // The listener is read again at delivery time because onCleared may have
                    // cleared it while the save was running.
                    final PosterActionListener listener = PosterBannerViewModel.this.listener;
                    if (listener != null) {
                        listener.onSaved(actionType, type, file);
                    }
                }, (Consumer<Throwable>) throwable -> {
                    BuglyLog.e("test", "savePoster() actionType:" + actionType + ", item:" + item);
                    ErrorReporter.reportThrowableIfNotNull(throwable);
                    final PosterActionListener listener = PosterBannerViewModel.this.listener;
                    if (listener != null) {
                        listener.onFail(actionType);
                    }
                }));
    }

    private String cacheKey(PosterListData.Image item) {
        // A null image gets one shared key; any other key is the image's hashCode as text.
        return item == null ? "" : String.valueOf(item.hashCode());
    }

    // 根据图片的hashCode创建文件名，防止重复
    private String buildFileName(PosterListData.Image item) {
        // Equal images get the same name, so saving one poster again overwrites its file; an image
        // with hashCode 12345 is saved as jxsg_invite_poster_12345.jpg, and a null image falls
        // back to the current time.
        return String.format(Locale.getDefault(), "jxsg_invite_poster_%d.jpg", item == null ? System.currentTimeMillis() : item.hashCode());
    }

    // 海报保存
    private File saveBitmapToFile(Bitmap bitmap, String fileName) {
        File file = null;
        try {
            file = FileUtil.saveBitmapToDcim(AppGlobal.getApplication(), bitmap, fileName);
            if (file != null) {
                // The media scan makes the saved file visible to gallery apps.
                FileUtil.scanMediaFile(AppGlobal.getApplication(), Uri.fromFile(file));
            }
        } catch (Exception e) {
            // Errors are reported and swallowed here, leaving null as the result.
            ErrorReporter.reportThrowable(e);
        }
        return file;
    }

    private void updateImages(List<PosterListData.Image> images) {
        synchronized (lock) {
            // Clearing the cache with the list means bitmaps from an earlier list are never
            // reused; the next lookup creates an empty LiveData.
            bitmapCache.clear();
            this.images.clear();
            if (!CollectionUtil.isEmpty(images)) {
                // The items are copied into the owned list, so later changes to the caller's list
                // do not affect it.
                this.images.addAll(images);
            }
        }
    }

    private MutableLiveData<Bitmap> getBitmapLiveData(@NonNull String string) {
        MutableLiveData<Bitmap> liveData = bitmapCache.get(string);
        synchronized (lock) {
            // A miss always creates and stores a new LiveData, so callers never receive null.
            if (liveData == null) {
                liveData = new MutableLiveData<>();
                bitmapCache.put(string, liveData);
            }
        }
        return liveData;
    }

    /**
     * 界面回调接口
     */
    public interface PosterActionListener {
        /**
         * type is the action code (2 send, 3 share) and shareType the channel passed to
         * sendToChannel or shareToChannel; onStart and onFail can also receive 1 for
         * generate-only.
         */
        void onSaved(int type, String shareType, File file);

        void onStart(int type);

        void onFail(int type);
    }
}
