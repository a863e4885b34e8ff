/*
 * Switches a started AMap location client into background location, with a foreground
 * notification, while the whole app is in the background on Android O and later, and switches it
 * back when the app returns. The constructor registers the object with the process lifecycle.
 * ON_PAUSE then enables background mode and ON_RESUME disables it, but only while the client
 * reports it is started. startBackgroundLocation covers a request made while the app is already in
 * the background. release unregisters, resets the channel state, turns background mode off and
 * drops the client, after which the callbacks do nothing.
 */
package com.melrifen.app.common.location;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.amap.api.location.AMapLocationClient;
import com.melrifen.app.R;
import com.melrifen.app.common.util.ResourceUtil;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.AppInfoUtil;

public class AMapBackgroundLocation implements LifecycleObserver {

    /**
     * Shared with the LocationManager that built it; release sets it to null, and every callback
     * checks for null before use.
     */
    private AMapLocationClient locationClient;
    private NotificationManager notificationManager = null;
    //是否已通过NotificationManager创建了Notification通道,只需创建一次
    private boolean isCreatedChannel = false;

    public AMapBackgroundLocation(AMapLocationClient locationClient) {
        this.locationClient = locationClient;
        registerObserver();
    }

    /**
     * 创建前台服务Notification
     */
    private Notification buildNotification() {
        Application app = AppGlobal.getApplication();

        Notification.Builder builder;
        // Android O and later need a notification channel, and the id passed to the builder must
        // match the channel created below or the notification is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null == notificationManager) {
                notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            // The flag belongs to this instance and release clears it, so each new instance
            // creates the channel once, on its first notification.
            if (!isCreatedChannel) {
                NotificationChannel channel = new NotificationChannel("jxsg_location", "AMapBackgroundLocation", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(false);//是否开启通知指示灯
                channel.setLightColor(Color.BLUE);//指示灯颜色
                //是否在久按桌面图标时显示此渠道的通知
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
                isCreatedChannel = true;
            }
            builder = new Notification.Builder(app, "jxsg_location");
        } else {
            builder = new Notification.Builder(app);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(AppInfoUtil.getAppName(app))
                .setContentText(ResourceUtil.getStringRes(R.string.running_in_background))
                .setWhen(System.currentTimeMillis());//发送时间

        Notification notification = null;
        // build() is used from API 16 on; older versions fall back to getNotification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        return notification;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private void registerObserver() {
        // Below Android O nothing is registered, so the annotated callbacks never fire there.
        if (!isOreoOrLater()) {
            return;
        }
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        if (null != lifecycleOwner) {
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    private void unregisterObserver() {
        if (!isOreoOrLater()) {
            return;
        }
        LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();
        if (null != lifecycleOwner) {
            lifecycleOwner.getLifecycle().removeObserver(this);
        }
    }

    /**
     * Unregisters before dropping the client; once locationClient is null, the callbacks and
     * startBackgroundLocation skip it.
     */
    public void release() {
        unregisterObserver();
        notificationManager = null;
        isCreatedChannel = false;
        if (null != locationClient) {
            locationClient.disableBackgroundLocation(true);
            locationClient = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void appInBackground() {
        if (!isOreoOrLater()) {
            return;
        }
        // Only a client that reports it is started is switched, so going to the background while
        // idle posts no notification.
        if (null != locationClient && locationClient.isStarted()) {
            // 进入后台时开启后台定位
            locationClient.enableBackgroundLocation(8001, buildNotification());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void appInFront() {
        if (!isOreoOrLater()) {
            return;
        }
        if (null != locationClient && locationClient.isStarted()) {
            locationClient.disableBackgroundLocation(true);
        }
    }

    public void startBackgroundLocation() {
        if (!isOreoOrLater()) {
            return;
        }

        // 如果当前在前台, 则不开启后台定位
        if (AppInfoUtil.isAppInForeground(AppGlobal.getApplication())) {
            return;
        }

        // Unlike appInBackground, this does not check isStarted, because LocationManager calls it
        // just before starting the client.
        if (null != locationClient) {
            locationClient.enableBackgroundLocation(8001, buildNotification());
        }
    }


}
