/*
 * Tracks connectivity through a receiver registered at runtime for CONNECTIVITY_ACTION. It posts a
 * NetworkStateEvent on the default EventBus only on a change: becoming connected, switching
 * network type while connected, or losing the connection. register seeds connected and networkType
 * from the current network before registering, so the first broadcast is compared against the real
 * state. unregister releases the receiver.
 */
package com.melrifen.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.event.network.NetworkStateEvent;
import com.melrifen.app.tracer.ErrorReporter;
import com.melrifen.base.util.AndroidUtil;

import org.greenrobot.eventbus.EventBus;

public class NetworkChangeReceiver {
    private boolean connected = false;
    /**
     * -2 stands for no active network; it is set on disconnect and when register finds no network.
     */
    private int networkType = -2;
    
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || context == null) {
                return;
            }
            
            String action = intent.getAction();

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager == null) {
                    return;
                }

                NetworkInfo info = null;
                // If the lookup throws, the error is reported and info stays null, so the
                // broadcast is treated as a loss of network.
                try {
                    info = connectivityManager.getActiveNetworkInfo();
                } catch (Exception e) {
                    ErrorReporter.reportThrowable(e);
                }

                if (info != null && info.isAvailable()) {
                    int type = info.getType();
                    // Example: while connected on type 1, a broadcast with type 1 returns here
                    // with no event; a broadcast with type 0 updates networkType and posts
                    // connected=true again.
                    if (connected && type == networkType) {
                        return;
                    }
                    connected = true;
                    networkType = type;
                    NetworkStateEvent event = new NetworkStateEvent();
                    event.connected = connected;
                    int lastType = networkType;
                    EventBus.getDefault().post(event);
                } else {
                    // Already disconnected, so repeated loss broadcasts post nothing.
                    if (!connected) {
                        return;
                    }
                    connected = false;
                    networkType = -2;
                    NetworkStateEvent event = new NetworkStateEvent();
                    event.connected = connected;
                    int lastType = networkType;
                    EventBus.getDefault().post(event);
                }
            }
        }
    };

    public void unregister(Context context) {
        if (context != null && connectivityReceiver != null) {
            // Setting the field to null makes a second unregister do nothing, where it would
            // otherwise hit unregisterReceiver's IllegalArgumentException for a receiver that is
            // not registered.
            context.unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    public void register(Context context) {
        if (context == null) {
            return;
        }
        // The state is seeded from the application context, not from the context passed in.
        connected = AndroidUtil.isNetworkAvailable(AppGlobal.getApplication());
        NetworkInfo info = AndroidUtil.getActiveNetworkInfo(AppGlobal.getApplication());
        networkType = (info != null ? info.getType() : -2);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try {
            // An IllegalArgumentException here is swallowed, which leaves the seeded state in
            // place with no receiver registered.
            context.registerReceiver(connectivityReceiver, intentFilter);
        } catch (IllegalArgumentException e) {
        }
    }
}
