/*
 * Downloads an update APK to a given path and reports progress, success, failure and cancellation.
 * Commands arrive as an int "type" extra in onStartCommand: 1 starts a download, 2 cancels, 3
 * pauses or resumes, and 4 switches to a progress notification. The download callbacks only set
 * flags or post messages to the main-looper handler. The handler updates the notification if one
 * was built; otherwise it broadcasts the same type codes inside the app package. Success sends an
 * install broadcast for the saved file. Success, cancellation and a failed forced update then end
 * the whole process.
 */
package com.melrifen.app.business.update.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.melrifen.app.MainActivity;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.LogUtil;
import com.melrifen.http.okhttp.OkHttpUtils;
import com.melrifen.http.okhttp.callback.FileCallBack;
import com.melrifen.http.okhttp.callback.OKResponseResult;
import com.melrifen.http.okhttp.request.OKHttpTask;

import java.io.File;

public class DownloadApkService extends Service {
    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager = null;
    /**
     * This one id is shared by the foreground notification, the progress notification and the
     * request code of both PendingIntents, so each notify replaces the previous one.
     */
    private int notificationId = 1027;
    private PendingIntent pendingIntent = null;

    private String downloadUrl;
    private String savePath;
    private boolean forceUpdate;
    private boolean cancelRequested = false;
    private boolean paused = false;
    /**
     * Set true by the callback's onStart and false by onFinish or by a cancel seen in onProgress.
     * It stops a second type-1 command and a second startDownload call from running.
     */
    private boolean downloading = false;

    /**
     * Message codes: 5 is progress with the percent in arg1, 6 is success, 7 is failure and 8 is
     * cancel. The same numbers are sent as the "type" extra when there is no notification.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 5:
                    final int progress = msg.arg1;
                    updateProgress(progress);
                    break;

                case 6:
                    if (notificationManager == null || notificationBuilder == null) {
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 6);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    } else {
                        String msgbody = AppGlobal.getApplication().getString(R.string.download_app_success);
                        notificationBuilder.setTicker(msgbody)
                                .setContentText(msgbody)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    // 安装
                    sendInstallBroadcast(savePath);

                    stopSelf();
                    // Exits the whole app process, not just the service, right after the install
                    // broadcast.
                    System.exit(0);
                    break;

                case 7:
                    if (notificationManager == null || notificationBuilder == null) {
                        // Only the broadcast path shows a toast, because the notification path
                        // already shows the failure text.
                        Toast.makeText(getApplicationContext(), R.string.download_app_fail2, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 7);
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                    } else {
                        String msgbody = AppGlobal.getApplication().getString(R.string.download_app_fail);
                        notificationBuilder.setTicker(msgbody)
                                .setContentText(msgbody)
                                .setAutoCancel(true)
                                .setOngoing(false)
                                .setProgress(0, 0, false);
                        notificationManager.notify(notificationId, notificationBuilder.build());
                    }

                    stopSelf();
                    // A failed optional update leaves the app running. A failed forced update ends
                    // the process.
                    if (forceUpdate) {
                        System.exit(0);
                    }
                    break;

                case 8:
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // Cancelling by the URL tag stops the request, since startDownload tags
                        // the task with the same URL.
                        OkHttpUtils.getInstance(DownloadApkService.this).cancelTag(downloadUrl);
                    }

                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    } else {
                        Intent intent = new Intent("com.jxsg.app.update.download.action");
                        intent.putExtra("type", 8);
                        intent.setPackage(getPackageName());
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
        this.stopForeground(true);

        // Builders on O and later use the channel id "jxsg_download_apk", so the channel must
        // exist under that exact id before anything is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            String channelId = "jxsg_download_apk";
            NotificationChannel channel = new NotificationChannel(channelId,
                    ResourceUtil.getStringRes(R.string.download_app_apk), NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.stopForeground(true);
        OkHttpUtils.getInstance(this).cancelTag(downloadUrl);
        // Once this is null, the send*Message helpers return early, so callbacks that arrive late
        // do nothing.
        handler = null;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            int type = intent.getIntExtra("type", -1);
            if (type == 1) {
                // A start command during a running download is ignored, and the url and path in
                // the new intent are discarded.
                if (downloading) {
                    return super.onStartCommand(intent, flags, startId);
                }

                downloadUrl = intent.getStringExtra("url");
                savePath = intent.getStringExtra("save_path");
                forceUpdate = intent.getBooleanExtra("is_force", false);
                LogUtil.error("test", "savePath=", savePath);
                // A missing url or path is ignored silently here; no failure message is sent.
                if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(savePath)) {
                    return super.onStartCommand(intent, flags, startId);
                }

                // Clears any pause or cancel left over from an earlier command so the new download
                // reports progress.
                paused = false;
                cancelRequested = false;

                if (forceUpdate) {
                    // This foreground notification does not set notificationBuilder or
                    // notificationManager. A forced download therefore still reports progress by
                    // broadcast unless a type-4 command arrives.
                    this.startForeground(notificationId, createForegroundNotification());
                }
                startDownload(downloadUrl, savePath);
            } else if (type == 2) {
                // The flag makes onProgress stop reporting. Message 8 then cancels the request and
                // exits.
                cancelRequested = true;
                Message message = new Message();
                message.what = 8;
                handler.sendMessage(message);
            } else if (type == 3) {
                // A true "is_pause" holds onProgress in its wait loop. A false or missing value
                // lets it continue.
                paused = intent.getBooleanExtra("is_pause", false);
            } else if (type == 4) {
                // Builds the progress notification and goes foreground. From then on,
                // updateProgress and the handler use the notification instead of broadcasts. The
                // step is skipped only when a download is running and the builder already exists.
                if (!downloading || notificationBuilder == null) {
                    initNotification();
                    if (notificationBuilder != null) {
                        this.startForeground(notificationId, notificationBuilder.build());
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendFailMessage() {
        if (handler == null) return;
        Message message = new Message();
        message.what = 7;
        handler.sendMessage(message);
    }

    private void sendProgressMessage(int progress) {
        if (handler == null) return;
        Message message = new Message();
        message.what = 5;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    private void sendSuccessMessage() {
        if (handler == null) return;
        Message message = new Message();
        message.what = 6;
        handler.sendMessage(message);
    }

    private void updateProgress(int progress) {
        if (notificationManager == null || notificationBuilder == null) {
            Intent intent = new Intent("com.jxsg.app.update.download.action");
            intent.putExtra("type", 5);
            intent.putExtra("progress", progress);
            intent.setPackage(getPackageName());
            sendBroadcast(intent);
        } else {
            showProgressNotification(progress);
        }
    }

    /**
     * Setting these two fields is what switches reporting from broadcasts to the notification.
     * setOnlyAlertOnce keeps frequent progress updates from alerting again, and tapping the
     * notification opens MainActivity.
     */
    private void initNotification() {
        Context context = getApplicationContext();
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "jxsg_download_apk";
            notificationBuilder = new NotificationCompat.Builder(context, channelId);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        Intent intent = MainActivity.createIntent(context);
        pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setTicker(AppGlobal.getApplication().getString(R.string.download_app_ing))
                .setOngoing(true)
                .setContentTitle(AppGlobal.getApplication().getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_launcher);
    }

