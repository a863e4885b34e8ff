package com.melrifen.app.business.update.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melrifen.app.context.AppGlobal;
import com.yanzhenjie.permission.g.b_2;

import java.io.File;

public class InstallUpdateAppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && context != null) {
            if ("com.jxsg.app.update.install.action".equals(intent.getAction())) {
                String filePath = intent.getStringExtra(".apk_path");
                if (TextUtils.isEmpty(filePath)) return;

                File file = new File(filePath);
                if (!file.exists()) return;

                b_2 installer = com.yanzhenjie.permission.b_2.b(AppGlobal.getApplication()).b();
                installer.a(file);
                installer.start();
            }
        }
    }
}
