// Stand-in for JCore's JCoreInterface (cn.jiguang.api): JPush's core. It knows the app key that
// the manifest gives as meta-data JPUSH_APPKEY, once JPushInterface.init has run.
package cn.jiguang.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class JCoreInterface {
    private static Context appContext;

    /** Called by JPushInterface.init. */
    public static void init(Context context) {
        appContext = context;
    }

    /** The JPUSH_APPKEY meta-data of the app, or "" before init or when there is none. */
    public static String getAppKey() {
        if (appContext == null) {
            return "";
        }
        try {
            ApplicationInfo info = appContext.getPackageManager()
                    .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            Object key = info.metaData == null ? null : info.metaData.get("JPUSH_APPKEY");
            return key == null ? "" : key.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
