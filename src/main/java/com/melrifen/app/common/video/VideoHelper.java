/*
 * Wraps the VOD SDK download manager and upload client behind one shared instance. prepareDownload
 * stores a vid and playAuth, sets up the downloader if needed and asks it to prepare media. The
 * prepared list then reaches the shared info listener, which picks the first entry whose save path
 * ends in mp4. If that file already exists it is reported as done; otherwise a play credential is
 * cached for the entry and its download is restarted, and refreshAuthCallback later looks that
 * credential up again in playAuthCache. Download and upload events are passed on to the caller's
 * DownloadListener or UploadListener, and clear() drops the instance and its held state.
 */
package com.melrifen.app.common.video;

import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.exception.VODClientException;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.aliyun.vodplayer.downloader.AliyunDownloadConfig;
import com.aliyun.vodplayer.downloader.AliyunDownloadInfoListener;
import com.aliyun.vodplayer.downloader.AliyunDownloadManager;
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo;
import com.aliyun.vodplayer.downloader.AliyunRefreshPlayAuthCallback;
import com.aliyun.vodplayer.media.AliyunPlayAuth;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.GsonUtil2;
import com.melrifen.base.util.LogUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class VideoHelper implements LifecycleObserver {
    /**
     * 下载监听
     */
    private DownloadListener downloadListener;
    /**
     * 下载通道
     */
    private AliyunDownloadManager downloadManager;
    /**
     * Created lazily by getInstance(); clear() sets it back to null, so the next getInstance()
     * builds a fresh object with empty state.
     */
    private static VideoHelper instance = null;
    /**
     * 下载的vid
     */
    private String vid;
    /**
     * 下载的playAuth
     */
    private String playAuth;
    /**
     * 上传的客户端
     */
    private VODUploadClientImpl uploadClient;
    
    /**
     * Private so instances come only from getInstance().
     */
    private VideoHelper() {
    
    }
    /**
     * Runs on ON_DESTROY of the observed lifecycle. Emptying vid and playAuth makes
     * buildPlayAuthBuilder return null until prepareDownload sets them again, and nulling
     * downloadManager makes prepareDownload rebuild it; playAuthCache is left as it is.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void clear() {
        instance = null;
        downloadManager = null;
        vid = "";
        playAuth = "";
        downloadListener = null;
        uploadClient = null;
    }
    
    /**
     * Holds one info listener per thread, created on the first get() from that thread;
     * initDownloader calls get() and hands the result to the download manager. Each callback reads
     * downloadListener when it fires, so events reach whichever listener the latest
     * prepareDownload installed, and are dropped once clear() has nulled it.
     */
    private final ThreadLocal<AliyunDownloadInfoListener> downloadInfoListenerLocal = new ThreadLocal<AliyunDownloadInfoListener>() {
        @Override
        protected AliyunDownloadInfoListener initialValue() {
            return new AliyunDownloadInfoListener() {
                @Override
                public void onPrepared(List<AliyunDownloadMediaInfo> infos) {
                    LogUtil.error("test", "Download onPrepared " + GsonUtil2.toJson(infos));
                    // No prepared media at all is reported as failure (state 2) with null info.
                    if (infos == null || infos.isEmpty()) {
                        if (downloadListener != null) {
                            downloadListener.onStateChanged(null, 2);
                        }
                    } else {
                        AliyunDownloadMediaInfo tempAliyunDownloadMediaInfo = null;
                        // Only the first non-null entry whose save path ends in mp4 or MP4 is
                        // used; with save paths a.m3u8 and b.mp4, b.mp4 is chosen and the loop
                        // stops there.
                        for (AliyunDownloadMediaInfo aliyunDownloadMediaInfo : infos) {
                            if (aliyunDownloadMediaInfo == null) {
                                continue;
                            }
                            String savePath = aliyunDownloadMediaInfo.getSavePath();
                            boolean isMP4 = !TextUtils.isEmpty(savePath) && (savePath.endsWith("mp4") || savePath.endsWith("MP4"));
                            if (isMP4) {
                                tempAliyunDownloadMediaInfo = aliyunDownloadMediaInfo;
                                break;
                            }
                        }
                        // Nothing prepared is an mp4, so failure is reported with null info.
                        if (tempAliyunDownloadMediaInfo == null) {
                            if (downloadListener != null) {
                                downloadListener.onStateChanged(null, 2);
                            }
                            return;
                        }
                        AliyunDownloadMediaInfo aliyunDownloadMediaInfo1 = tempAliyunDownloadMediaInfo;
                        String savePath = aliyunDownloadMediaInfo1.getSavePath();
                        if (TextUtils.isEmpty(savePath)) {
                            if (downloadListener != null) {
                                downloadListener.onStateChanged(aliyunDownloadMediaInfo1, 2);
                            }
                            return;
                        }
                        File file = new File(savePath);
                        // A file already at the save path means the video is on disk, so state 0
                        // is reported and no download is started.
                        if (file.exists()) {
                            if (downloadListener != null) {
                                downloadListener.onStateChanged(aliyunDownloadMediaInfo1, 0);
                            }
                            return;
                        }
                        //不存在再次发起下载
                        AliyunPlayAuth.AliyunPlayAuthBuilder builder = buildPlayAuthBuilder();
                        // buildPlayAuthBuilder returns null when vid or playAuth is empty, as
                        // after clear(); the media is then stopped and the caller is told it
                        // failed.
                        if (builder == null) {
                            if (downloadManager != null) {
                                downloadManager.stopDownloadMedia(aliyunDownloadMediaInfo1);
                            }
                            if (downloadListener != null) {
                                downloadListener.onStateChanged(aliyunDownloadMediaInfo1, 2);
                            }
                            return;
                        }
                        // Copying format, quality and encryption from the prepared entry over the
                        // builder's default mp4 format makes the cached credential match what
                        // findPlayAuth is later asked for.
                        builder.setFormat(aliyunDownloadMediaInfo1.getFormat());
                        builder.setQuality(aliyunDownloadMediaInfo1.getQuality());
                        builder.setIsEncripted(aliyunDownloadMediaInfo1.isEncripted());
                        LogUtil.error("test", "Download savePath " + aliyunDownloadMediaInfo1.getSavePath());
                        AliyunPlayAuth aliyunPlayAuth = builder.build();
                        // Keyed by the media info itself, so refreshAuthCallback can find this
                        // credential by the entry's fields.
                        if (playAuthCache != null) {
                            playAuthCache.put(aliyunDownloadMediaInfo1, aliyunPlayAuth);
                        }
                        if (downloadManager != null) {
                            // The refresh callback is installed before the media is re-queued and
                            // started, so any credential request the manager makes for it is
                            // answered from playAuthCache.
                            downloadManager.setRefreshAuthCallBack(refreshAuthCallback);
                            downloadManager.removeDownloadMedia(aliyunDownloadMediaInfo1);
                            downloadManager.addDownloadMedia(aliyunDownloadMediaInfo1);
                            downloadManager.startDownloadMedia(aliyunDownloadMediaInfo1);
                        }
                    }
                }
        
                @Override
                public void onStart(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                    //开始下载
                    LogUtil.error("test", "Download onStart");
                    if (downloadListener != null) {
                        downloadListener.onStart(aliyunDownloadMediaInfo);
                    }
                }
    
                @Override
                public void onStop(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                    //停止下载
                    LogUtil.error("test", "Download onStop");
                    if (downloadListener != null) {
                        // A stop is reported as state 1.
                        downloadListener.onStateChanged(aliyunDownloadMediaInfo, 1);
                    }
                }
    
                @Override
                public void onProgress(AliyunDownloadMediaInfo infos, int i) {
                    //更新进度
                    LogUtil.error("test", "Download onProgress " + i);
                    if (downloadListener != null) {
                        downloadListener.onProgress(infos, i);
                    }
                }
    
                @Override
                public void onError(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int errorCode, String errorMsg, String retry) {
                    if (downloadListener != null) {
                        // The retry argument from the SDK is not passed on.
                        downloadListener.onError2(aliyunDownloadMediaInfo, errorCode, errorMsg);
                    }
                }
    
                @Override
                public void onCompletion(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                    //下载完成
                    LogUtil.error("test", "Download onCompletion");
                    if (downloadListener != null) {
                        downloadListener.onCompletion(aliyunDownloadMediaInfo);
                    }
                }
    
                // Index updates are ignored.
                @Override
                public void onM3u8IndexUpdate(AliyunDownloadMediaInfo aliyunDownloadMediaInfo, int i) {
                
                }
    
                @Override
                public void onWait(AliyunDownloadMediaInfo aliyunDownloadMediaInfo) {
                    //等待下载
                    LogUtil.error("test", "Download onWait");
                    if (downloadListener != null) {
                        downloadListener.onWait(aliyunDownloadMediaInfo);
                    }
                }
            };
        }
    };
    //对应的PlayAuth
    private HashMap<AliyunDownloadMediaInfo, AliyunPlayAuth> playAuthCache = new HashMap<>();
    /**
     * 设置重新获取PlayAuth逻辑
     */
    private AliyunRefreshPlayAuthCallback refreshAuthCallback = new AliyunRefreshPlayAuthCallback() {
        
        // Encrypted is turned into 1 or 0 for the match, and title is not used; null comes back
        // when nothing cached matches.
        @Override
        public AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encrypted) {
            // 从已缓存的PlayAuth中查找匹配项
            return findPlayAuth(format, quality, vid, encrypted ? 1 : 0);
        }
        
    };
    
    /**
     * 生成播放凭证的builder
     *
     * @return 如果vid和playAuth都不为空，则返回builder，否则返回null
     */
    private AliyunPlayAuth.AliyunPlayAuthBuilder buildPlayAuthBuilder() {
        // Both fields are set by prepareDownload, and an empty value in either gives null, as
        // happens after clear().
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(playAuth)) {
            return null;
        }
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = new AliyunPlayAuth.AliyunPlayAuthBuilder();
        builder.setPlayAuth(playAuth);
        builder.setVid(vid);
        // mp4 is the default format; onPrepared replaces it with the prepared entry's own format
        // before restarting a download.
        builder.setFormat("mp4");
        return builder;
    }
    
    public static VideoHelper getInstance() {
        // The first check skips the lock once an instance exists; the second check, inside the
        // lock, stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (VideoHelper.class) {
                if (instance == null) {
                    instance = new VideoHelper();
                }
            }
        }
        return instance;
    }
    
    /**
     * The info listener is set before the storage check, so when external storage isn't mounted
     * the manager is kept and events are still relayed, but no config with a download directory or
     * concurrency limit is applied.
     */
    public void initDownloader() {
        downloadManager = AliyunDownloadManager.getInstance(AppGlobal.getApplication());
        downloadManager.setDownloadInfoListener(downloadInfoListenerLocal.get());
        AliyunDownloadConfig aliyunDownloadConfig = new AliyunDownloadConfig();
        //如果存储卡不可用，直接返回
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return;
        }
        // Downloads go to the public DCIM directory, and the secret image file sits under its
        // video_save subfolder.
        aliyunDownloadConfig.setSecretImagePath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/video_save/encryptedApp.dat");
        aliyunDownloadConfig.setDownloadDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/");
        //设置同时下载个数
        aliyunDownloadConfig.setMaxNums(1);
        
        // Fetches the manager through the same getInstance call and applies a config that allows
        // one download at a time.
        AliyunDownloadManager.getInstance(AppGlobal.getApplication()).setDownloadConfig(aliyunDownloadConfig);
    }
    
    /**
     * vid and playAuth are stored first because buildPlayAuthBuilder and the later onPrepared
     * callback read them from fields. If either is empty the method returns before replacing
     * downloadListener, so the previous listener keeps receiving events. Results come back through
     * the info listener's onPrepared.
     */
    public void prepareDownload(@NonNull String vid, @NonNull String playAuth, DownloadListener downloadListener) {
        this.vid = vid;
        this.playAuth = playAuth;
        // Covers both first use and use after clear().
        if (downloadManager == null) {
            initDownloader();
        }
        AliyunPlayAuth.AliyunPlayAuthBuilder builder = buildPlayAuthBuilder();
        if (builder == null) {
            return;
        }
        this.downloadListener = downloadListener;
        downloadManager.prepareDownloadMedia(builder.build());
    }
    
    /**
     * Scans the cached credentials one by one. An entry matches only when format, quality and vid
     * are non-empty and equal to its own, and isul equals its isEncripted(); a request for (mp4,
     * HD, v1, 1) skips a cached entry whose quality differs. When several keys match, the first in
     * HashMap iteration order wins, and that order is unspecified.
     */
    private AliyunPlayAuth findPlayAuth(String format, String quality, String vid, int isul) {
        if (this.playAuthCache == null) {
            return null;
        }
        for (AliyunDownloadMediaInfo aliyunDownloadMediaInfo : this.playAuthCache.keySet()) {
            if (aliyunDownloadMediaInfo == null) {
                continue;
            }
            if (TextUtils.isEmpty(format) || !format.equals(aliyunDownloadMediaInfo.getFormat())) {
                continue;
            }
            if (TextUtils.isEmpty(quality) || !quality.equals(aliyunDownloadMediaInfo.getQuality())) {
                continue;
            }
            if (TextUtils.isEmpty(vid) || !vid.equals(aliyunDownloadMediaInfo.getVid())) {
                continue;
            }
            if (isul != aliyunDownloadMediaInfo.isEncripted()) {
                continue;
            }
            return this.playAuthCache.get(aliyunDownloadMediaInfo);
        }
        return null;
    }
    
    /**
     * 开始上传
     *
     * @param path
     * @param uploadAuth
     * @param uploadAddress
     */
    public void startUpload(String path, String uploadAuth, String uploadAddress, UploadListener callback) {
        // A new client is built on every call and stored in the field, replacing any earlier one;
        // onUploadStarted reads the field.
        uploadClient = new VODUploadClientImpl(AppGlobal.getApplication());
        try {
            uploadClient.init(new VODUploadCallback() {
                @Override
                public void onUploadSucceed(UploadFileInfo info) {
                    if (callback != null) {
                        callback.onUploadSucceed2(info);
                    }
                }
    
                @Override
                public void onUploadFailed(UploadFileInfo info, String code, String message) {
                    if (callback != null) {
                        callback.onUploadFailed2(info, code, message);
                    }
                }
    
                @Override
                public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                    LogUtil.error("test", "onUploadProgress ------ " + uploadedSize + "    " + totalSize);
                    if (callback != null) {
                        callback.onUploadProgress2(info, uploadedSize, totalSize);
                    }
                }
    
                @Override
                public void onUploadTokenExpired() {
                    LogUtil.error("test", "onUploadTokenExpired");
                    if (callback != null) {
                        callback.onUploadTokenExpired();
                    }
                }
    
                @Override
                public void onUploadRetry(String code, String message) {
                    LogUtil.error("test", "onUploadRetry ------ " + code + "    " + message);
                    if (callback != null) {
                        callback.onUploadRetry(code, message);
                    }
                }
    
                @Override
                public void onUploadRetryResume() {
                    LogUtil.error("test", "onUploadRetryResume");
                    if (callback != null) {
                        callback.onUploadRetryResume();
                    }
                }
    
                @Override
                public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                    // Auth and address are given per file as its upload starts, using the values
                    // captured from this call.
                    if (uploadClient != null) {
                        uploadClient.setUploadAuthAndAddress(uploadFileInfo, uploadAuth, uploadAddress);
                    }
                }
            });
            // 以本地文件名作为视频标题
            VodInfo vodInfo = new VodInfo();
            
            vodInfo.setTitle(new File(path).getName());
            // init must register the callback before addFile and start. A VODClientException from
            // any of these steps is only logged, and the caller's listener gets no failure
            // callback.
            uploadClient.addFile(path, vodInfo);
            uploadClient.start();
        } catch (VODClientException e) {
            e.printStackTrace();
            LogUtil.error("test", e.getMessage());
        }
    }
    
    
    /**
     * Stops the media and, when isDeleteLocal is set, also removes it from the manager. Does
     * nothing if the downloader was never set up or clear() has run.
     */
    public void stopDownload(AliyunDownloadMediaInfo info, boolean isDeleteLocal) {
        if (downloadManager != null) {
            LogUtil.error("test", "stopDownload isDeleteLocal ---> " + isDeleteLocal);
            downloadManager.stopDownloadMedia(info);
            if (isDeleteLocal) {
                downloadManager.removeDownloadMedia(info);
            }
        }
    }
    
    /**
     * Mirrors the SDK upload callbacks one for one, except onUploadStarted, which VideoHelper
     * handles itself.
     */
    public interface UploadListener {
        /**
         * 上传成功
         *
         * @param info
         */
        void onUploadSucceed2(UploadFileInfo info);
    
        /**
         * 上传进度
         *
         * @param info
         * @param uploadedSize
         * @param totalSize
         */
        void onUploadProgress2(UploadFileInfo info, long uploadedSize, long totalSize);
    
        /**
         * 上传失败
         *
         * @param info
         * @param code
         * @param message
         */
        void onUploadFailed2(UploadFileInfo info, String code, String message);
    
        /**
         * token过期
         */
        void onUploadTokenExpired();
    
        /**
         * 重试会触发这个
         */
        void onUploadRetry(String code, String message);
    
        /**
         * 重试后恢复上传
         */
        void onUploadRetryResume();
    }
    
    /**
     * Receives events from the download info listener; stop, failure and already-downloaded all
     * arrive through onStateChanged.
     */
    public interface DownloadListener {
    
        /**
         * 状态改变
         *
         * @param info  info
         * @param state 状态 0->完成，1->停止，2->失败
         */
        void onStateChanged(AliyunDownloadMediaInfo info, int state);
    
        /**
         * 错误
         *
         * @param info       info
         * @param errorCode  错误码
         * @param errorMsg   错误信息
         */
        void onError2(AliyunDownloadMediaInfo info, int errorCode, String errorMsg);
    
        /**
         * 完成回调
         *
         * @param info
         */
        void onCompletion(AliyunDownloadMediaInfo info);
    
        /**
         * 进度
         *
         * @param info     info
         * @param progress progress
         */
        void onProgress(AliyunDownloadMediaInfo info, int progress);
    
        /**
         * start
         *
         * @param info info
         */
        void onStart(AliyunDownloadMediaInfo info);
    
        /**
         * wait
         *
         * @param info info
         */
        void onWait(AliyunDownloadMediaInfo info);
    }
}
