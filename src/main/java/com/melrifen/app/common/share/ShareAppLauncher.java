/*
 * Sends a list of image URIs straight to a WeChat or QQ share activity named explicitly, without a
 * system chooser. shareImagesToApp maps the scene number to a package, activity and not-installed
 * message, checks installation through isAppInstalled, then builds an ACTION_SEND_MULTIPLE intent
 * with the title and images and starts it from the application context. isAppInstalled asks the
 * WeChat SDK first when the package is WeChat, and otherwise, or when that check fails, scans the
 * installed package list.
 */
package com.melrifen.app.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.melrifen.app.JXSGApplication;
import com.melrifen.app.R;
import com.melrifen.base.util.ToastUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareAppLauncher {
    /**
     * Returns false without acting when the context or list is null, or after a toast when the
     * target app is absent; returns true once the start is requested.
     */
    public static boolean shareImagesToApp(Context context, int shareScene, String title, ArrayList<Uri> list) {
        if (context != null && null != list) {
            String packageName = "";
            String launcher = "";
            String failMsg = "";
            // Scenes 1 and 2 target two WeChat activities and scene 3 a QQ activity; other values
            // match no case and leave all three strings empty.
            switch (shareScene) {
                case 1:
                    packageName = "com.tencent.mm";
                    launcher = "com.tencent.mm.ui.tools.ShareImgUI";
                    failMsg = JXSGApplication.getAppResources().getString(R.string.share_wechat_uninstall);
                    break;
                case 2:
                    packageName = "com.tencent.mm";
                    launcher = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                    failMsg = JXSGApplication.getAppResources().getString(R.string.share_wechat_uninstall);
                    break;
                case 3:
                    packageName = "com.tencent.mobileqq";
                    launcher = "com.tencent.mobileqq.activity.JumpActivity";
                    failMsg = JXSGApplication.getAppResources().getString(R.string.share_qq_uninstall);
                    break;
            }

            if (!isAppInstalled(context, packageName)) {
                ToastUtils.show(failMsg);
                return false;
            }

            Intent shareIntent = new Intent();
            ComponentName cop = new ComponentName(packageName, launcher);
            shareIntent.setComponent(cop);
            shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("image/*");
            if (shareScene == 2) {
                shareIntent.putExtra("Kdescription", title);
            } else {
                shareIntent.putExtra(Intent.EXTRA_TEXT, title);
            }
            // putParcelableArrayListExtra takes an ArrayList, which is why the parameter is an
            // ArrayList rather than a List.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, list);
            shareIntent.setFlags(272629760);
            context.getApplicationContext().startActivity(shareIntent);
            return true;
        }

        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if ("com.tencent.mm".equals(packageName)) {
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            // Both conditions must hold; an installed but older WeChat falls through to the
            // package scan below, which can still return true.
            boolean isSupport = iwxapi.isWXAppInstalled()
                    && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
            if (isSupport) {
                return true;
            }
        }

        // This scan is used for every package, and for WeChat when the SDK check fails; it skips
        // null entries and matches names ignoring case.
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo info = pinfo.get(i);
                if (info != null) {
                    String pn = info.packageName;
                    if (packageName.equalsIgnoreCase(pn)) {
                        return true;
                    }

                }
            }
        }

        // Reached when the package list is null or no entry matches.
        return false;
    }
}
