/*
 * Adapter that gives empty bodies to every IOKHttpCallback method, so subclasses override only the
 * events they need. CALLBACK_DEFAULT is a shared instance that ignores all of them.
 */
package com.melrifen.http.okhttp.callback;

import com.melrifen.http.okhttp.request.OKHttpTask;

public abstract class OKHttpCallback implements IOKHttpCallback {

    /**
     * 默认的请求回调
     */
    public static OKHttpCallback CALLBACK_DEFAULT = new OKHttpCallback() {
    };

    @Override
    public void onStart(OKHttpTask task) {
    }

    @Override
    public void onSuccess(OKHttpTask task, OKResponseResult response) {
    }

    @Override
    public void onFailure(OKHttpTask task, OKResponseResult response) {
    }

    @Override
    public void onNetUnavailable(boolean netAvailable, OKHttpTask task) {
    }

    @Override
    public void onFinish(OKHttpTask task, OKResponseResult response) {
    }

    @Override
    public void onProgress(OKHttpTask task, long current, long total) {
    }

}
