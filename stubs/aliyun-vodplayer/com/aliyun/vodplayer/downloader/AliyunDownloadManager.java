// Stand-in for the Aliyun VOD downloader's AliyunDownloadManager. Videos are downloaded from
// Aliyun, which cannot be reached here: preparing a video reports an error (the network is not
// available) to the listener, and no download starts.
package com.aliyun.vodplayer.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

import java.util.ArrayList;
import java.util.List;

public class AliyunDownloadManager {
    /** Error code: Aliyun's server could not be reached. */
    public static final int ERROR_NETWORK = 4001;
    private static AliyunDownloadManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AliyunDownloadMediaInfo> medias = new ArrayList<>();
    private AliyunDownloadInfoListener listener;
    private AliyunDownloadConfig config = new AliyunDownloadConfig();
    /**
     * Stored and never called in this stub, since no download ever runs here.
     */
    private AliyunRefreshPlayAuthCallback refreshCallback;

    public static synchronized AliyunDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new AliyunDownloadManager();
        }
        return instance;
    }

    public void setDownloadInfoListener(AliyunDownloadInfoListener listener) {
        this.listener = listener;
    }

    public void setDownloadConfig(AliyunDownloadConfig config) {
        this.config = config;
    }

    public void setRefreshAuthCallBack(AliyunRefreshPlayAuthCallback callback) {
        refreshCallback = callback;
    }

    /** Would list the video's renditions; here it reports that Aliyun cannot be reached. */
    public void prepareDownloadMedia(final AliyunPlayAuth playAuth) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                AliyunDownloadMediaInfo info = new AliyunDownloadMediaInfo();
                info.setVid(playAuth == null ? null : playAuth.getVid());
                listener.onError(info, ERROR_NETWORK, "网络不可用，无法下载视频", null);
            }
        });
    }

    public void addDownloadMedia(AliyunDownloadMediaInfo info) {
        if (info != null && !medias.contains(info)) {
            medias.add(info);
        }
    }

    public void removeDownloadMedia(AliyunDownloadMediaInfo info) {
        medias.remove(info);
    }

    /** Nothing can be downloaded here: the listener hears of an error. */
    public void startDownloadMedia(final AliyunDownloadMediaInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(info, ERROR_NETWORK, "网络不可用，无法下载视频", null);
                }
            }
        });
    }

    public void stopDownloadMedia(AliyunDownloadMediaInfo info) {
        if (listener != null && info != null && medias.contains(info)) {
            listener.onStop(info);
        }
    }
}
