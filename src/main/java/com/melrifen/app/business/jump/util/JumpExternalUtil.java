/*
 * Routes a jump URL through an in-app broadcast into JumpActivity.openExternal. sendExternalJump
 * broadcasts the URL under one action, limited to the app's own package. The singleton's receiver,
 * once registered on the application context, reads the URL back and opens it. Broadcasts sent
 * before registerReceiver or after unregisterReceiver are not handled.
 */
package com.melrifen.app.business.jump.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.melrifen.app.business.jump.JumpActivity;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.app.tracer.ErrorReporter;

public class JumpExternalUtil {

    private static JumpExternalUtil instance;
    private JumpExternalReceiver receiver;

    private JumpExternalUtil() {
    }

    /**
     * The unlocked check skips synchronization once the instance exists, and the second check
     * inside the lock stops two threads from each creating one.
     */
    public static JumpExternalUtil getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (JumpExternalUtil.class) {
            if (null == instance) {
                instance = new JumpExternalUtil();
            }
        }
        return instance;
    }

    public void registerReceiver() {
        try {
            // The null check means repeated calls register only one receiver; any failure is
            // reported rather than thrown.
            if (null == receiver) {
                receiver = new JumpExternalReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.jxsg.app.jump.external.action");
                ContextCompat.registerReceiver(AppGlobal.getApplication(), receiver, filter,
                        ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        }
    }

    public void unregisterReceiver() {
        try {
            if (null != receiver) {
                AppGlobal.getApplication().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            ErrorReporter.reportThrowableIfNotNull(e);
        } finally {
            // Cleared in finally, so a failed unregister still lets the next registerReceiver
            // create and register a fresh receiver.
            receiver = null;
        }
    }

    public static void sendExternalJump(@NonNull Context context, @NonNull String jumpUrl) {
        if (null == context || TextUtils.isEmpty(jumpUrl)) {
            return;
        }
        Intent intent = new Intent("com.jxsg.app.jump.external.action");
        intent.putExtra("external_jump_url", jumpUrl);
        // Setting the package keeps the broadcast inside this app, which matches the not-exported
        // registration.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public class JumpExternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }
            String jumpUrl = intent.getStringExtra("external_jump_url");
            if (TextUtils.isEmpty(jumpUrl)) {
                return;
            }
            JumpActivity.openExternal(AppGlobal.getApplication(), jumpUrl);
        }
    }
}
