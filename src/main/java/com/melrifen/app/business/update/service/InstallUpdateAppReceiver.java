/*
 * Handles the install broadcast sent after a finished download. If the file named by the
 * ".apk_path" extra exists, it asks AndPermission to install it. Null inputs, other actions, an
 * empty path and a missing file are all ignored.
 */
package com.melrifen.app.business.update.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrifen.app.context.AppGlobal;
import com.yanzhenjie.permission.install.InstallRequest;

import java.io.File;

public class InstallUpdateAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            if ("com.jxsg.app.update.install.action".equals(intent.getAction())) {
                String filePath = intent.getStringExtra(".apk_path");
                if (TextUtils.isEmpty(filePath)) return;

                File file = new File(filePath);
                // The file is checked again here because it can be removed between sending and
                // receiving the broadcast.
                if (!file.exists()) return;

                InstallRequest installer = com.yanzhenjie.permission.AndPermission.with(AppGlobal.getApplication()).install();
                installer.file(file);
                installer.start();
            }
        }
    }
}
