// Stand-in for the Aliyun VOD downloader's AliyunRefreshPlayAuthCallback: asked for a fresh play
// token when one expires during a download.
package com.aliyun.vodplayer.downloader;

import com.aliyun.vodplayer.media.AliyunPlayAuth;

public interface AliyunRefreshPlayAuthCallback {
    AliyunPlayAuth refreshPlayAuth(String vid, String quality, String format, String title, boolean encrypted);
}
