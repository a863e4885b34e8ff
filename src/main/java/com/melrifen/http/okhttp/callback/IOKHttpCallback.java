package com.melrifen.http.okhttp.callback;

import com.melrifen.http.okhttp.request.OKHttpTask;

/**
 * These are the lifecycle callbacks for one OKHttpTask. FileCallBack posts onProgress through its
 * Handler, so it runs on that Handler's thread.
 */
public interface IOKHttpCallback {
    /**
     * 开始执行
     * @param task
     */
    void onStart(OKHttpTask task);

    /**
     * 请求成功 调用。
     * @param result
     */
    void onSuccess(OKHttpTask task, OKResponseResult result);

    /**
     * 请求失败 调用。表示请求失败
     */
    void onFailure(OKHttpTask task, OKResponseResult result);

    /**
     * 网络问题，无网络或网络异常时调用
     * @param netAvailable
     * @param task
     */
    void onNetUnavailable(boolean netAvailable, OKHttpTask task);

    /**
     * 请求结束时调用，可在此进行一些清理操作。
     * @param task
     * @param result
     */
    void onFinish(OKHttpTask task, OKResponseResult result);

    /**
     * 下载进度回调
     * @param task
     * @param current
     * @param total
     */
    void onProgress(OKHttpTask task, long current, long total);
}
