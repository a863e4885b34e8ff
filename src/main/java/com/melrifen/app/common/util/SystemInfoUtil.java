/*
 * Static helpers that read device and app state through the application context or a given context
 * and shape strings for display. They give free memory as readable size text, brand plus model,
 * the installed version name, and shortened user names.
 */
package com.melrifen.app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melrifen.app.JXSGApplication;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description： 系统相关工具类
 */

public class SystemInfoUtil {

    /*获取当前可用内存，返回格式化后的大小文本*/
    public static String getAvailableMemory() {
        ActivityManager am = (ActivityManager) JXSGApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is a byte count; formatFileSize turns it into short size text with a unit.
        return Formatter.formatFileSize(JXSGApplication.getApplication(), mi.availMem);
    }

    public static String getDeviceModel() {
        TelephonyManager mTelephonyMgr = (TelephonyManager) JXSGApplication
                .getApplication().getSystemService(Context.TELEPHONY_SERVICE);

        // Built only from Build fields joined by one space, e.g. brand "X" and model "Y1" give "X
        // Y1".
        return android.os.Build.BRAND + " "
                + android.os.Build.MODEL;
    }

    /**
     * 获取APP版本号
     */
    public static String getAppVersionName(Context context) {
        // Reads the fixed package "com.melrifen.app", not the context's own package. Returns
        // "" when the version is empty or the lookup throws.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo("com.melrifen.app", 0);
            versionName = pi.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Null or empty input gives ""; the length test uses the trimmed text, but the cut keeps the
     * first 11 characters of the untrimmed text.
     */
    public static String ellipsizeText(String username) {
        if (!TextUtils.isEmpty(username)) {
            if (username.contains(" ")) {
                if (username.trim().length() > 11) {
                    return username.subSequence(0, 11) + "...";
                } else {
                    return username;
                }
            } else {
                // Without a space the limit is 10, so the 11-character "abcdefghijk" becomes
                // "abcdefghijk...". With a space, the trimmed text must exceed 11 characters
                // before it is cut.
                if (username.trim().length() > 10) {
                    return username.subSequence(0, 11) + "...";
                } else {
                    return username;
                }
            }

        } else {
            return "";
        }
    }

    public static TreeMap sortMap(TreeMap map) {
        if (map.size() == 1) {
            return map;
        }
        List<Map.Entry<String, String>> infoIds = new LinkedList<Map.Entry<String, String>>(
                map.entrySet());
        // The comparator casts each entry's key to Comparable, so keys of mixed or non-comparable
        // types throw ClassCastException.
        Collections.sort(infoIds, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o1)).getKey())
                        .compareTo(((Map.Entry) (o2)).getKey());
            }
        });

        return map;
    }


}
