/*
 * Downloads an update package from a URL to a file, reports progress and outcome, then opens the
 * system package installer on the file. onStartCommand dispatches on the "type" extra: 1 starts a
 * download, 2 cancels, 3 pauses or resumes, and 4 builds a progress notification and moves the
 * service to the foreground. download() hands a FileCallBack to OkHttpUtils; its callbacks post
 * messages with codes 5 to 8 to a main-looper handler. The handler updates the notification if
 * type 4 has already created it, and otherwise broadcasts the same code. The isPaused and
 * isCancelled flags are written by onStartCommand and read inside the callback.
 */
package com.melrifen.app.business.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResUtil;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;

public class DownloadApkService extends Service {
    /**
     * Doubles as the request tag, so case 8 and onDestroy can cancel the running request by URL.
     */
    private String url;
    /**
     * Full file path including the file name; download() splits it into a directory and a name.
     */
    private String savePath;
    /**
     * Forced update: the service goes to the foreground at start, and the process also exits after
     * a failed download.
     */
    private boolean isForce;

    private NotificationManager notificationManager = null;
    /**
     * Shared by the foreground notification, the progress notification and the PendingIntent
     * request code, so each new notify replaces the previous one.
     */
    private int notificationId = 1027;
    /**
     * Stays null until a type 4 command; whether it is null decides between updating the
     * notification and sending a broadcast.
     */
    private NotificationCompat.Builder notificationBuilder;
    private PendingIntent pendingIntent = null;

    private boolean isCancelled = false;    // 检查是否取消下载
    private boolean isPaused = false;   // 检查是否暂停下载

    /**
     * Message codes: 5 progress (arg1 = percent), 6 success, 7 failure, 8 cancel; the same codes
     * go out as the broadcast "type" extra.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A broadcast listener receives the percent as the "progress" extra.
                case 5:
                    if (notificationManager != null && notificationBuilder != null) {
                        updateProgress(msg.arg1);
                    } else {
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 5);
                        intent.putExtra("progress", msg.arg1);
                        sendBroadcast(intent);
                    }
                    break;
                // On success the installer is launched first, then the service stops and the
                // process exits.
                case 6:
                    if (notificationManager != null && notificationBuilder != null) {
                        String msgStr = JXSGApplication.getInstance().getString(R.string.download_app_success);
                        notificationBuilder.setTicker(msgStr)
                                .setContentText(msgStr)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    } else {
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 6);
                        sendBroadcast(intent);
                    }
                    installApk(savePath);
                    stopSelf();
                    System.exit(0);
                    break;
                // Unlike success and cancel, failure ends the process only for a forced update;
                // otherwise only the service stops.
                case 7:
                    if (notificationManager != null && notificationBuilder != null) {
                        String msgStr = JXSGApplication.getInstance().getString(R.string.download_app_fail);
                        notificationBuilder.setTicker(msgStr)
                                .setContentText(msgStr)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.download_app_fail2, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 7);
                        sendBroadcast(intent);
                    }
                    stopSelf();
                    if (isForce) {
                        System.exit(0);
                    }
                    break;
                // Cancels the in-flight request by its URL tag, then removes the notification or
                // tells listeners through a broadcast.
                case 8:
                    if (!TextUtils.isEmpty(url)) {
                        OkHttpUtils.getInstance(DownloadApkService.this).cancelTag(url);
                    }
                    // Checks only the manager, which initNotification sets together with the
                    // builder.
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    } else {
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 8);
                        sendBroadcast(intent);
                    }
                    stopSelf();
                    System.exit(0);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        stopForeground(true);
        // Notification channels exist from API 26; both builders below post to channel
        // "jxsg_download_apk", so it must exist before any notify. Creating a channel that already
        // exists has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("jxsg_download_apk", ResUtil.getString(R.string.download_app_apk), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives -1, which matches no branch.
            int type = intent.getIntExtra("type", -1);
            if (type == 1) {    // 下载apk
                url = intent.getStringExtra("url");
                savePath = intent.getStringExtra("save_path");
                isForce = intent.getBooleanExtra("is_force", false);
                LogUtil.debug("test", "savePath=" + savePath);
                // A request without a URL or path is ignored and no download starts.
                if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // Clears the flags so a cancel or pause from an earlier download cannot block or
                // mute this one.
                isPaused = false;
                isCancelled = false;
                if (isForce) {
                    // 强制更新
                    startForeground(notificationId, createNotification());
                }
                download(url, savePath);
            } else if (type == 2) { // 取消下载
                isCancelled = true;
                Message m = new Message();
                m.what = 8;
                handler.sendMessage(m);
            } else if (type == 3) { // 暂停下载
                // True pauses; false or a missing extra resumes the callback loop in onProgress.
                isPaused = intent.getBooleanExtra("is_pause", false);
            } else if (type == 4) { // 显示下载进度通知并转为前台服务
                // After this, handler messages update the notification instead of broadcasting.
                initNotification();
                if (notificationBuilder != null) {
                    startForeground(notificationId, notificationBuilder.build());
                }
            }
        }
        // Returns the default start mode that Service gives.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 创建强制更新时前台服务使用的下载通知
     *
     * @return 返回创建的通知
     */
    private Notification createNotification() {
        // Builds a notification without a progress bar and does not store the builder, so progress
        // only shows if a type 4 command follows.
        Context context = getApplicationContext();
        int iconRes = R.mipmap.ic_launcher;
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, "jxsg_download_apk");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT lets a later PendingIntent with the same request code replace this
        // one's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentIntent(pendingIntent)//设置该通知发生时执行的Intent
                .setTicker(JXSGApplication.getInstance().getString(R.string.download_app_ing))
                .setOngoing(true)
                .setContentTitle(JXSGApplication.getInstance().getString(R.string.download_app_ing))
                .setSmallIcon(iconRes);

