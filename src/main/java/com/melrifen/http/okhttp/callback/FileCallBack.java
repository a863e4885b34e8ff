/*
 * Download callback that streams an OkHttp response body into destFileDir/destFileName, creating
 * the directory when it is absent. Progress is reported by posting onProgress to the Handler set
 * through setHandler, tagged with the task set through setTask. Both setters must be called before
 * saveFile for progress to reach the callback; without a handler the file is still written but no
 * progress is reported.
 */
package com.melrifen.http.okhttp.callback;

import android.os.Handler;

import com.melrifen.http.okhttp.request.OKHttpTask;
import com.melrifen.http.okhttp.utils.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 回调。下载文件的回调
 * 文件回调用到这几个参数，文件路径 (destFileDir)，文件名称(destFileName)。
 * 其中destFileDir是文件对应的文件夹，destFileName是文件名
 */
public class FileCallBack extends OKHttpCallback {

    protected String destFileDir;
    protected String destFileName;
    private Handler handler;
    private OKHttpTask task;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public Handler getHandler() {
        return handler;
    }

    public OKHttpTask getTask() {
        return task;
    }

    /**
     * Synchronized, so one callback instance writes its target file from only one thread at a
     * time, and an existing file with that name is overwritten. Failures while closing either
     * stream are swallowed, so only read, write or flush errors propagate.
     */
    public synchronized File saveFile(Response response) throws IOException {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        byte[] buffer = new byte[2048];
        int len;
        long sum = 0;
        try {
            inputStream = response.body().byteStream();
            // OkHttp reports -1 here when the length is unknown, and that value is passed to
            // onProgress as total.
            final long total = response.body().contentLength();
            L.e("" + total);
            File dir = new File(destFileDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, destFileName);
            fos = new FileOutputStream(file);
            while ((len = inputStream.read(buffer)) != -1) {
                sum += len;
                fos.write(buffer, 0, len);
                // 回掉进度
                final long finalSum = sum;
                if(handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onProgress(task, finalSum, total);
                        }
                    });
                }
            }
            fos.flush();
            return file;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {

            }
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setTask(OKHttpTask task) {
        this.task = task;
    }

}
