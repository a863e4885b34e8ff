/*
 * Watches CONNECTIVITY_ACTION broadcasts and posts a NetworkStateEvent on the default EventBus
 * only when the state changes. A change is going from no network to a network, switching network
 * type while connected, or losing the network. connected and networkType hold the last known
 * state, and the receiver compares each broadcast against them. register seeds both from the
 * current network before listening, so a broadcast that matches the present state posts nothing.
 * The value -2 stands for having no network type.
 */
package com.melrifen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.app.model.eventbus.NetworkStateEvent;
import com.melrifen.base.util.AndroidUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络连接状态监听器.
 */
public class NetworkStateMonitor {
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }

            // The filter holds only this action, so the check is defensive.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }

                // 到底有没有网络连接
                NetworkInfo activeInfo = null;
                try {
                    // If this throws, the error is reported and activeInfo stays null, so the
                    // broadcast counts as a disconnect.
                    activeInfo = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    ErrorReporter.reportError(e);
                }

                // 有网络连接，并且网络可用
                if (activeInfo != null && activeInfo.isAvailable()) {
                    int netType = activeInfo.getType();
                    // Example: connected on type 1, a broadcast with type 1 returns here, while a
                    // broadcast with type 0 posts an event with netType 0.
                    if(connected && netType == networkType) {
                        return;
                    }
                    // 有网络连接
                    connected = true;
                    networkType = netType;

                    NetworkStateEvent event = new NetworkStateEvent();
                    event.isNetAvailable = connected;
                    event.netType = networkType;
                    EventBus.getDefault().post(event);
                } else {
                    // 被断网了，也就是有网络->无网络
                    if(!connected) {
                        return;
                    }

                    // 无网络连接
                    connected = false;
                    // The same -2 that register uses when there is no active network info.
                    networkType = -2;

                    NetworkStateEvent event = new NetworkStateEvent();
                    event.isNetAvailable = connected;
                    event.netType = networkType;
                    EventBus.getDefault().post(event);
                }
            }
        }
    };
    // 当前是否有网络连接
    private boolean connected = false;
    private int networkType = -2;

    public void register(Context context) {
        if (context == null) {
            return;
        }
        // 记录当前网络状态
        connected = AndroidUtils.isNetworkAvailable(JXSGApplication.getAppContext());
        NetworkInfo info = AndroidUtils.getActiveNetworkInfo(JXSGApplication.getAppContext());
        networkType = info == null ? -2 : info.getType();

        // 开始监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // A registration that throws IllegalArgumentException is ignored, and the state seeded
            // above stays as it is.
            context.registerReceiver(connectivityReceiver,intentFilter);
        } catch (IllegalArgumentException e) {
            // 忽略注册失败
        }

    }

    public void unregister(Context context) {
        // unregister nulls the field, so a second call returns here instead of calling
        // unregisterReceiver again.
        if (context == null || connectivityReceiver == null) {
            return;
        }
        context.unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
    }
}