        return builder.build();
    }

    public void download(String url, String savePath) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
            LogUtil.debug("test", "download url is " + url + " or savePath is " + savePath);
            LogUtil.debug("test", "download url is null or savePath is null");
            return;
        }

        // Splits at the last "/": "/sdcard/d/app.apk" gives directory "/sdcard/d" and name
        // "/app.apk", keeping the slash. A path with no "/" makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        FileCallBack callBack = new FileCallBack(savePath.substring(0, savePath.lastIndexOf("/")), savePath.substring(savePath.lastIndexOf("/"))) {
            // Belongs to this callback instance, so each download starts again from 0.
            int lastProgress = 0;

            @Override
            public void onProgress(OKHttpTask task, long current, long total) {
                super.onProgress(task, current, total);
                // After a cancel, progress is no longer reported while the request winds down.
                if (isCancelled) {
                    // 取消下载，则不更新进度
                    return;
                }

                // While paused, the thread running this callback sleeps in 100 ms steps, so no
                // further progress for this download is handled until resume or cancel.
                while (isPaused) {
                    // 暂停期间阻塞，直到恢复下载
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Example: 512 of 2048 bytes gives 25. With total 0 the double division gives NaN
                // (cast to 0) or Infinity (cast to Integer.MAX_VALUE) instead of throwing.
                int progress = (int) (((current * 1.0) / total) * 100);
                // Only a rise of at least one whole percent posts a message, so about 100 messages
                // at most reach the main thread.
                if (progress > lastProgress) {
                    Message m = new Message();
                    m.what = 5;
                    m.arg1 = progress;
                    handler.sendMessage(m);
                    lastProgress = progress;
                }
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult result) {
                super.onSuccess(task, result);
                Message m = new Message();
                m.what = 6;
                handler.sendMessage(m);
            }

            @Override
            public void onFailure(OKHttpTask task, OKResponseResult result) {
                super.onFailure(task, result);
                LogUtil.debug("test", "error fail =" + result.error);
                LogUtil.debug("test", "error fail =" + result.statusCode);
                Message m = new Message();
                m.what = 7;
                handler.sendMessage(m);
            }
        };

        OKHttpTask task = new OKHttpTask(1);
        task.setUrl(url);
        // The URL is the tag that cancelTag(url) matches later.
        task.setTag(url);
        task.setCallback(callBack);
        OkHttpUtils.getInstance(this).downloadFileGET(task);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        // Cancels any request still running under the URL tag.
        OkHttpUtils.getInstance(this).cancelTag(url);
        handler = null;
    }

    /**
     * Stores both the manager and the builder, which the handler checks before it uses the
     * notification path.
     */
    private void initNotification() {
        Context context = getApplicationContext();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int iconRes = R.mipmap.ic_launcher;
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= 26) {
            builder = new NotificationCompat.Builder(context, "jxsg_download_apk");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // The title here is the app name, and updateProgress keeps it that way.
        builder.setDefaults(Notification.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true) // so when data is updated don't make sound and alert again
                .setWhen(System.currentTimeMillis())//通知产生的时间，会在通知信息里显示
                .setContentIntent(pendingIntent)//设置该通知发生时执行的Intent
                .setTicker(JXSGApplication.getInstance().getString(R.string.download_app_ing))
                .setOngoing(true)
                .setContentTitle(JXSGApplication.getInstance().getString(R.string.app_name))
                .setSmallIcon(iconRes);
        notificationBuilder = builder;
    }

    /**
     * 更新下载的进度
     *
     * @param progress 表示的是下载的百分比
     */
    public void updateProgress(int progress) {
        // Example: progress 40 gives the formatted progress string followed by "%" and a bar
        // filled to 40 of 100.
        notificationBuilder.setContentTitle(JXSGApplication.getInstance().getString(R.string.app_name))
                .setContentText(JXSGApplication.getInstance().getString(R.string.download_app_progress_str, progress) + "%")
                .setProgress(100, progress, false);
        // The same notificationId replaces the foreground notification rather than adding a second
        // one.
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    /**
     * 安装下载好的apk
     *
     * @param filePath 下载文件的路径
     */
    public void installApk(String filePath) {
        File downloadFile = new File(filePath);
        // If the file is missing, the method returns without notice.
        if (!downloadFile.exists()) {
            return;
        }
        try {
            // The returned Uri is made readable by the installer through
            // FLAG_GRANT_READ_URI_PERMISSION below.
            Uri uri = AndPermission.getFileUri(this, downloadFile);
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service context.
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(installIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
