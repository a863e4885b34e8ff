// Stand-in for the Aliyun VOD upload SDK's VODClientException.
package com.alibaba.sdk.android.vod.upload.exception;

public class VODClientException extends Exception {
    public VODClientException(String message) {
        super(message);
    }
}
