/*
 * Attaches build, install and signing details to crash reports as key-value user data, and records
 * the build revision with the analytics helper. reportBuildInfo reads the app's own package info
 * with signatures, formats the install and update times, and hashes the first signature before
 * writing the combined values. nullToEmptyString is also used by UserReporter.
 */
package com.melrifen.app.tracer;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melrifen.base.util.AnalyticsUtils;
import com.melrifen.base.util.AppInfoUtil;
import com.melrifen.base.util.Md5Util;
import com.tencent.bugly.crashreport.CrashReport;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class BuildInfoReporter {

    /**
     * Needs the Application to look up its own package. When package info is unavailable, the
     * install time and the signature both stay "unknown".
     */
    public static void reportBuildInfo(Application context) {
        // The bare revision is set first. The same key is written again below with the signature
        // appended.
        CrashReport.putUserData(context, "buildRev", "git.r154.4c200d751dbc448a18f5d4cc214e0e253c6971f9");
        PackageInfo packageInfo = AppInfoUtil.getPackageInfo(context,
                context.getPackageName(),
                PackageManager.GET_SIGNATURES);
        String appSign = "unknown";
        if (packageInfo != null) {
            // A new formatter is made on each call, and both timestamps share it, rendered to the
            // second.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // One key carries both times, as "<install>, lastUpdateTime: <update>".
            CrashReport.putUserData(context, "firstInstallTime", String.format(
                    "%s, %s: %s",
                    formatTime(dateFormat, packageInfo.firstInstallTime),
                    "lastUpdateTime",
                    formatTime(dateFormat, packageInfo.lastUpdateTime)
                    ));
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed. A null or empty array leaves appSign as
            // "unknown".
            if (signatures != null && signatures.length > 0) {
                appSign = "MD5: " + Md5Util.md5Hex(signatures[0].toByteArray());
            }
        } else {
            CrashReport.putUserData(context, "firstInstallTime", "unknown");
        }

        CrashReport.putUserData(context, "buildRev", String.format(
                "%s, %s: %s",
                "git.r154.4c200d751dbc448a18f5d4cc214e0e253c6971f9",
                "appSign",
                appSign
        ));
        CrashReport.putUserData(context, "myPid", Integer.toString(Process.myPid()));
        AnalyticsUtils.recordBuildRev("git.r154.4c200d751dbc448a18f5d4cc214e0e253c6971f9");
    }

    /**
     * Formats epoch milliseconds. Any formatting exception is printed and the result becomes
     * "unknown", so reporting carries on.
     */
    private static String formatTime(SimpleDateFormat format, long time) {
        try {
            return format.format(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }

    /**
     * Lets a null user id reach the crash reporter as an empty string.
     */
    @NonNull
    static String nullToEmptyString(@Nullable String value) {
        return value == null ? "" : value;
    }
}