    /**
     * Builds a separate notification that is not stored in the fields, so going foreground this
     * way does not switch progress reporting to notifications.
     */
    private Notification createForegroundNotification() {
        Context context = getApplicationContext();

        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "jxsg_download_apk";
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        Intent intent = MainActivity.createIntent(context);
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        builder
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .setTicker(AppGlobal.getApplication().getString(R.string.download_app_ing))
                .setOngoing(true)
                .setContentTitle(AppGlobal.getApplication().getString(R.string.download_app_ing))
                .setSmallIcon(R.mipmap.ic_launcher);

        return builder.build();
    }

    /**
     * 绘制下载进度条
     */
    public void showProgressNotification(int p) {
        notificationBuilder.setContentTitle(AppGlobal.getApplication().getString(R.string.app_name))
                .setContentText(AppGlobal.getApplication().getString(R.string.download_app_progress_str, p) + "%")
                .setProgress(100, p, false);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public synchronized void startDownload(String downloadUrl, String saveFilePath) {
        if (downloading) return;

        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(saveFilePath)) {
            sendFailMessage();
            return;
        }
        final String url = downloadUrl.toLowerCase();
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            sendFailMessage();
            return;
        }
        // Cancels any earlier request with the same tag. It then reports 0 so the bar or listener
        // shows the start.
        OkHttpUtils.getInstance(this).cancelTag(downloadUrl);
        sendProgressMessage(0);
        File file = null;
        try {
            file = new File(saveFilePath);
            // An existing file at the path is deleted first so the download writes a fresh copy.
            // The result of delete is not checked.
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            sendFailMessage();
            return;
        }

        FileCallBack fileCallBack = new FileCallBack(file.getParent(), file.getName()) {
            // Starts at 0 for each download, so progress is sent only when the whole percent
            // rises, which gives at most about 100 messages.
            int lastPercent = 0;

            @Override
            public void onNetUnavailable(boolean success, OKHttpTask task) {
                sendFailMessage();
            }

            @Override
            public void onFailure(OKHttpTask task, OKResponseResult result) {
                sendFailMessage();
            }

            @Override
            public void onFinish(OKHttpTask task, OKResponseResult result) {
                downloading = false;
            }

            @Override
            public void onStart(OKHttpTask task) {
                downloading = true;
            }

            @Override
            public void onSuccess(OKHttpTask task, OKResponseResult result) {
                sendSuccessMessage();
            }

            @Override
            public void onProgress(OKHttpTask task, long badLength, long totalLength) {
                // After a cancel this only stops reporting; the request itself is cancelled by
                // handler case 8.
                if (cancelRequested) {
                    downloading = false;
                    return;
                }
                // Waits in 100 ms steps while paused, holding up the thread that delivers progress
                // until a type-3 command clears the flag.
                while (paused) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // For example, 2,500,000 of 10,000,000 bytes gives 0.25 × 100, which is 25.
                final int percent = (int)(badLength * 1.0 / totalLength * 100);
                if (percent > lastPercent) {
                    lastPercent = percent;
                    sendProgressMessage(lastPercent);
                }
            }
        };

        OKHttpTask task = new OKHttpTask(1);
        task.setUrl(downloadUrl);
        // The URL is the tag, which is what the cancelTag calls in onStartCommand, onDestroy and
        // the handler match.
        task.setTag(downloadUrl);
        task.setCallback(fileCallBack);
        OkHttpUtils.getInstance(this).downloadFileGET(task);
    }

    /**
     * 下载完毕后发送安装广播
     */
    public void sendInstallBroadcast(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return;
        }

        // The broadcast is limited to this app's package. InstallUpdateAppReceiver reads the path
        // from the ".apk_path" extra.
        Intent intentFinish = new Intent("com.jxsg.app.update.install.action");
        intentFinish.setPackage(getPackageName());
        intentFinish.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intentFinish.putExtra(".apk_path", path);
        sendBroadcast(intentFinish);
    }
}
