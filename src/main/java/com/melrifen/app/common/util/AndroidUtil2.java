/*
 * Small static helpers that read device and app facts through the application held by AppGlobal,
 * plus a text shortener for display labels. None of them keeps any state.
 */
package com.melrifen.app.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melrifen.app.context.AppGlobal;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

public class AndroidUtil2 {
    public static String getAvailableMemory() {// 获取android当前可用内存大小

        ActivityManager am = (ActivityManager)AppGlobal.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // availMem is a byte count; formatFileSize turns it into a readable size string for the
        // application's locale.
        return Formatter.formatFileSize(AppGlobal.getApplication(), mi.availMem);// 将获取的内存大小规格化
    }

    /**
     * 获取设备品牌和型号
     *
     * @return String 设备品牌和型号
     */
    public static String getDeviceModel() {
        TelephonyManager telephonyManager = (TelephonyManager) AppGlobal.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return Build.BRAND + " " + Build.MODEL;
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        // A lookup failure leaves versionName as the empty string it started with, and a null name
        // also returns empty, so callers never get null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo("com.melrifen.app", 0);
            versionName = packageInfo.versionName;

            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }


    //截取文本,超长时追加省略号
    public static String shortenText(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.contains(" ")) {
            // The length test uses the trimmed text, but the cut is made on the original, so
            // leading spaces count toward the eleven characters kept. A trimmed length over ten
            // guarantees at least eleven characters, so subSequence cannot run past the end.
            if (text.trim().length() > 11) {
                text = text.subSequence(0, 11) + "...";
            }
        } else {
            if (text.trim().length() > 10) {
                // Example: a 14-character string with no space becomes its first 11 characters
                // followed by "...".
                text = text.subSequence(0, 11) + "...";
            }
        }
        return text;
    }

    public static TreeMap sortByKey(TreeMap treeMap) {
        if(treeMap.size() == 1) {
            return treeMap;
        }
        LinkedList list = new LinkedList(treeMap.entrySet());
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) o1).getKey()).compareTo(((Map.Entry) o2).getKey());
            }
        });

        return treeMap;
    }



}
