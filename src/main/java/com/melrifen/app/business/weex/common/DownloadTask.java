/*
 * Background job that decides whether a weex bundle must be downloaded. It maps the name to a
 * local .js file in the weex directory. If that file exists and its MD5 matches the data's verify
 * value, it goes straight to the downloader's completion check. Otherwise it starts a GET download
 * whose ZipDownloadCallback later drives the same check.
 */
package com.melrifen.app.business.weex.common;

import android.text.TextUtils;

import com.melrifen.app.business.weex.WXSDKManager;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.model.weex.WeexData;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;

class DownloadTask implements Runnable {

    final WeexFileDownloader downloader;
    final String fileName;
    final WeexData data;

    DownloadTask(WeexFileDownloader downloader, String fileName, WeexData data) {
        this.downloader = downloader;
        this.fileName = fileName;
        this.data = data;
    }

    @Override
    public void run() {
        LogUtil.error(WXSDKManager.TAG, "weex_data :start download zip task !!!!!");
        // For example "home" becomes "home.js"; this one local name is used for the cache check,
        // the download target and the completion check.
        String localFileName = WeexFileDownloader.toJsFileName(fileName);
        String fullFileName = WeexFileDownloader.getWeexDir() + File.separator + localFileName;
        if (new File(fullFileName).exists()) {
            String md5 = data.getVerify();
            String targetMd5 = null;
            try {
                // If hashing throws, targetMd5 stays null, the comparison below fails and the file
                // is downloaded again.
                targetMd5 = ImageMd5Util.md5OfFile(fullFileName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.error(WXSDKManager.TAG, "weex_data : fileName:", localFileName,
                    " is exists, serverMD5:", md5, ", localMD5:", targetMd5);
            // md5 is non-null for tasks posted by startDownload, which rejects an empty verify
            // value before posting.
            if (md5.equals(targetMd5)) {
                LogUtil.error(WXSDKManager.TAG, "weex_data : not need download!!!!! >>>", fullFileName);
                // 执行作业
                downloader.doDownloadFileCompleted(localFileName);
                return;
            }
        }
        String downloadUrl = data.getUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            LogUtil.error(WXSDKManager.TAG, "weex_data : download url is null !!!!!");
            return;
        }
        LogUtil.error(WXSDKManager.TAG, "weex_data :start download zip list !!!!! ", fullFileName);
        LogUtil.error(WXSDKManager.TAG, "weex_data :start download zip list !!!!! ", downloadUrl);
        OKHttpTask request = new OKHttpTask(66);
        request.setUrl(downloadUrl);
        // The local .js name is passed both as the download target and as the name later checked
        // by doDownloadFileCompleted.
        request.setCallback(new ZipDownloadCallback(this, WeexFileDownloader.getWeexDir(), localFileName, localFileName));
        OkHttpUtils.getInstance(AppGlobal.getApplication()).downloadFileGET(request);
    }
}
