// Stand-in for the Aliyun VOD upload SDK's VODUploadClientImpl. Files are uploaded to Aliyun's
// storage, which cannot be reached here: each started file is reported as started (so the app can
// hand over its upload token) and then as failed with a network error.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.exception.VODClientException;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.util.ArrayList;
import java.util.List;

public class VODUploadClientImpl {
    /** Failure code: Aliyun's storage could not be reached. */
    public static final String ERROR_NETWORK = "NetworkError";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<UploadFileInfo> files = new ArrayList<>();
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    public void init(VODUploadCallback callback) throws VODClientException {
        if (callback == null) {
            throw new VODClientException("callback must not be null");
        }
        this.callback = callback;
    }

    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    public List<UploadFileInfo> listFiles() {
        return new ArrayList<>(files);
    }

    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.setUploadAuth(uploadAuth, uploadAddress);
    }

    public void start() {
        for (final UploadFileInfo info : new ArrayList<>(files)) {
            if (info.getStatus() != UploadFileInfo.STATUS_INIT) {
                continue;
            }
            info.setStatus(UploadFileInfo.STATUS_UPLOADING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    // onUploadProgress and onUploadSucceed are never called, and every started
                    // file ends at STATUS_FAILURE. The real client reports progress and success
                    // for the files it uploads.
                    callback.onUploadStarted(info);
                    info.setStatus(UploadFileInfo.STATUS_FAILURE);
                    callback.onUploadFailed(info, ERROR_NETWORK, "网络不可用，视频上传失败");
                }
            });
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
