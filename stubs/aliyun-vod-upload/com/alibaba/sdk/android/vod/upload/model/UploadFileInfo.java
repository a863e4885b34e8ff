// Stand-in for the Aliyun VOD upload SDK's UploadFileInfo: one file of an upload.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * Holds an upload's fixed file path and video info, with a settable status starting at
 * STATUS_INIT.
 */
public class UploadFileInfo {
    public static final int STATUS_INIT = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILURE = 3;

    private final String filePath;
    private final VodInfo vodInfo;
    private int status = STATUS_INIT;
    private String uploadAuth;
    private String uploadAddress;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUploadAuth(String uploadAuth, String uploadAddress) {
        this.uploadAuth = uploadAuth;
        this.uploadAddress = uploadAddress;
    }
}
