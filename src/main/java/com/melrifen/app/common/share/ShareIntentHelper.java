/*
 * Sends a list of image Uris straight to a chosen WeChat or QQ screen, using an explicit-component
 * ACTION_SEND_MULTIPLE intent, after checking that the target app is installed. shareImages maps
 * the share type to a package, an activity class and a not-installed tip, then calls
 * isAppInstalled. If the app is missing, it shows the tip and returns false. Otherwise it starts
 * the intent from the application context.
 */
package com.melrifen.app.common.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.melrifen.app.R;
import com.melrifen.app.context.AppGlobal;
import com.melrifen.base.util.ToastUtil;
import com.melrifen.watchman.report.ErrorReporter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareIntentHelper {
    public static boolean shareImages(Context context, int shareType, String shareTitle, ArrayList<Uri> imageUris) {
        if (context == null || imageUris == null) {
            return false;
        }

        String pkg = "";
        String cls = "";
        String NOT_INSTALL_TIP = "";
        // Types 1 and 2 both target the WeChat package, each with a different activity; type 3
        // targets QQ. Any other value leaves pkg, cls and the tip empty.
        switch (shareType) {
            // 微信
            case 1:
                pkg = "com.tencent.mm";
                cls = "com.tencent.mm.ui.tools.ShareImgUI";
                NOT_INSTALL_TIP = AppGlobal.getResources().getString(R.string.share_wechat_uninstall);
                break;
            // 微信朋友圈
            case 2:
                pkg = "com.tencent.mm";
                cls = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                NOT_INSTALL_TIP = AppGlobal.getResources().getString(R.string.share_wechat_uninstall);
                break;
            // 手机QQ
            case 3:
                pkg = "com.tencent.mobileqq";
                cls = "com.tencent.mobileqq.activity.JumpActivity";
                NOT_INSTALL_TIP = AppGlobal.getResources().getString(R.string.share_qq_uninstall);
                break;
            default:
                break;
        }

        if (!isAppInstalled(context, pkg)) {
            ToastUtil.showSimpleToast(NOT_INSTALL_TIP);
            return false;
        }

        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(pkg, cls));
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

        shareIntent.setType("image/*");

        // Type 2 puts the title under the extra key Kdescription; every other type uses
        // EXTRA_TEXT.
        if (shareType == 2) {
            shareIntent.putExtra("Kdescription", shareTitle);
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareTitle);
        }

        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        try {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
            // application context, which is not an Activity and has no task of its own.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            context.getApplicationContext()
                    .startActivity(shareIntent);
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }

        // True is returned once the intent is built, even if startActivity threw, because the
        // throwable is only reported.
        return true;
    }

    /**
     * Runs three checks in order and returns true at the first hit. First, for the WeChat package
     * only, it asks the WeChat SDK. Second, it asks PackageManager for a launch intent. Third, it
     * scans the installed packages and compares names ignoring case. An exception from the
     * launch-intent lookup is swallowed and the scan still runs.
     */
    public static boolean isAppInstalled(Context context, String uri) {
        if ("com.tencent.mm".equals(uri)) {
            IWXAPI iFlag = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (iFlag.isWXAppInstalled()) {
                return true;
            }
        }

        PackageManager pMgr = context.getPackageManager();
        try {
            Intent intent = pMgr.getLaunchIntentForPackage(uri);
            if (intent != null) {
                return true;
            }
        } catch (Exception e) {
        }

        List<PackageInfo> packageList = pMgr.getInstalledPackages(0);
        if (packageList != null) {
            for (int i = 0; i < packageList.size(); i++) {
                PackageInfo pI = packageList.get(i);
                if (pI != null && uri.equalsIgnoreCase(pI.packageName)) {
                    return true;
                }
            }
        }

        return false;
    }
}
