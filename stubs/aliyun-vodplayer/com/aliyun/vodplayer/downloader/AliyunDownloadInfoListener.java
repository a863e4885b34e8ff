// Stand-in for the Aliyun VOD downloader's AliyunDownloadInfoListener.
package com.aliyun.vodplayer.downloader;

import java.util.List;

/**
 * Download event callbacks; onPrepared receives a list, others one item.
 */
public interface AliyunDownloadInfoListener {
    void onPrepared(List<AliyunDownloadMediaInfo> infos);

    void onStart(AliyunDownloadMediaInfo info);

    void onStop(AliyunDownloadMediaInfo info);

    void onProgress(AliyunDownloadMediaInfo info, int percent);

    void onError(AliyunDownloadMediaInfo info, int code, String msg, String requestId);

    void onCompletion(AliyunDownloadMediaInfo info);

    void onM3u8IndexUpdate(AliyunDownloadMediaInfo info, int index);

    void onWait(AliyunDownloadMediaInfo info);
}
